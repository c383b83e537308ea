package com.belrora.euseilibrary.util;

// simple class for a local configuration
public class AppConfig {
    public int appId = 0;
}

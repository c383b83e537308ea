// Stand-in for the sign-in SDK's error.
package com.facebook;

public class h extends RuntimeException {
    public h(String message) {
        super(message);
    }
}

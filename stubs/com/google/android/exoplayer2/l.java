// Replacement for the video player's parse error (shrunk name): a checked error with a message and
// a cause.
package com.google.android.exoplayer2;

public class l extends Exception {
    public l(String message, Throwable cause) {
        super(message, cause);
    }
}

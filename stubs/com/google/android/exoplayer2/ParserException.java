// Replacement for the video player's parse error: a checked error with a message and
// a cause.
package com.google.android.exoplayer2;

public class ParserException extends Exception {
    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }
}

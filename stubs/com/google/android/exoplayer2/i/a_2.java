// Replacement for the video player's assertions (shrunk name): a(x) is x, or NullPointerException.
package com.google.android.exoplayer2.i;

public final class a_2 {
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}

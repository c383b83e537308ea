// Replacement for the video player's media format: the renderer events hand it on as it is.
package com.google.android.exoplayer2;

public final class Format {
}

// Replacement for the video player's decoder counters (shrunk name). a() is synchronized, so a
// reader on another thread that calls it first sees the counts that the decoder's thread wrote.
package com.google.android.exoplayer2.b;

public class c_2 {
    public synchronized void a() {
    }
}

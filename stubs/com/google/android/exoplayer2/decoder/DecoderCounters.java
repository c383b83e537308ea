// Replacement for the video player's decoder counters. ensureUpdated() is synchronized, so a
// reader on another thread that calls it first sees the counts that the decoder's thread wrote.
package com.google.android.exoplayer2.decoder;

public class DecoderCounters {
    public synchronized void ensureUpdated() {
    }
}

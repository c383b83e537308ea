// Replacement for the video player's byte reader (shrunk name). Reading past the end of the bytes
// throws ArrayIndexOutOfBoundsException.
package com.google.android.exoplayer2.i;

public final class h {
    public final byte[] a;
    private int position;

    public h(byte[] data) {
        this.a = data;
    }

    public int b() {
        return position;
    }

    public void d(int bytes) {
        position += bytes;
    }

    public int d() {
        return a[position++] & 0xFF;
    }

    public int e() {
        return (d() << 8) | d();
    }
}

// Replacement for the video player's code-specific utilities: a NAL unit behind an
// Annex B start code.
package com.google.android.exoplayer2.util;

public final class CodecSpecificDataUtil {
    private static final byte[] START_CODE = {0, 0, 0, 1};

    public static byte[] buildNalUnit(byte[] data, int offset, int length) {
        byte[] nalUnit = new byte[START_CODE.length + length];
        System.arraycopy(START_CODE, 0, nalUnit, 0, START_CODE.length);
        System.arraycopy(data, offset, nalUnit, START_CODE.length, length);
        return nalUnit;
    }
}

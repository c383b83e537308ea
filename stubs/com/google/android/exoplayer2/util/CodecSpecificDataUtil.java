// Replacement for the video player's code-specific utilities: a NAL unit behind an
// Annex B start code.
package com.google.android.exoplayer2.util;

public final class CodecSpecificDataUtil {
    public static byte[] buildNalUnit(byte[] data, int offset, int length) {
        byte[] nalUnit = new byte[NalUnitUtil.NAL_START_CODE.length + length];
        System.arraycopy(NalUnitUtil.NAL_START_CODE, 0, nalUnit, 0, NalUnitUtil.NAL_START_CODE.length);
        System.arraycopy(data, offset, nalUnit, NalUnitUtil.NAL_START_CODE.length, length);
        return nalUnit;
    }
}

// Replacement for the video player's NAL unit utilities, written from H.264
// (ITU-T Rec. H.264) 7.3.2.1.1 and Annex E: reads the picture size and the pixel aspect ratio
// from a sequence parameter set.
package com.google.android.exoplayer2.util;

public final class NalUnitUtil {

    /** The Annex B start code that goes before each NAL unit. */
    public static final byte[] NAL_START_CODE = {0, 0, 0, 1};

    /** What an SPS gives: the picture size and the pixel width-to-height ratio. */
    public static final class SpsData {
        /**
         * Only size and ratio are kept; the real SpsData also carries fields such as the profile,
         * frame_num length and picture order count type.
         */
        public final int width;
        public final int height;
        public final float pixelWidthHeightRatio;

        SpsData(int width, int height, float pixelWidthHeightRatio) {
            this.width = width;
            this.height = height;
            this.pixelWidthHeightRatio = pixelWidthHeightRatio;
        }
    }

    /** Table E-1: sample aspect ratios for aspect_ratio_idc 1 to 16, as width, height. */
    private static final int[][] ASPECT_RATIOS = {{1, 1}, {12, 11}, {10, 11}, {16, 11}, {40, 33},
            {24, 11}, {20, 11}, {32, 11}, {80, 33}, {18, 11}, {15, 11}, {64, 33}, {160, 99},
            {4, 3}, {3, 2}, {2, 1}};
    private static final int EXTENDED_SAR = 255;

    /**
     * Parses the SPS NAL unit whose header byte is at offset, up to limit.
     */
    public static SpsData parseSpsNalUnit(byte[] nalData, int offset, int limit) {
        Bits bits = new Bits(unescape(nalData, offset + 1, limit));
        int profileIdc = bits.read(8);
        bits.skip(16); // constraint flags and level_idc
        bits.ue(); // seq_parameter_set_id
        int chromaFormatIdc = 1;
        boolean separateColourPlane = false;
        if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244
                || profileIdc == 44 || profileIdc == 83 || profileIdc == 86 || profileIdc == 118
                || profileIdc == 128 || profileIdc == 138 || profileIdc == 139
                || profileIdc == 134 || profileIdc == 135) {
            chromaFormatIdc = bits.ue();
            if (chromaFormatIdc == 3) {
                separateColourPlane = bits.flag();
            }
            bits.ue(); // bit_depth_luma_minus8
            bits.ue(); // bit_depth_chroma_minus8
            bits.skip(1); // qpprime_y_zero_transform_bypass_flag
            if (bits.flag()) { // seq_scaling_matrix_present_flag
                int lists = chromaFormatIdc != 3 ? 8 : 12;
                for (int i = 0; i < lists; i++) {
                    if (bits.flag()) {
                        skipScalingList(bits, i < 6 ? 16 : 64);
                    }
                }
            }
        }
        bits.ue(); // log2_max_frame_num_minus4
        int picOrderCntType = bits.ue();
        if (picOrderCntType == 0) {
            bits.ue(); // log2_max_pic_order_cnt_lsb_minus4
        } else if (picOrderCntType == 1) {
            bits.skip(1); // delta_pic_order_always_zero_flag
            bits.se(); // offset_for_non_ref_pic
            bits.se(); // offset_for_top_to_bottom_field
            int cycle = bits.ue();
            for (int i = 0; i < cycle; i++) {
                bits.se(); // offset_for_ref_frame
            }
        }
        bits.ue(); // max_num_ref_frames
        bits.skip(1); // gaps_in_frame_num_value_allowed_flag
        int widthInMbs = bits.ue() + 1;
        int heightInMapUnits = bits.ue() + 1;
        boolean frameMbsOnly = bits.flag();
        int frameHeightInMbs = (frameMbsOnly ? 1 : 2) * heightInMapUnits;
        if (!frameMbsOnly) {
            bits.skip(1); // mb_adaptive_frame_field_flag
        }
        bits.skip(1); // direct_8x8_inference_flag
        int width = widthInMbs * 16;
        int height = frameHeightInMbs * 16;
        if (bits.flag()) { // frame_cropping_flag
            int left = bits.ue();
            int right = bits.ue();
            int top = bits.ue();
            int bottom = bits.ue();
            int chromaArrayType = separateColourPlane ? 0 : chromaFormatIdc;
            int cropUnitX = 1;
            int cropUnitY = frameMbsOnly ? 1 : 2;
            if (chromaArrayType != 0) {
                cropUnitX = chromaArrayType == 3 ? 1 : 2;
                cropUnitY *= chromaArrayType == 1 ? 2 : 1;
            }
            width -= (left + right) * cropUnitX;
            height -= (top + bottom) * cropUnitY;
        }
        float pixelWidthHeightRatio = 1;
        if (bits.flag() && bits.flag()) { // vui_parameters_present, aspect_ratio_info_present
            int aspectRatioIdc = bits.read(8);
            if (aspectRatioIdc == EXTENDED_SAR) {
                int sarWidth = bits.read(16);
                int sarHeight = bits.read(16);
                if (sarWidth != 0 && sarHeight != 0) {
                    pixelWidthHeightRatio = (float) sarWidth / sarHeight;
                }
            } else if (aspectRatioIdc >= 1 && aspectRatioIdc <= ASPECT_RATIOS.length) {
                // An aspect_ratio_idc beyond the table silently keeps the ratio at 1 here, while
                // the real parser logs a warning.
                int[] sar = ASPECT_RATIOS[aspectRatioIdc - 1];
                pixelWidthHeightRatio = (float) sar[0] / sar[1];
            }
        }
        return new SpsData(width, height, pixelWidthHeightRatio);
    }

    private static void skipScalingList(Bits bits, int size) {
        int lastScale = 8;
        int nextScale = 8;
        for (int j = 0; j < size; j++) {
            if (nextScale != 0) {
                nextScale = (lastScale + bits.se() + 256) % 256;
            }
            lastScale = nextScale == 0 ? lastScale : nextScale;
        }
    }

    /** Drops each emulation_prevention_three_byte, the 0x03 that follows two zero bytes. */
    private static byte[] unescape(byte[] data, int offset, int limit) {
        byte[] out = new byte[limit - offset];
        int length = 0;
        int zeros = 0;
        for (int i = offset; i < limit; i++) {
            if (zeros >= 2 && data[i] == 3) {
                zeros = 0;
                continue;
            }
            zeros = data[i] == 0 ? zeros + 1 : 0;
            out[length++] = data[i];
        }
        return java.util.Arrays.copyOf(out, length);
    }

    /** Reads bits most significant first, and Exp-Golomb codes (9.1). */
    private static final class Bits {
        private final byte[] data;
        private int bitPosition;

        Bits(byte[] data) {
            this.data = data;
        }

        int read(int count) {
            int value = 0;
            for (int i = 0; i < count; i++) {
                int bit = (data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1;
                value = (value << 1) | bit;
                bitPosition++;
            }
            return value;
        }

        boolean flag() {
            return read(1) == 1;
        }

        void skip(int count) {
            bitPosition += count;
        }

        int ue() {
            int leadingZeros = 0;
            while (!flag()) {
                leadingZeros++;
            }
            return (1 << leadingZeros) - 1 + (leadingZeros > 0 ? read(leadingZeros) : 0);
        }

        int se() {
            int codeNum = ue();
            return (codeNum & 1) == 1 ? (codeNum + 1) / 2 : -(codeNum / 2);
        }
    }
}

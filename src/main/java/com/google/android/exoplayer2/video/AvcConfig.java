package com.google.android.exoplayer2.video;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.util.CodecSpecificDataUtil;
import com.google.android.exoplayer2.util.NalUnitUtil;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the parameter-set units and the values taken from the first SPS. A config with no SPS
 * keeps width and height at -1 and a ratio of 1.
 */
public final class AvcConfig {

  public final List<byte[]> initializationData;
  public final int nalUnitLengthFieldLength;
  public final int width;
  public final int height;
  public final float pixelWidthHeightRatio;

  public static AvcConfig parse(ParsableByteArray data) throws ParserException {
    try {
      // Read, check and set the nalUnitLengthFieldLength value.
      data.skipBytes(4); // Skip to nalUnitLengthFieldLengthMinusOne field.
      // Only the low two bits are kept, so the length is 1 to 4. For example, 0xFF gives 3 + 1 =
      // 4.
      int nalUnitLengthFieldLength = (data.readUnsignedByte() & 0x03) + 1;
      if (nalUnitLengthFieldLength == 3) {
        // This is not caught below, so it reaches the caller as an IllegalStateException rather
        // than ParserException.
        throw new IllegalStateException();
      }
      // Read and set the spsAndPpsList value.
      List<byte[]> initializationData = new ArrayList<>();
      // Only five bits count, so at most 31 SPS units are read.
      int numSequenceParameterSets = data.readUnsignedByte() & 0x1F;
      for (int i = 0; i < numSequenceParameterSets; i++) {
        initializationData.add(readNalUnit(data));
      }
      // The PPS count is used unmasked, giving 0 to 255 units.
      int numPictureParameterSets = data.readUnsignedByte();
      for (int i = 0; i < numPictureParameterSets; i++) {
        initializationData.add(readNalUnit(data));
      }
      int width = -1;
      int height = -1;
      float pixelWidthHeightRatio = 1;
      if (numSequenceParameterSets > 0) {
        // Read the width, height, and pixel aspect ratio values.
        byte[] sps = initializationData.get(0);
        // Index 0 is the first SPS because the SPS units are added before any PPS. Its NAL unit
        // starts after the start code.
        NalUnitUtil.SpsData parsedData = NalUnitUtil.parseSpsNalUnit(initializationData.get(0),
                NalUnitUtil.NAL_START_CODE.length, sps.length);
        width = parsedData.width;
        height = parsedData.height;
        pixelWidthHeightRatio = parsedData.pixelWidthHeightRatio;
      }
      return new AvcConfig(initializationData, nalUnitLengthFieldLength, width, height,
              pixelWidthHeightRatio);
    } catch (ArrayIndexOutOfBoundsException e) {
      // Reads past the end of data surface as ParserException.
      throw new ParserException("Error parsing AVC config", e);
    }
  }

  private AvcConfig(List<byte[]> initializationData, int nalUnitLengthFieldLength, int width,
      int height, float pixelWidthHeightRatio) {
    this.initializationData = initializationData;
    this.nalUnitLengthFieldLength = nalUnitLengthFieldLength;
    this.width = width;
    this.height = height;
    this.pixelWidthHeightRatio = pixelWidthHeightRatio;
  }

  private static byte[] readNalUnit(ParsableByteArray data) {
    int length = data.readUnsignedShort();
    // The offset is taken before skipBytes(length) is called.
    int offset = data.getPosition();
    data.skipBytes(length);
    return CodecSpecificDataUtil.buildNalUnit(data.data, offset, length);
  }

}

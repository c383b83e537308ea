/*
 * Builds H.264 parameter sets and AVC decoder configuration records byte by byte and feeds them to
 * ExoPlayer's AvcConfig.parse. The checks cover the NAL length size, picture size and pixel aspect
 * ratio it returns, its start-code-prefixed parameter sets, and its failures on broken input. A
 * last test checks that the video event dispatcher delivers each listener call on the handler's
 * thread, in order.
 */
package com.belrora.euseilibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.video.AvcConfig;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AVC decoder configuration records, and video events handed to the listener's thread. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /** Writes an SPS bit by bit, with Exp-Golomb codes, and closes it with the RBSP stop bit. */
    private static final class Sps {
        /**
         * Bits are kept as '0' and '1' characters, so a field can be appended at any bit position
         * and the string is cut into bytes only at the end.
         */
        private final StringBuilder bits = new StringBuilder("01100111"); // NAL header, type 7

        Sps u(int value, int count) {
            // Writes the low count bits of value, most significant first; u(66, 8) gives 01000010.
            for (int i = count - 1; i >= 0; i--) {
                bits.append((value >> i) & 1);
            }
            return this;
        }

        Sps ue(int value) {
            // Exp-Golomb coding writes value + 1 in binary after one zero fewer than its length,
            // so ue(0) is 1, ue(1) is 010 and ue(4) is 00101.
            String code = Integer.toBinaryString(value + 1);
            bits.append("0".repeat(code.length() - 1)).append(code);
            return this;
        }

        byte[] bytes() {
            // The stop bit is followed by zeros up to a whole byte, as the H.264 RBSP trailing
            // bits require.
            bits.append('1');
            while (bits.length() % 8 != 0) {
                bits.append('0');
            }
            byte[] out = new byte[bits.length() / 8];
            for (int i = 0; i < out.length; i++) {
                out[i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
            }
            return out;
        }
    }

    private static final byte[] PPS = {0x68, (byte) 0xCE, 0x3C, (byte) 0x80};

    /** Baseline 1920x1088 in macroblocks, cropped by 4 chroma rows at the bottom to 1080. */
    private static byte[] baseline1080p() {
        // The width comes from ue(119): 120 macroblocks of 16 is 1920. The height comes from
        // ue(67): 68 macroblocks of 16 is 1088. The cropping flag with bottom offset ue(4) removes
        // 4 * 2 = 8 rows for 4:2:0 frames, leaving 1080.
        return new Sps().u(66, 8).u(0, 8).u(40, 8).ue(0).ue(0).ue(0).ue(0).ue(1).u(0, 1)
                .ue(119).ue(67).u(1, 1).u(1, 1).u(1, 1).ue(0).ue(0).ue(0).ue(4).u(0, 1).bytes();
    }

    private static byte[] record(int lengthSizeByte, byte[]... units) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first four bytes are version 1, profile 66, profile compatibility 0 and level 40.
        // The length-size byte follows; its low two bits hold the NAL length size minus one, so
        // 0xFF gives 4, 0xFD gives 2 and 0xFE gives 3.
        out.write(1);
        out.write(66);
        out.write(0);
        out.write(40);
        out.write(lengthSizeByte);
        // Only the first unit can count as an SPS (NAL type 7 in its low five bits), so the SPS
        // count is 0 or 1, and the PPS count is written just before unit index sps.
        int sps = units.length > 0 && (units[0][0] & 0x1F) == 7 ? 1 : 0;
        out.write(0xE0 | sps);
        for (int i = 0; i < units.length; i++) {
            if (i == sps) {
                out.write(units.length - sps);
            }
            // Each unit is preceded by its length as a 16-bit big-endian number.
            out.write(units[i].length >> 8);
            out.write(units[i].length & 0xFF);
            out.write(units[i], 0, units[i].length);
        }
        // When no unit follows the SPS, a PPS count of zero still has to be written.
        if (units.length == sps) {
            out.write(0);
        }
        return out.toByteArray();
    }

    private static byte[] withStartCode(byte[] unit) {
        byte[] out = new byte[unit.length + 4];
        // A new array is all zeros, so setting index 3 gives the four-byte start code 0 0 0 1.
        out[3] = 1;
        System.arraycopy(unit, 0, out, 4, unit.length);
        return out;
    }

    @Test
    public void recordGivesParameterSetsAndPictureSize() throws Exception {
        AvcConfig config = AvcConfig.parse(new ParsableByteArray(record(0xFF, baseline1080p(), PPS)));

        assertEquals(4, config.nalUnitLengthFieldLength);
        assertEquals(1920, config.width);
        assertEquals(1080, config.height);
        assertEquals(1, config.pixelWidthHeightRatio, 0);
        assertEquals(2, config.initializationData.size());
        // The parameter sets come back in record order, each behind the start code.
        assertArrayEquals(withStartCode(baseline1080p()), config.initializationData.get(0));
        assertArrayEquals(withStartCode(PPS), config.initializationData.get(1));

        AvcConfig twoByteLengths = AvcConfig.parse(new ParsableByteArray(record(0xFD, baseline1080p(), PPS)));
        assertEquals(2, twoByteLengths.nalUnitLengthFieldLength);
        assertEquals(1920, twoByteLengths.width);
        assertEquals(1080, twoByteLengths.height);
    }

    @Test
    public void highProfileInterlacedSpsWithExtendedSar() throws Exception {
        // Profile 100 makes the parser also read the chroma format, bit depths and scaling matrix,
        // which a baseline SPS leaves out.
        Sps sps = new Sps().u(100, 8).u(0, 8).u(31, 8).ue(0)
                .ue(1).ue(0).ue(0).u(0, 1) // 4:2:0, 8 bits, no bypass
                .u(1, 1).u(1, 1).ue(16).u(0, 7) // scaling matrix: list 0 ends at delta -8, 7 lists absent
                .ue(0).ue(1).u(0, 1).ue(2).ue(1).ue(0) // poc type 1: offsets se(-1), se(1), no cycle
                .ue(2).u(0, 1).ue(79).ue(22).u(0, 1).u(0, 1).u(1, 1) // 1280 x 2*23*16, interlaced
                .u(1, 1).ue(0).ue(0).ue(0).ue(4) // crop 4 * 4 rows: 720
                .u(1, 1).u(1, 1).u(255, 8).u(8, 16).u(9, 16); // Extended_SAR 8:9

        AvcConfig config = AvcConfig.parse(new ParsableByteArray(record(0xFF, sps.bytes(), PPS)));

        assertEquals(1280, config.width);
        assertEquals(720, config.height);
        assertEquals(8f / 9, config.pixelWidthHeightRatio, 1e-6);
    }

    @Test
    public void recordWithoutSpsOrBrokenFails() throws Exception {
        // Without an SPS, the parser returns -1 for width and height and a ratio of 1.
        AvcConfig noSps = AvcConfig.parse(new ParsableByteArray(record(0xFF, PPS)));
        assertEquals(-1, noSps.width);
        assertEquals(-1, noSps.height);
        assertEquals(1, noSps.pixelWidthHeightRatio, 0);

        byte[] whole = record(0xFF, baseline1080p(), PPS);
        // Cutting the last two bytes leaves the PPS shorter than its length field says.
        assertThrows(ParserException.class, () -> AvcConfig.parse(new ParsableByteArray(Arrays.copyOf(whole, whole.length - 2))));
        // 0xFE asks for 3-byte NAL lengths, which parse rejects with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> AvcConfig.parse(new ParsableByteArray(record(0xFE, PPS))));
    }

    @Test
    public void eventsReachTheListenerOnTheHandlersThread() {
        HandlerThread thread = new HandlerThread("video");
        thread.start();
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        Format format = new Format();
        Surface surface = new Surface(new SurfaceTexture(1));
        DecoderCounters counters = new DecoderCounters() {
            @Override
            public synchronized void ensureUpdated() {
                seen.add("counters");
            }
        };
        VideoRendererEventListener listener = new VideoRendererEventListener() {
            private void see(String event) {
                // Events from any other thread are recorded as wrong thread, so the list check
                // also checks the thread.
                seen.add(Thread.currentThread() == thread ? event : "wrong thread");
            }

            public void onVideoEnabled(DecoderCounters c) {
                see("enabled " + (c == counters));
            }

            public void onVideoDecoderInitialized(String name, long at, long took) {
                see(name + " " + at + " " + took);
            }

            public void onVideoInputFormatChanged(Format f) {
                see("format " + (f == format));
            }

            public void onDroppedFrames(int count, long elapsedMs) {
                see("dropped " + count + " " + elapsedMs);
            }

            public void onVideoSizeChanged(int width, int height, int rotation, float ratio) {
                see(width + "x" + height + " " + rotation + " " + ratio);
            }

            public void onRenderedFirstFrame(Surface s) {
                see("first frame " + (s == surface));
            }

            public void onVideoDisabled(DecoderCounters c) {
                see("disabled " + (c == counters));
            }
        };
        VideoRendererEventListener.EventDispatcher dispatcher =
                new VideoRendererEventListener.EventDispatcher(new Handler(thread.getLooper()), listener);

        dispatcher.dispatchVideoEnabled(counters);
        dispatcher.dispatchVideoDecoderInitialized("avc", 5, 7);
        dispatcher.dispatchVideoInputFormatChanged(format);
        dispatcher.dispatchDroppedFrames(3, 100);
        dispatcher.dispatchVideoSizeChanged(640, 480, 90, 1.5f);
        dispatcher.dispatchRenderedFirstFrame(surface);
        dispatcher.dispatchVideoDisabled(counters);
        // Idling the handler thread's looper runs the posted calls before the list is checked.
        shadowOf(thread.getLooper()).idle();

        // The expected order puts the counters update just before the disabled event.
        assertEquals(Arrays.asList("enabled true", "avc 5 7", "format true", "dropped 3 100", "640x480 90 1.5",
                "first frame true", "counters", "disabled true"), seen);

        // A dispatcher with no handler and no listener must accept the same calls without
        // throwing.
        VideoRendererEventListener.EventDispatcher none = new VideoRendererEventListener.EventDispatcher(null, null);
        none.dispatchVideoEnabled(counters);
        none.dispatchVideoDisabled(counters);
        none.dispatchRenderedFirstFrame(surface);
        thread.quit();
    }
}

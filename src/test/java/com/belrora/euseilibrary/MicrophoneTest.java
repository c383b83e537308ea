/*
 * Shadows MediaRecorder so that the test sets the amplitude it reports, and shadows the level
 * callback of MyMicrophoneDispatcher so that each level sent toward the game is collected as a
 * decibels and low-pass pair. The tests check that missing permissions are requested, that the
 * levels follow the amplitude while the microphone is open, and that they stop once it closes.
 */
package com.belrora.euseilibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;

import com.belrora.euseilibrary.util.MyMicrophoneDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Permissions, and the level that the game receives while the microphone is open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.class, MicrophoneTest.Recorder.class, MicrophoneTest.Meter.class})
public class MicrophoneTest {
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * Written by the test thread and read on the thread that produces the levels, so it is
         * volatile.
         */
        static volatile int amplitude;

        @Implementation
        protected int getMaxAmplitude() {
            return amplitude;
        }
    }

    @Implements(MyMicrophoneDispatcher.class)
    public static class Meter {
        /**
         * Filled from the level-producing thread while the test clears and reads it, so the list
         * is synchronized.
         */
        static final List<double[]> levels = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected static void levelTimerCallback(double decibels, double lowPass) {
            levels.add(new double[] {decibels, lowPass});
        }
    }

    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    @Test
    public void permissionsAreAskedWhenMissing() {
        AppActivity game = NativeGame.start();

        MyMicrophoneDispatcher.start();
        assertFalse(MyMicrophoneDispatcher.hasPermissions());
        assertEquals(new HashSet<>(Arrays.asList(PERMISSIONS)),
                new HashSet<>(Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions)));

        shadowOf(game.getApplication()).grantPermissions(PERMISSIONS);
        assertTrue(MyMicrophoneDispatcher.hasPermissions());
    }

    /** The third level read after the amplitude is set: the first may have been read before it. */
    private double[][] levelsAt(int amplitude) throws InterruptedException {
        Recorder.amplitude = amplitude;
        Meter.levels.clear();
        // Waits at most 250 sleeps of 20 ms, about five seconds; if fewer than three levels
        // arrive, get(2) throws and the test fails.
        for (int i = 0; i < 250 && Meter.levels.size() < 3; i++) {
            Thread.sleep(20);
        }
        return new double[][] {Meter.levels.get(1), Meter.levels.get(2)};
    }

    @Test
    public void levelFollowsTheAmplitudeUntilClosed() throws Exception {
        NativeGame.start();
        MyMicrophoneDispatcher.openMicrophone();

        // Amplitude 27000 is expected to read as 0 dB, and amplitude 0, whose logarithm is
        // unbounded, as -40 dB.
        assertEquals(0, levelsAt(27000)[1][0], 1e-6);
        assertEquals(-40, levelsAt(0)[1][0], 1e-9);
        double[][] levels = levelsAt(4000);
        // -33.17 equals 40 * log10(4000 / 27000) to two places.
        assertEquals(-33.17, levels[1][0], 0.01);
        // The low-pass value is expected to move from the previous low-pass value 5% of the way
        // toward 10^(dB/20) of the newest reading.
        assertEquals(0.95 * levels[0][1] + 0.05 * Math.pow(10, 0.05 * levels[1][0]), levels[1][1], 1e-9);

        MyMicrophoneDispatcher.closeMicrophone();
        // The first sleep lets any reading already under way arrive before the list is cleared;
        // none should come in the following 200 ms.
        Thread.sleep(100);
        Meter.levels.clear();
        Thread.sleep(200);
        assertEquals(0, Meter.levels.size());
    }
}

/*
 * Reads the microphone level for the native game code. openMicrophone starts a MediaRecorder that
 * writes to /dev/null, so nothing is stored. It then starts a timer that every 60 ms reads the
 * peak amplitude as decibels in the range -40 to 0, smooths it with a low-pass filter and passes
 * both values to native code. closeMicrophone stops the timer and releases the recorder. The
 * recorder, the timer and the running filter value are static, so there is one shared session at a
 * time.
 */
package com.belrora.euseilibrary.util;

import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MyMicrophoneDispatcher {
    private static String TAG = "MyMicrophoneDispatcher";

    private static MediaRecorder mRecorder = null;

    private static Timer mTimer = null;
    private static TimerTask mTimerTask = null;
    /**
     * Holds the running filter value; it is never reset, so it carries over from one microphone
     * session to the next.
     */
    private static double mLowPassResults;

    private native static void levelTimerCallback(double decibels, double lowPass);

    public static void start() {
        // When no recorder exists, this only checks permissions, which asks the user for any that
        // are missing; opening the recorder is left to openMicrophone.
        if (mRecorder == null && !hasPermissions()) {
            return;
        }
    }

    public static void openMicrophone() {
        try {
            // start recording and see if all the way through is ok
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setAudioSamplingRate(22050);
            mRecorder.setOutputFile("/dev/null");
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // Releases a half-set-up recorder so that mRecorder is null again after a failed open.
            closeMicrophone();
            return;
        }

        mTimerTask = new TimerTask() {
            public void run() {
                double dec = getPeak();
                double lowPass = getPeakLowPassResult(dec);
                levelTimerCallback(dec, lowPass);
            }
        };

        mTimer = new Timer();
        // The first reading comes after 60 ms and then one every 60 ms on the Timer's own thread,
        // so the native callback runs off the UI thread.
        mTimer.scheduleAtFixedRate(mTimerTask, 60,60);
    }

    public static void closeMicrophone() {
        try {
            // The timer is cancelled before the recorder is released, so no further scheduled
            // reading is started on a recorder that is going away.
            if (mTimer != null) { mTimer.cancel(); }
            if (mTimerTask != null) { mTimerTask.cancel(); }
        }
        catch (Exception e) { }

        try {
            if (mRecorder != null) {
                // stop can throw, for example when called right after start; the finally block
                // then still releases the recorder.
                mRecorder.stop(); mRecorder.reset(); mRecorder.release();
                mRecorder = null;
            }
        }
        catch (Exception e) { }
        finally { if (mRecorder != null) { mRecorder.release(); mRecorder = null; } }
    }

    public final static int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 1;

    /**
     * Returns true below Android 6.0, where permissions are granted at install. On 6.0 and later,
     * if any of the three permissions is missing, all three are requested and false is returned;
     * the user's answer reaches the activity later under request code 1.
     */
    public static Boolean hasPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadStorage = ActivityCompat.checkSelfPermission(Cocos2dxHelper.getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWriteStorage = ActivityCompat.checkSelfPermission(Cocos2dxHelper.getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasRecordAudio = ActivityCompat.checkSelfPermission(Cocos2dxHelper.getActivity(), android.Manifest.permission.RECORD_AUDIO);

            if (hasReadStorage != PackageManager.PERMISSION_GRANTED || hasWriteStorage != PackageManager.PERMISSION_GRANTED || hasRecordAudio != PackageManager.PERMISSION_GRANTED) {
                // No explanation needed, we can request the permission.
                String[] permissions = new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO};
                ActivityCompat.requestPermissions(Cocos2dxHelper.getActivity(), permissions, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns -40 when no recorder is open, the same value as silence.
     */
    public static double getPeak() {
        double ref = 0;

        if (mRecorder != null) {
            // clamp the amplitude to 27000
            int maxAmp = mRecorder.getMaxAmplitude();
            maxAmp = (maxAmp > 27000) ? 27000 : maxAmp;
            // log10(amp / ref), ref=2700
            double amp = 20 * Math.log(maxAmp / 2700.0) / 46.051702;
            // -40dB to 0dB
            double db = amp * 40 - 40;
            // Amplitudes under 2700 would go below -40, and 0 gives negative infinity; both are
            // clamped to -40.
            ref = Math.max(db, -40);
        }

        return ref;
    }

    //calculate low pass result
    public static double getPeakLowPassResult(double dec) {
        double alpha = 0.95;
        double instant = 0.05;
        // This will low pass a peak meter
        mLowPassResults = alpha * mLowPassResults + (instant * Math.pow(10, (0.05 * dec)));
        return mLowPassResults;
    }
}

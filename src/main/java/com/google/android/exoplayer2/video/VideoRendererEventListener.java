/*
 * Declares the video renderer's event callbacks and an EventDispatcher that delivers them on a
 * given Handler's thread. Each dispatch method captures its arguments in a Runnable posted to that
 * handler, so the calling thread never runs listener code directly. With no listener, the
 * dispatcher holds no handler, and every dispatch method returns without posting.
 */
package com.google.android.exoplayer2.video;

import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public interface VideoRendererEventListener {

  /**
   * When reached through EventDispatcher, these callbacks run on the dispatcher's handler thread.
   */
  void onVideoEnabled(DecoderCounters counters);

  void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
                                 long initializationDurationMs);

  void onVideoInputFormatChanged(Format format);

  void onDroppedFrames(int count, long elapsedMs);

  void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                          float pixelWidthHeightRatio);

  void onRenderedFirstFrame(Surface surface);

  void onVideoDisabled(DecoderCounters counters);

  final class EventDispatcher {

    private final Handler handler;
    /**
     * May be null; every dispatch method tests it before touching handler.
     */
    private final VideoRendererEventListener listener;

    public EventDispatcher(Handler handler, VideoRendererEventListener listener) {
      // A listener requires a non-null handler, checked here so that a dispatch never posts to
      // null; without a listener the handler is dropped.
      this.handler = listener != null ? com.google.android.exoplayer2.util.Assertions.checkNotNull(handler) : null;
      this.listener = listener;
    }

    public void dispatchVideoEnabled(final DecoderCounters decoderCounters) {
      // Posting makes delivery asynchronous: the listener sees events after the renderer raised
      // them, in the order they were posted.
      if (listener != null) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onVideoEnabled(decoderCounters);
          }
        });
      }
    }

    public void dispatchVideoDecoderInitialized(final String decoderName,
                                                final long initializedTimestampMs, final long initializationDurationMs) {
      if (listener != null) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onVideoDecoderInitialized(
                    decoderName, initializedTimestampMs, initializationDurationMs);
          }
        });
      }
    }

    public void dispatchVideoInputFormatChanged(final Format format) {
      if (listener != null) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onVideoInputFormatChanged(format);
          }
        });
      }
    }

    public void dispatchDroppedFrames(final int droppedFrameCount, final long elapsedMs) {
      if (listener != null) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onDroppedFrames(droppedFrameCount, elapsedMs);
          }
        });
      }
    }

    public void dispatchVideoSizeChanged(final int width, final int height,
                                         final int unappliedRotationDegrees, final float pixelWidthHeightRatio) {
      if (listener != null) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
          }
        });
      }
    }

    public void dispatchRenderedFirstFrame(final Surface surface) {
      if (listener != null) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onRenderedFirstFrame(surface);
          }
        });
      }
    }

    public void dispatchVideoDisabled(final DecoderCounters decoderCounters) {
      if (listener != null) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            // ensureUpdated runs on the handler thread just before the listener reads the
            // counters.
            decoderCounters.ensureUpdated();
            listener.onVideoDisabled(decoderCounters);
          }
        });
      }
    }

  }
}

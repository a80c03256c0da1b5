/*
 * Forwards progress callbacks to a wrapped listener on the handler from HandlerUtil, not on the
 * caller's thread. The listener is wrapped by RethrowingForwarder with ListenerException before it
 * is stored. Each callback posts a Runnable that skips the call if the stored listener is null.
 * Callbacks posted from one thread reach the listener in posting order.
 */
package com.twilio.conversations.internal;

import android.os.Handler;

import com.twilio.conversations.ListenerException;
import com.twilio.conversations.ProgressListener;

public class ProgressListenerForwarder implements ProgressListener {

  public final ProgressListener listener;
  /**
   * Created per forwarder when the object is constructed, before the constructor body runs.
   */
  public final Handler handler = HandlerUtil.setupListenerHandler();

  public ProgressListenerForwarder(ProgressListener listener) {
    this.listener = RethrowingForwarder.create(listener, ListenerException.class);
  }

  @Override
  public void onStarted() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onStarted();
        }
      }
    });
  }

  @Override
  public void onProgress(final long bytes) {
    // bytes is final so the Runnable can capture it; the value seen is the one at posting time.
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onProgress(bytes);
        }
      }
    });
  }

  @Override
  public void onCompleted(final String mediaSid) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onCompleted(mediaSid);
        }
      }
    });
  }
}

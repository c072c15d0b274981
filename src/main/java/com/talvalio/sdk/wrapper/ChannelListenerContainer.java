/*
 * Keeps one process-wide listener, set through setListener, and forwards every onResult to it.
 * Each result is posted onto the main looper, so the game's listener runs on the UI thread
 * whichever thread reported the result.
 */
package com.talvalio.sdk.wrapper;

import android.os.Handler;
import android.os.Looper;

import com.talvalio.sdk.ChannelSdkListener;

import java.util.HashMap;

/**
 * Holds the game's listener and hands it each result on the main thread.
 */
public class ChannelListenerContainer {
    private static final ChannelListenerContainer instance = new ChannelListenerContainer();
    private ChannelSdkListener listener;

    public static ChannelListenerContainer getInstance() {
        return instance;
    }

    public void setListener(ChannelSdkListener listener) {
        this.listener = listener;
    }

    public void onResult(final int code, final String msg, final HashMap<String, Object> params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener field is read when the runnable runs, so the listener set at that
                // moment is the one called.
                listener.onResult(code, msg, params);
            }
        });
    }
}

/*
 * Forwards the game activity's lifecycle to the channel SDK. init stores the game's listener in
 * ChannelListenerContainer, where every result code is delivered. init, onStart, onRestart and
 * onResume each record the activity as ChannelSdkManager's top context, which request() uses for
 * client headers. onDestroy is the only call that reaches the plug-in; the remaining hooks
 * deliberately do nothing.
 */
package com.talvalio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;

/**
 * Receives the game activity's listener and lifecycle. Start, restart and resume mark the top
 * activity; destroy reaches the plug-in; the plug-in needs none of the other calls.
 */
public class ChannelSdkContext {

    public static void init(Activity activity, ChannelSdkListener listener) {
        ChannelListenerContainer.getInstance().setListener(listener);
        // Setting the top context here lets requests build their headers even before onStart.
        ChannelSdkManager.getInstance().setTopContext(activity);
    }

    public static void onStart(Activity activity) {
        // Start, restart and resume all re-record the activity, so the top context follows
        // whichever activity came back to the front.
        ChannelSdkManager.getInstance().setTopContext(activity);
    }

    public static void onRestart(Activity activity) {
        ChannelSdkManager.getInstance().setTopContext(activity);
    }

    public static void onResume(Activity activity) {
        ChannelSdkManager.getInstance().setTopContext(activity);
    }

    /**
     * Pause and stop leave the top context at the last activity that was started or resumed.
     */
    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        // ChannelSdk.initMainActivity must have run first; until then getPlugin() returns null.
        ChannelSdkManager.getInstance().getPlugin().onDestory(activity);
    }

    /**
     * Results, intents, configuration, focus and touch events are accepted but not passed to the
     * plug-in.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
    }

    public static void startActivity(Activity activity, Intent intent) {
    }

    public static void startActivity(Activity activity, Intent intent, Bundle bundle) {
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public static void dispatchTouchEvent(Activity activity, MotionEvent ev) {
    }
}

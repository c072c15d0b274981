package com.talvalio.sdk.log;

import android.util.Log;

/**
 * The SDK's two logs: debug for outcomes, dev for request details.
 */
public class Logger {
    /**
     * The two tags let outcomes and request details be filtered apart in logcat.
     */
    private static final Logger debug = new Logger("TalvalioSdk");
    private static final Logger dev = new Logger("TalvalioSdkDev");
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger debug() {
        return debug;
    }

    public static Logger dev() {
        return dev;
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }
}

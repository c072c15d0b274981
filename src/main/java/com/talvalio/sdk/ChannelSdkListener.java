package com.talvalio.sdk;

import java.util.HashMap;

/**
 * Receives the channel SDK's results: 0 login ok, 1 login failed, 3 paid, 4 pay failed,
 * 5 pay cancelled, 7 logged out.
 */
public interface ChannelSdkListener {
    /**
     * params is null when a login check or an order fails on the server.
     */
    void onResult(int code, String msg, HashMap<String, Object> params);
}

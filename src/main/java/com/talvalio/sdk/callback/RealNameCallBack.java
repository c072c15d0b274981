package com.talvalio.sdk.callback;

/**
 * Result of the channel's real-name check: 0 not enabled, 1 not verified, 2 minor, 3 adult.
 */
public interface RealNameCallBack {
    void onResult(int resultCode, String ageStr);
}

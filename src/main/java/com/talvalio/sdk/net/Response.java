package com.talvalio.sdk.net;

/**
 * Outcome of one SDK server request; called on the request thread.
 */
public interface Response {
    /**
     * Callers must move to the UI thread themselves before touching views.
     */
    void onSuccess(int code, String msg, String data);

    void onFailure(int code, String msg);
}

package com.talvalio.sdk.provider;

import java.util.HashMap;
import java.util.Map;

/**
 * One kind of SDK server request: set its path, start it, read its data.
 */
public interface RequestProvider<T> {
    void setUrl(String url);

    void startRequest(Map<String, Object> map, Callback<T> callback);

    T getData();

    interface Callback<T> {
        void onComplete(T result);

        /**
         * The failure callback is spelled onFiled. Implementations must use that exact name.
         */
        void onFiled(int code, String msg, HashMap<String, Object> data);
    }
}

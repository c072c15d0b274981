/*
 * Uploads a user's real-name data: uploadRealName copies the uid, age, birthday and isAdult
 * entries from the caller's map into a new map and hands it to a RealNameProvider aimed at
 * UrlHome.UPLOAD_REAL_NAME. The outcome is only logged; nothing is returned to the caller.
 */
package com.talvalio.sdk.upload;

import com.talvalio.sdk.constant.UrlHome;
import com.talvalio.sdk.log.Logger;
import com.talvalio.sdk.provider.RequestProvider;
import com.talvalio.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

public class RealNameManager {
    private static RealNameManager realNameManager;

    public static RealNameManager getInstance() {
        // Created on the first call and reused by every later call.
        if (realNameManager == null) {
            realNameManager = new RealNameManager();
        }

        return realNameManager;
    }

    public void uploadRealName(Map<String, Object> map) {
        // Only these four keys are forwarded; any other entries in the caller's map are left out
        // of the request.
        Map<String, Object> paramsMap = new HashMap<>();
        safelyPut(map, "uid", paramsMap);
        safelyPut(map, "age", paramsMap);
        safelyPut(map, "birthday", paramsMap);
        safelyPut(map, "isAdult", paramsMap);
        upload(paramsMap);
    }

    private void upload(Map<String, Object> map){
        RequestProvider<String> requestProvider = new RealNameProvider();
        RequestProvider.Callback<String> callback = new RequestProvider.Callback<String>() {
            @Override
            public void onComplete(String result) {
                Logger.debug().i("real name update success");
            }

            @Override
            public void onFiled(int code, String msg, HashMap<String, Object> data) {
                Logger.debug().i("real name update failed code:" + code + "msg" + msg);
            }
        };
        // setUrl must come before startRequest, which reads the url when it builds the request.
        requestProvider.setUrl(UrlHome.UPLOAD_REAL_NAME);
        requestProvider.startRequest(map, callback);
    }

    private void safelyPut(Map<String, Object> from, String key, Map<String, Object> outPut) {
        CharUtils.safelyPut(from, key, outPut);
    }
}

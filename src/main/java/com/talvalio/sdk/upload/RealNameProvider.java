/*
 * Sends the real-name upload: startRequest wraps the caller's callback in a Response, and upload
 * builds a signed POST request for the url set earlier and runs it through RequestManager with a
 * new HttpClient. Success reports a fixed message instead of the server data; failure passes the
 * code and message with null data.
 */
package com.talvalio.sdk.upload;

import com.talvalio.sdk.log.Logger;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.net.HttpClient;
import com.talvalio.sdk.net.RequestBase;
import com.talvalio.sdk.net.RequestManager;
import com.talvalio.sdk.net.Response;
import com.talvalio.sdk.net.Utils;
import com.talvalio.sdk.net.module.ClientInfoWrapper;
import com.talvalio.sdk.provider.RequestProvider;
import com.talvalio.sdk.utils.CharUtils;

import java.util.Map;

public class RealNameProvider implements RequestProvider<String> {
    private String url;
    private Response uploadResponse;

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void startRequest(Map<String, Object> map, final Callback<String> callback) {
         // Also kept in a field, so each call replaces the previous Response.
         uploadResponse = new Response() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                callback.onComplete("upload role success");
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFiled(code, msg, null);
            }
        };
        upload(map, uploadResponse);
    }

    private void upload(Map map, Response response) {
        RequestBase<String> requestBase = new RequestBase<>();
        requestBase.setClientInfo(ClientInfoWrapper.getHeader(ChannelSdkManager.getInstance().getTopContext()));
        // The map is turned into a sorted string and signed; the same signing is computed again
        // for the log line below.
        requestBase.setParams(Utils.sign(CharUtils.getSortString(map)));
        Logger.dev().i(Utils.sign(CharUtils.getSortString(map)));
        requestBase.setMethod("POST");
        requestBase.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        requestBase.setUrlString(url);
        requestBase.setTimeOut(10000);
        RequestManager.getInstance().excute(new HttpClient(), requestBase, response);
    }

    @Override
    public String getData() {
        // No data is kept, so this always returns null.
        return null;
    }
}

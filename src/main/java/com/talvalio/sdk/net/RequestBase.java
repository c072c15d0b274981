/*
 * Mutable holder for one request, filled in through its setters by ChannelSdkManager.request and
 * read by HttpClient.execute. It performs no checks of its own, so each field carries what the
 * caller set, or null or 0 if nothing was set.
 */
package com.talvalio.sdk.net;

import java.util.Map;

/**
 * One HTTP request: address, method, body and its type, headers, timeout.
 */
public class RequestBase<T> {
    /**
     * Header names to values; null means no extra headers.
     */
    private Map<String, String> clientInfo;
    /**
     * The ready-made body text; HttpClient writes it as UTF-8 only for POST.
     */
    private String params;
    private String method;
    private String dataType;
    /**
     * A path beginning with "/" is resolved against the server setting; anything else is used as
     * given.
     */
    private String urlString;
    /**
     * Milliseconds, used for both the connect and the read timeout; 0 means HttpURLConnection
     * waits without limit.
     */
    private int timeOut;

    public Map<String, String> getClientInfo() {
        return clientInfo;
    }

    public void setClientInfo(Map<String, String> clientInfo) {
        this.clientInfo = clientInfo;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}

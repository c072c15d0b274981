package com.talvalio.sdk.constant;

/**
 * Paths on the SDK server, resolved against the "server" channel setting.
 */
public class UrlHome {
    /**
     * Each path starts with "/", so HttpClient resolves it against the "server" setting.
     */
    public static final String LOGIN_CHECK = "/sdk/login_check";
    public static final String CREATE_ORDER = "/sdk/order";
    public static final String UPLOAD_REAL_NAME = "/sdk/real_name";
    public static final String CHAT = "/sdk/chat";
    public static final String CANCELLATION = "/sdk/cancellation";
}

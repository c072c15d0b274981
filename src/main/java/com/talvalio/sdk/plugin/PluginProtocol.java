/*
 * Declares the calls the SDK makes on a channel plug-in: application and activity setup, login,
 * logout and account switching, payment, role upload, real-name checks, splash and exit. It also
 * declares the getters through which the SDK reads back the plug-in's login and pay data and their
 * extra fields.
 */
package com.talvalio.sdk.plugin;

import android.content.Context;

import com.talvalio.sdk.callback.ExitListener;
import com.talvalio.sdk.callback.RealNameCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a channel plug-in offers the SDK. The plug-in reports login and pay results through
 * ChannelSdkManager.
 */
public interface PluginProtocol {
    void initApplication(Context application);

    void initActivity(Context activity);

    void login(Context activity);

    void login(Context activity, int status);

    boolean isLogined();

    void logout();

    void accountSwitch(Context activity);

    void ownLogined(JSONObject jsonObject);

    void passPayInfo(Map map);

    JSONObject getLoginData();

    JSONObject getPayData();

    void verifyRealName(RealNameCallBack resultCallBack);

    void splashAction(Context activity);

    /**
     * Callers must handle JSONException, since pay may throw it while reading the game's JSON.
     */
    void pay(JSONObject jsonObject) throws JSONException;

    void uploadRole(Map data);

    void onDestory(Context activity);

    /**
     * The exit decision comes back through the ExitListener, not as a return value.
     */
    void onExit(ExitListener listener);

    HashMap<String, Object> getLoginResult();

    HashMap<String, Object> geyPayResult();

    HashMap<String, Object> getLoginExt();

    HashMap<String, Object> getPayExt();

    void loginDataCallback(JSONObject jsonObject);
}

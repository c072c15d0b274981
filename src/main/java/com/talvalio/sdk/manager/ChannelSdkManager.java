/*
 * Shared state of the channel SDK: the plug-in, the activity that is currently on top, and the
 * latest login check result. The plug-in's login and pay results pass through here to the game's
 * listener. A channel login is confirmed by the SDK server before the game hears of it. request is
 * the one path to the SDK server: it signs the parameters and queues the request on
 * RequestManager, which later reports back on a worker thread.
 */
package com.talvalio.sdk.manager;

import android.content.Context;

import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.constant.UrlHome;
import com.talvalio.sdk.net.HttpClient;
import com.talvalio.sdk.net.RequestBase;
import com.talvalio.sdk.net.RequestManager;
import com.talvalio.sdk.net.Response;
import com.talvalio.sdk.net.Utils;
import com.talvalio.sdk.net.module.ClientInfoWrapper;
import com.talvalio.sdk.plugin.PluginProtocol;
import com.talvalio.sdk.utils.CharUtils;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the plug-in, the top activity and the login data, and turns the plug-in's results into
 * the game's codes: login 1 -> server check -> 0, login 2 or a failed check -> 1; pay 5 -> 3,
 * 3 -> 5, anything else -> 4.
 */
public class ChannelSdkManager {
    private static final ChannelSdkManager instance = new ChannelSdkManager();
    private PluginProtocol plugin;
    private Context topContext;
    /**
     * Empty until a login check succeeds; a failed check keeps the previous data.
     */
    private HashMap<String, Object> loginData = new HashMap<>();

    public static ChannelSdkManager getInstance() {
        return instance;
    }

    public void onChannelLogined(int code, String msg, HashMap<String, Object> params) {
        // Only the plug-in's code 1 counts as a channel login; any other code reaches the game as
        // 1, with the plug-in's own message and params.
        if (code != 1) {
            ChannelListenerContainer.getInstance().onResult(1, msg, params);
            return;
        }
        // The plug-in's login extras override its login data on equal keys, and channel_id
        // overrides both.
        Map<String, Object> map = toMap(plugin.getLoginData());
        map.putAll(plugin.getLoginExt());
        map.put("channel_id", Configurationer.getInstance().getSdkchannel());
        request(UrlHome.LOGIN_CHECK, map, new Response() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // The plug-in hears of the confirmed login before the game's listener does.
                    plugin.ownLogined(json);
                    loginData = toMap(json);
                    ChannelListenerContainer.getInstance().onResult(0, msg, loginData);
                } catch (JSONException e) {
                    // Unparsable data turns into a failed login, so the game receives code 1 with
                    // a null params map.
                    onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ChannelListenerContainer.getInstance().onResult(1, msg, null);
            }
        });
    }

    public void onChannelPay(int code, String msg, HashMap<String, Object> params) {
        // Example: the plug-in's 5 becomes the game's 3 (paid) and its 3 becomes 5 (cancelled); 0,
        // 4 or any other code becomes 4.
        int result = code == 5 ? 3 : code == 3 ? 5 : 4;
        ChannelListenerContainer.getInstance().onResult(result, msg, params);
    }

    /**
     * Sends the parameters as a signed form POST to a path of the SDK server.
     */
    public void request(String path, Map<String, Object> params, Response response) {
        RequestBase<String> requestBase = new RequestBase<>();
        // Headers are built from the current top context, so an activity should be set before any
        // request.
        requestBase.setClientInfo(ClientInfoWrapper.getHeader(topContext));
        // The sorted parameter string gains "&sign=" and an MD5 computed over the same string
        // followed by the sign_key setting.
        requestBase.setParams(Utils.sign(CharUtils.getSortString(params)));
        requestBase.setMethod("POST");
        requestBase.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
        // A bare path; HttpClient prefixes the "server" setting because it starts with "/".
        requestBase.setUrlString(path);
        // Ten seconds, applied separately to the connect and the read.
        requestBase.setTimeOut(10000);
        RequestManager.getInstance().excute(new HttpClient(), requestBase, response);
    }

    public static HashMap<String, Object> toMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        // The copy is shallow: nested objects and arrays stay JSON values in the map.
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }

    public HashMap<String, Object> getLoginData() {
        return loginData;
    }

    public PluginProtocol getPlugin() {
        return plugin;
    }

    public void setPlugin(PluginProtocol plugin) {
        this.plugin = plugin;
    }

    public Context getTopContext() {
        return topContext;
    }

    public void setTopContext(Context topContext) {
        this.topContext = topContext;
    }
}

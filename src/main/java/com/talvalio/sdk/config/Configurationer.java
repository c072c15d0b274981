/*
 * Holds the channel settings read from assets/channel.json. load replaces the empty object held
 * from construction, so before load every string getter returns "" and isChannelExit returns
 * false. The getters use JSON opt lookups that never throw; getValue is the exception.
 */
package com.talvalio.sdk.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel settings from assets/channel.json, loaded once by ChannelSdk.
 */
public class Configurationer {
    private static final Configurationer instance = new Configurationer();
    /**
     * Starts empty rather than null, so the getters do not fail before load runs.
     */
    private JSONObject conf = new JSONObject();

    public static Configurationer getInstance() {
        return instance;
    }

    /**
     * The channel settings object; the settings themselves serve as it.
     */
    public static Configurationer getChannelConf() {
        return instance;
    }

    public void load(Context context) {
        // The whole asset is read as UTF-8 text and must parse as one JSON object.
        try (InputStream in = context.getAssets().open("channel.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            conf = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            // A missing or malformed channel.json stops start-up; initMainActivity does not catch
            // this exception.
            throw new IllegalStateException("channel settings unreadable", e);
        }
    }

    public Object getValue(String key) throws JSONException {
        // Unlike the getters, an absent key throws JSONException here.
        return conf.get(key);
    }

    public String getAppid() {
        // optString returns "" for an absent key and the text form of a non-string value.
        return conf.optString("appid");
    }

    public String getSdkchannel() {
        return conf.optString("channel_id");
    }

    public String getChannelName() {
        return conf.optString("channel_name");
    }

    public String getPlugin() {
        return conf.optString("plugin");
    }

    public String getServer() {
        return conf.optString("server");
    }

    public String getSignKey() {
        return conf.optString("sign_key");
    }

    public boolean isChannelExit() {
        // optBoolean also accepts the string "true".
        return conf.optBoolean("channel_exit");
    }
}

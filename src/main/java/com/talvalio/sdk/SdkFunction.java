/*
 * Static calls the game makes into the channel SDK. Most of them forward to the plug-in that
 * ChannelSdkManager holds, so ChannelSdk.initMainActivity must run first. pay goes to the SDK
 * server before it reaches the plug-in. Its outcome reaches the game through
 * ChannelListenerContainer, which also reports the plug-in's login and pay results. The chat and
 * cancellation pages are addresses on the "server" setting, carrying channel_id plus role fields
 * as query parameters.
 */
package com.talvalio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talvalio.sdk.callback.ExitListener;
import com.talvalio.sdk.callback.RealNameCallBack;
import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.constant.UrlHome;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.net.Response;
import com.talvalio.sdk.plugin.PluginProtocol;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's calls into the channel SDK.
 */
public class SdkFunction {
    /**
     * Set to true when a login starts; nothing in this class resets it.
     */
    public static boolean isLogining;

    private static PluginProtocol plugin() {
        return ChannelSdkManager.getInstance().getPlugin();
    }

    public static String getChannelName() {
        return Configurationer.getInstance().getChannelName();
    }

    /**
     * The SDK server's answer to the last login check, holding "uid" and "pt_user_id".
     */
    public static HashMap<String, Object> getLoginData() {
        // The map stays empty until a login check succeeds, and it is replaced by each later
        // success.
        return ChannelSdkManager.getInstance().getLoginData();
    }

    public static void login(Activity activity) {
        isLogining = true;
        plugin().login(activity);
    }

    public static void logout() {
        plugin().logout();
    }

    public static void realNameVerify(RealNameCallBack callBack) {
        plugin().verifyRealName(callBack);
    }

    /**
     * Has the SDK server make the order, then hands the order to the plug-in; a failed order
     * gives code 4.
     */
    public static void pay(HashMap<String, String> order) {
        // Later puts win on equal keys: the game's order fields, then the plug-in's pay data, then
        // its pay extras, and finally channel_id.
        Map<String, Object> map = new HashMap<String, Object>(order);
        map.putAll(ChannelSdkManager.toMap(plugin().getPayData()));
        map.putAll(plugin().getPayExt());
        map.put("channel_id", Configurationer.getInstance().getSdkchannel());
        // Both callbacks run on the request thread, not the UI thread.
        ChannelSdkManager.getInstance().request(UrlHome.CREATE_ORDER, map, new Response() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                try {
                    plugin().pay(new JSONObject(data));
                } catch (JSONException e) {
                    // A data field that is not a JSON object is routed to onFailure, so the game
                    // receives code 4 just as for a refused order.
                    onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ChannelListenerContainer.getInstance().onResult(4, msg, null);
            }
        });
    }

    public static void uploadRole(Map data) {
        plugin().uploadRole(data);
    }

    /**
     * The customer-service page's address for this role.
     */
    public static String startChatting(Activity activity, String ext, String uid, String roleName) {
        // Uri.Builder percent-encodes each value, so role names with spaces or symbols stay inside
        // their own parameter.
        return Uri.parse(Configurationer.getInstance().getServer() + UrlHome.CHAT).buildUpon()
                .appendQueryParameter("channel_id", Configurationer.getInstance().getSdkchannel())
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("role_name", roleName)
                .appendQueryParameter("ext", ext)
                .build().toString();
    }

    public static void startChatWeb(Activity activity, String ext, String uid, String roleName) {
        view(activity, Uri.parse(startChatting(activity, ext, uid, roleName)));
    }

    public static void openCancellation(Activity activity, JSONObject role) {
        Uri.Builder builder = Uri.parse(Configurationer.getInstance().getServer() + UrlHome.CANCELLATION).buildUpon()
                .appendQueryParameter("channel_id", Configurationer.getInstance().getSdkchannel());
        // Each key of role becomes a query parameter whose value is optString's text form of the
        // value.
        for (Iterator<String> keys = role.keys(); keys.hasNext(); ) {
            String key = keys.next();
            builder.appendQueryParameter(key, role.optString(key));
        }
        view(activity, builder.build());
    }

    private static void view(Activity activity, Uri uri) {
        // The page opens in whatever app handles the address; if none does, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static boolean isChannelExit() {
        // True only when channel.json sets "channel_exit" to true; a missing key reads as false.
        return Configurationer.getInstance().isChannelExit();
    }

    public static void exit(ExitListener listener) {
        plugin().onExit(listener);
    }
}

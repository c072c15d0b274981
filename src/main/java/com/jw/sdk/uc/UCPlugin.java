/*
 * Adapts the UC game SDK to the PluginProtocol interface so the host SDK can log in, pay, report
 * roles and exit through one channel object. initActivity keeps the Activity and, after a 500 ms
 * delay, runs initUC, which registers eventReceiver and starts SDK initialization. The SDK answers
 * asynchronously through eventReceiver's subscribed handlers. These set the shared state (isInit,
 * token, isCreate) and forward result codes to ChannelSdkManager, ChannelListenerContainer or the
 * stored ExitListener. login, pay, accountSwitch and onExit use the sdk field, so they depend on
 * initUC having run and, for login, on the event 1 handler having set isInit.
 */
package com.jw.sdk.uc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.talvalio.sdk.SdkFunction;
import com.talvalio.sdk.callback.ExitListener;
import com.talvalio.sdk.callback.RealNameCallBack;
import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.plugin.PluginProtocol;
import com.talvalio.sdk.utils.StatusUtils;
import com.talvalio.sdk.wrapper.ChannelListenerContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UCPlugin implements PluginProtocol {

    /**
     * Only the event 1 handler sets this true and only the event 2 handler sets it false; login
     * uses it to choose between calling the SDK and re-running initUC.
     */
    private boolean isInit = false;
    /**
     * Set by the event 7 handler and read then cleared by the event 8 handler, so a cancel is
     * reported only when no order was created in the current pay flow.
     */
    private boolean isCreate = false;
    /**
     * Holds the sid from the event 4 handler; it stays null until then, and getLoginData returns
     * it as "token".
     */
    private String token;
    private Activity activity;
    private String pt_user_id;
    /**
     * Stays null until initUC runs, so the methods that use this field need the delayed init to
     * have happened. logout and uploadRole call UCGameSdk.defaultSdk() directly instead.
     */
    private UCGameSdk sdk;
    /**
     * Kept as a field so the event 2 handler can call initSdk again with the same parameters.
     */
    private SDKParams sdkParams;
    private ExitListener exitListener;

    @Override
    public void initApplication(Context application) {
    }

    @Override
    public void initActivity(Context activity) {
        // The cast requires the host to pass an Activity; runOnUiThread and every SDK call later
        // use this reference.
        this.activity = (Activity) activity;
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initUC();
            }
        }, 500);
    }

    @Override
    public void login(Context activity) {
        login(activity, 0);
    }

    @Override
    public void login(Context activity, int status) {
        // The status argument is ignored, and the stored activity is used instead of the
        // parameter. The real login result comes later through the event 4 or 5 handler.
        if (isInit) {
            try {
                sdk.login(this.activity, null);
            } catch (AliLackActivityException e) {
                ChannelSdkManager.getInstance().onChannelLogined(2, null, null);
                e.printStackTrace();
            } catch (AliNotInitException e) {
                ChannelSdkManager.getInstance().onChannelLogined(2, null, null);
                e.printStackTrace();
            }
        } else {
            // Reports code 2, the same code the failure paths above use, then starts init again so
            // a later login attempt can succeed.
            ChannelSdkManager.getInstance().onChannelLogined(2, null, null);

            initUC();
        }
        // Cleared on every path as soon as the request has been handed off, without waiting for
        // the asynchronous result.
        SdkFunction.isLogining = false;
    }

    @Override
    public boolean isLogined() {
        return false;
    }

    @Override
    public void logout() {
        try {
            UCGameSdk.defaultSdk().logout(this.activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void accountSwitch(Context activity) {
        try {
            sdk.logout((Activity) activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void ownLogined(JSONObject jsonObject) {
        try {
            // If the key is missing, the JSONException is caught and pt_user_id keeps its previous
            // value.
            pt_user_id = jsonObject.getString("pt_user_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void passPayInfo(Map map) {

    }

    @Override
    public JSONObject getLoginData() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("uid", "");
            // With org.json, putting a null value removes the key, so "token" is absent until
            // login has succeeded.
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JSONObject getPayData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pt_user_id", pt_user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void verifyRealName(RealNameCallBack resultCallBack) {
        // Always reports 0 with a fixed message and does not query the SDK.
        resultCallBack.onResult(0, "未获得实名信息");
    } // 实名验证方法

    @Override
    public void splashAction(Context activity) {
    }

    @Override
    public void pay(JSONObject jsonObject) throws JSONException {
        // Maps the host's order JSON onto UC keys (extents→callbackInfo, orderid→cpOrderId,
        // accountid→accountId). optString yields "" for missing keys, and the sign is passed
        // through unchanged.
        final SDKParams params = new SDKParams();
        params.put("callbackInfo", jsonObject.optString("extents"));
        params.put("amount", jsonObject.optString("amount"));
        params.put("cpOrderId", jsonObject.optString("orderid"));
        params.put("accountId", jsonObject.optString("accountid"));
        params.put("signType", "MD5");
        params.put("sign", jsonObject.optString("sign"));
        Log.e("sdkiiiii", "uc pay = " + params.toString());
        // The SDK call is posted to the UI thread. Only thrown exceptions report code 4 here;
        // order creation and user exit arrive later through the event 7 and 8 handlers.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    sdk.pay(activity, params);
                } catch (AliLackActivityException e) {
                    ChannelSdkManager.getInstance().onChannelPay(4, "pay fail", null);
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    ChannelSdkManager.getInstance().onChannelPay(4, "pay fail", null);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void uploadRole(Map data) {

        SDKParams params = new SDKParams();
        // Each field falls back to a default through safelyGet; a missing create_time becomes the
        // current epoch milliseconds as a string.
        params.put("roleId", safelyGet(data, "role_id", "0"));
        params.put("roleName", safelyGet(data, "role_name", "无"));
        params.put("roleLevel", safelyGet(data, "level", "0"));
        params.put("roleCTime", safelyGet(data, "create_time", System.currentTimeMillis() + ""));
        params.put("zoneId", safelyGet(data, "server_id", "0"));
        params.put("zoneName", safelyGet(data, "server_name", "无"));
        try {
            UCGameSdk.defaultSdk().submitRoleData(activity, params);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestory(Context activity) {

        sdk.unregisterSDKEventReceiver(eventReceiver); // 必须在Activity结束时取消事件广播注册

    }

    @Override
    public void onExit(ExitListener listener) {
        // Stored before calling exit so the event 15 and 16 handlers can reach it; if exit throws,
        // onCancel is called at once instead.
        exitListener = listener;
        try {
            sdk.exit(activity, null);
        } catch (AliLackActivityException e) {
            listener.onCancel();
            e.printStackTrace();
        } catch (AliNotInitException e) {
            listener.onCancel();
            e.printStackTrace();
        }
    }


    @Override
    public HashMap<String, Object> getLoginResult() {
        return null;
    }

    @Override
    public HashMap<String, Object> geyPayResult() {
        return null;
    }

    @Override
    public HashMap<String, Object> getLoginExt() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public HashMap<String, Object> getPayExt() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("channel_sdk_version", Configurationer.getChannelConf().getValue("channel_sdk_version").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public void loginDataCallback(JSONObject jsonObject) {

    }


    private void initUC() {
        sdk = UCGameSdk.defaultSdk();
        sdkParams = new SDKParams();

        sdk.registerSDKEventReceiver(eventReceiver);
        ParamInfo gameParamInfo = new ParamInfo();
        // Integer.parseInt throws NumberFormatException if the configured appid is not numeric,
        // and that exception is not caught here.
        gameParamInfo.setGameId(Integer.parseInt(Configurationer.getChannelConf().getAppid()));
        // The SDK orientation follows the Activity's current orientation at the time of init.
        if (StatusUtils.isLandscape(activity)) {
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        }

        sdkParams.put("gameParams", gameParamInfo); //gameParamInfo为ParamInfo
        try {
            sdk.initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }


    }


    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        int logoutCount = 0;

        @Subscribe(event = 1)
        private void onInitSucc() {
            isInit = true;
            Log.i("UC SDK", "init success");
        }

        @Subscribe(event = 2)
        private void onInitFail() {
            isInit = false;
            try {
                // Retries at once with the same sdkParams, and it does so again each time event 2
                // arrives.
                sdk.initSdk(activity, sdkParams);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            }
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {

            // Stored before notifying so that getLoginData already returns the new sid when the
            // host reacts to code 1.
            token = sid;

            // Code 1 is reported from a background thread after 500 ms; if that thread is
            // interrupted, no success is reported.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        ChannelSdkManager.getInstance().onChannelLogined(1, "login success", null);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();


        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            ChannelSdkManager.getInstance().onChannelLogined(2, null, null);

        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // Code 5 is reported when the order is created, not when payment is confirmed; the log
            // text states that the client gets no payment-success callback and that the server
            // callback decides the order.
            isCreate = true;
            ChannelSdkManager.getInstance().onChannelPay(5, "pay success", null);
            if (orderInfo != null) {
                String rspMsg = new StringBuilder().append(String.format("'orderId':'%s'", orderInfo.getOrderId())).append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount())).append(String.format("'payWay':'%s'", orderInfo.getPayWay())).append(String.format("'payWayName':'%s'", orderInfo.getPayWayName())).toString();
                Log.i("UC SDK", "onCreateOrderSucc:此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准:callback orderInfo = " + rspMsg);
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            // Example: event 7 then event 8 gives isCreate true, so no cancel is sent, and the
            // flag is reset. Event 8 with no order gives code 3.
            if (!isCreate) {
                ChannelSdkManager.getInstance().onChannelPay(3, "pay cancel", null);
            }
            isCreate = false;
            if (orderInfo != null) {
                String rspMsg = new StringBuilder().append(String.format("'orderId':'%s'", orderInfo.getOrderId())).append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount())).append(String.format("'payWay':'%s'", orderInfo.getPayWay())).append(String.format("'payWayName':'%s'", orderInfo.getPayWayName())).toString();
                Log.i("UC SDK", "onCreateOrderSucc:此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准:callback orderInfo = " + rspMsg);
            }
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            // Depends on onExit having stored the listener before this event arrives.
            exitListener.onConfirm();
        }

        @Subscribe(event = 16)
        private void onExitCanceled() {
            exitListener.onCancel();
        }


//////切换账号////////
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            // Both logout and accountSwitch lead here. After reporting code 7, login is retried
            // 1.5 s later with status 1 through a Handler bound to the thread that delivered the
            // event.
            ChannelListenerContainer.getInstance().onResult(7, null, null);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    login(activity, 1);

                }
            }, 1500);
        }

        @Subscribe(event = 14)
        private void onLogoutFail() {
            ChannelListenerContainer.getInstance().onResult(8, null, null);
        }
    };

    /**
     * A missing or empty value, or an exception thrown by the map, falls back to defValue.
     */
    private String safelyGet(Map<String, Object> data, String key, String defValue) {
        // The null check is separate because String.valueOf(null) returns the text "null".
        // Example: {"level":12} gives "12", {"level":""} gives the default, and a null map throws
        // NPE, which is caught and returns the default.
        String value = null;
        try {
            value = String.valueOf(data.get(key));
            if (data.get(key) == null || value.equals("")) {
                value = defValue;
            }
        } catch (Exception err) {
            return defValue;
        }
        return value;
    }


}

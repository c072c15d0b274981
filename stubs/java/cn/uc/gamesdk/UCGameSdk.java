// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here).
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Sign-in and billing of the channel. Results arrive as events on the main thread, at the
 * receivers' methods marked with Subscribe: 1 init, 4 login (sid), 13 logout, 7 order created,
 * 8 pay page left, 15/16 exit confirmed/cancelled. The user leaves the pay page without paying
 * unless payWith chose a way to pay. A receiver that fails is logged and the others still get
 * the event.
 */
public class UCGameSdk {
    private static final UCGameSdk sdk = new UCGameSdk();
    private static int payWay;
    private static String payWayName;
    private final Set<SDKEventReceiver> receivers = new CopyOnWriteArraySet<>();
    private boolean inited;
    private int orders;
    private SDKParams roleData;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    /**
     * The way the user pays from now on; a null name makes the user leave unpaid.
     */
    public static void payWith(int way, String wayName) {
        payWay = way;
        payWayName = wayName;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        need(activity);
        inited = true;
        post(1);
    }

    /**
     * Posts a random sid at once, where the real SDK first shows its sign-in screen.
     */
    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(4, UUID.randomUUID().toString());
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(13);
    }

    /**
     * Sends events at once, where the real SDK first opens its pay page.
     */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        OrderInfo order = null;
        if (payWayName != null) {
            order = new OrderInfo("UC" + (++orders), Float.parseFloat((String) params.get("amount")), payWay, payWayName);
            post(7, order);
        }
        post(8, order);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        new AlertDialog.Builder(activity).setTitle("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        post(15);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        post(16);
                    }
                })
                .show();
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        roleData = params;
        Log.i("UC SDK", "submitRoleData " + params);
    }

    /**
     * The role data last submitted.
     */
    public SDKParams getRoleData() {
        return roleData;
    }

    private void need(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (!inited) {
            throw new AliNotInitException();
        }
        need(activity);
    }

    private void post(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe != null && subscribe.event() == event) {
                            try {
                                method.setAccessible(true);
                                method.invoke(receiver, Arrays.copyOf(args, method.getParameterCount()));
                            } catch (ReflectiveOperationException e) {
                                Log.e("UCGameSdk", "receiver failed on event " + event, e);
                            }
                        }
                    }
                }
            }
        });
    }
}

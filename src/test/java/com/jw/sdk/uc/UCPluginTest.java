/*
 * Robolectric tests that launch MainActivity as the app does and drive it with game messages
 * through nativeAndroid.callFromGame. They check the UC plug-in's behaviour through the UCGameSdk
 * class, the SDK server started by StandInServer, log lines under the GHZ tag, and the messages
 * sent back to the game. start can advance past UC init, then waits until the game's root frame
 * layout is the content view. login sends ReqGetUserName2 and waits until the username is no
 * longer the default "ceshi". Each test ends by advancing 600 ms, so pending delayed work runs,
 * and then destroys the activity.
 */
package com.jw.sdk.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.sh.activity.main.MainActivity;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.talvalio.sdk.SdkFunction;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import testsupport.Host;

/**
 * The channel through UCPlugin, the UC stand-in and the SDK server, from MainActivity
 * as the app starts it and the game's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class UCPluginTest {
    /**
     * Role JSON shaped as the game sends it; one test blanks roleName with replace to reach the
     * default name.
     */
    private static final String ROLE = "{\"uid\":\"u1\",\"roleId\":\"r1\",\"roleName\":\"张三\",\"sid\":3,"
            + "\"serverName\":\"一区\",\"level\":12}";
    /**
     * Pay JSON with a nested rechargeCfg that holds the amount, an id and the item name.
     */
    private static final String PAY = "{\"roleId\":\"r1\",\"sid\":3,\"orderId\":\"g100\",\"roleName\":\"张三\","
            + "\"serverName\":\"一区\",\"rechargeCfg\":{\"rmb\":6,\"id\":101,\"name\":\"60灵符\"}}";
    private ActivityController<MainActivity> controller;

    /**
     * One server serves the whole class and is started before any test.
     */
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /** Starts MainActivity, lets UC init run (500 ms) and waits until the game is entered. */
    private MainActivity start(boolean ucInit) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // Skipping the 600 ms advance leaves UC init unfinished, which is the case
        // loginBeforeUcInitFailsAndInitsUcAgain needs.
        if (ucInit) {
            Host.advance(600);
        }
        Host.until(() -> shadowOf(a).getContentView() == a.nativeAndroid.getRootFrameLayout());
        return a;
    }

    private void login(MainActivity a) {
        a.nativeAndroid.callFromGame("ReqGetUserName2", "");
        // Login finishes asynchronously. The username moving off the default is the sign that the
        // server's uid has arrived.
        Host.until(() -> !"ceshi".equals(APPData.getInstance().getUsername()));
    }

    private static boolean logged(String msg) {
        // A prefix match, because the result lines may carry more text after the status word.
        return ShadowLog.getLogsForTag("GHZ").stream().anyMatch(item -> item.msg.startsWith(msg));
    }

    private static String lastSent(MainActivity a) {
        List<String[]> sent = a.nativeAndroid.getSent();
        // Returns only the id of the newest message and needs at least one message to have been
        // sent.
        return sent.get(sent.size() - 1)[0];
    }

    @After
    public void close() {
        Host.advance(600);
        controller.destroy();
    }

    @Test
    public void loginGivesServerUidToGameAndReloads() {
        MainActivity a = start(true);
        login(a);
        String uid = (String) SdkFunction.getLoginData().get("uid");
        // The uid in the SDK's login data is ten characters long. The same value becomes the app
        // username and the ResGetUserName2 payload, and the game is then told to reload.
        assertEquals(10, uid.length());
        assertEquals(uid, APPData.getInstance().getUsername());
        assertTrue(a.nativeAndroid.getSent().stream()
                .anyMatch(m -> m[0].equals("ResGetUserName2") && m[1].equals(uid)));
        assertEquals("ResReLoadGame", lastSent(a));
        // Login also stores the server's token in the base config.
        assertEquals("12", APPConfig.getInstance().getBaseConfig().getString("token"));
    }

    @Test
    public void loginBeforeUcInitFailsAndInitsUcAgain() {
        // Without UC init finished, the first login fails and that failure starts UC init again.
        // The username keeps its default until the following login succeeds.
        MainActivity a = start(false);
        a.nativeAndroid.callFromGame("ReqGetUserName2", "");
        Host.until(() -> logged("登陆失败"));
        Host.until(() -> ShadowLog.getLogsForTag("UC SDK").stream().anyMatch(i -> i.msg.equals("init success")));
        assertEquals("ceshi", APPData.getInstance().getUsername());
        login(a);
    }

    @Test
    public void payFailsWithoutAccountIsUnpaidByDefaultAndPaidWhenUserPays() {
        MainActivity a = start(true);
        // Message 1007 is pay, and before any login it fails for lack of an account.
        a.nativeAndroid.callFromGame("1007", PAY);
        Host.until(() -> logged("支付失败"));
        login(a);
        a.nativeAndroid.callFromGame("1007", PAY);
        // With UCGameSdk left at its default, a logged-in payment ends cancelled and never
        // succeeds.
        Host.until(() -> logged("支付取消"));
        assertFalse(logged("支付成功"));
        // payWith(1, "alipay") makes UCGameSdk report a paid order. The finally block restores
        // payWith(0, null) so later tests see the default again.
        UCGameSdk.payWith(1, "alipay");
        try {
            a.nativeAndroid.callFromGame("1007", PAY);
            Host.until(() -> logged("支付成功"));
        } finally {
            UCGameSdk.payWith(0, null);
        }
    }

    @Test
    public void roleReportReachesUcWithDefaultsAndEmptyDataSendsNothing() {
        MainActivity a = start(true);
        // Message 1004 reports the role. With roleName blanked, the plug-in sends the default
        // name, and the numeric sid and level reach UC as strings.
        a.nativeAndroid.callFromGame("1004", ROLE.replace("张三", ""));
        SDKParams role = UCGameSdk.defaultSdk().getRoleData();
        assertEquals("r1", role.get("roleId"));
        assertEquals("无", role.get("roleName"));
        assertEquals("12", role.get("roleLevel"));
        assertEquals("3", role.get("zoneId"));
        assertEquals("一区", role.get("zoneName"));
        // create_time is not in the role map: the default, the current time in milliseconds.
        assertTrue(Long.parseLong((String) role.get("roleCTime")) > 0);
        // Message 1001 with an empty body submits no role data, so UCGameSdk still holds the same
        // SDKParams instance.
        a.nativeAndroid.callFromGame("1001", "");
        assertSame(role, UCGameSdk.defaultSdk().getRoleData());
    }

    @Test
    public void customerServiceOpensChatPage() throws Exception {
        MainActivity a = start(true);
        // Message 10004 opens customer service. The chat URL carries uid and an ext JSON with
        // role_id, and the page is fetched from the server to check its text.
        a.nativeAndroid.callFromGame("10004", ROLE);
        Uri chat = shadowOf(a).getNextStartedActivity().getData();
        assertEquals("/sdk/chat", chat.getPath());
        assertEquals("u1", chat.getQueryParameter("uid"));
        assertEquals("r1", new org.json.JSONObject(chat.getQueryParameter("ext")).getString("role_id"));
        try (InputStream page = new URL(chat.toString()).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("客服"));
        }
        // With getChatUrl switched off in the base config, the chat page still opens and its ext
        // carries level. The finally block restores the flag for other tests.
        APPConfig.getInstance().getBaseConfig().add("getChatUrl", false);
        try {
            a.nativeAndroid.callFromGame("10004", ROLE);
        } finally {
            APPConfig.getInstance().getBaseConfig().add("getChatUrl", true);
        }
        chat = shadowOf(a).getNextStartedActivity().getData();
        assertEquals("12", new org.json.JSONObject(chat.getQueryParameter("ext")).getString("level"));
    }

    @Test
    public void cancelAccountOpensPageLogsOutAndLogsInAgain() {
        MainActivity a = start(true);
        login(a);
        // Cancel-account opens the cancellation page with role_name and level as query parameters,
        // then logs out. The username returns to the default and the game is told to reload; after
        // 1500 ms a new login sets a real username again.
        a.nativeAndroid.callFromGame("Req_apiCancelAccount", ROLE);
        Uri page = shadowOf(a).getNextStartedActivity().getData();
        assertEquals("/sdk/cancellation", page.getPath());
        assertEquals("张三", page.getQueryParameter("role_name"));
        assertEquals("12", page.getQueryParameter("level"));
        Host.until(() -> "ceshi".equals(APPData.getInstance().getUsername()));
        assertEquals("ResReLoadGame", lastSent(a));
        Host.advance(1500);
        Host.until(() -> !"ceshi".equals(APPData.getInstance().getUsername()));
    }

    @Test
    public void changeAccountLogsOutAndKeepsAgreement() {
        MainActivity a = start(true);
        // The agreement flag is set first so the test can show that change-account's logout leaves
        // it in place.
        a.getSharedPreferences("conf", 0).edit().putString("ProtectionAgreement", "1").commit();
        a.nativeAndroid.callFromGame("Req_apiChangeAccount", "{\"ext1\":\"\"}");
        Host.until(() -> logged("登出成功"));
        assertEquals("ResReLoadGame", lastSent(a));
        assertEquals("1", a.getSharedPreferences("conf", 0).getString("ProtectionAgreement", null));
    }

    @Test
    public void backShowsUcExitDialogAndCancelStays() {
        MainActivity a = start(true);
        // Back is consumed by the activity and shows the UC exit dialog. Its negative button
        // dismisses the dialog, and the activity keeps running.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The confirm button ends in System.exit and is not pressed here.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal run on the looper before the dialog state is checked.
        Host.advance(10);
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
    }
}

/*
 * Robolectric tests of the SDK layer. They cover the real-name upload to the SDK server, how
 * ChannelSdkManager maps plug-in result codes to the codes the game's listener receives, and the
 * sorted parameter string with its signature. The server is started once for the class. Before
 * each test the SDK configuration is loaded and the application is set as the top context.
 */
package com.talvalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvalio.sdk.config.Configurationer;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.net.Utils;
import com.talvalio.sdk.upload.RealNameManager;
import com.talvalio.sdk.utils.CharUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import testsupport.Host;

/**
 * The real-name upload, a public call of the SDK, and the SDK's rules: code translation,
 * parameter order and signing.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void settings() {
        Configurationer.getInstance().load(RuntimeEnvironment.getApplication());
        ChannelSdkManager.getInstance().setTopContext(RuntimeEnvironment.getApplication());
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    @Test
    public void realNameUploadSendsOnlyItsFourKeysSigned() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", "u1");
        map.put("age", 20);
        map.put("birthday", "2005-01-01");
        map.put("isAdult", 1);
        map.put("phone", "123");
        RealNameManager.getInstance().uploadRealName(map);
        assertTrue(logged("TalvalioSdkDev", Utils.sign("age=20&birthday=2005-01-01&isAdult=1&uid=u1")));
        Host.until(() -> logged("TalvalioSdk", "real name update success"));

        map.remove("uid");
        RealNameManager.getInstance().uploadRealName(map);
        Host.until(() -> logged("TalvalioSdk", "real name update failed code:2msgmissing parameter"));
    }

    @Test
    public void pluginCodesBecomeGameCodes() {
        List<Integer> codes = new ArrayList<>();
        // Results reach the listener through a main-thread post, so the test waits until all four
        // have arrived. Pay codes 5, 3 and 9 arrive as 3, 5 and 4, and login code 2 arrives as 1.
        ChannelSdkContext.init(null, (code, msg, params) -> codes.add(code));
        ChannelSdkManager.getInstance().onChannelPay(5, null, null);
        ChannelSdkManager.getInstance().onChannelPay(3, null, null);
        ChannelSdkManager.getInstance().onChannelPay(9, null, null);
        ChannelSdkManager.getInstance().onChannelLogined(2, null, null);
        Host.until(() -> codes.size() == 4);
        assertEquals(List.of(3, 5, 4, 1), codes);
    }

    @Test
    public void sortStringOrdersKeysAndSignAppendsKeyedMd5() {
        Map<String, Object> map = new HashMap<>();
        map.put("c", "x");
        map.put("a", 1);
        map.put("b", 2);
        // getSortString orders keys through a TreeMap and joins key=value pairs with &. sign
        // appends &sign= and a 32-character hex digest to the given string.
        assertEquals("a=1&b=2&c=x", CharUtils.getSortString(map));
        assertEquals("a=1&b=2&c=x&sign=bd1a0488d51120d029a69011a8c4c761", Utils.sign("a=1&b=2&c=x"));
    }
}

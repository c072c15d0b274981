/*
 * Robolectric tests of the rules behind the version check and entering the game. APPData.initData
 * merges a parsed server reply into APPConfig's base config. Text that cannot be parsed keeps
 * every local setting, and a new ip replaces the local one, while remote versions and patch are
 * only compared. enterGame sends nothing to the game unless a username, an ip and an acceptable
 * base version are all present. The last test drives the remoteCfg message by hand to check that a
 * required app update shows a Toast instead of entering the game again.
 */
package com.sh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.sh.activity.main.MainActivity;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.Host;

/**
 * The rules the version check and the game's entry rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {

	private ActivityController<MainActivity> controller;

	@After
	public void close() {
		if (controller != null) {
			Host.advance(600);
			controller.destroy();
		}
	}

	@Test
	public void badServerTextFallsBackToLocalSettings() {
		APPConfig.getInstance().init(RuntimeEnvironment.getApplication());
		JSONConfig config = APPConfig.getInstance().getBaseConfig();
		// JSONConfig.parse returns null for text that is not JSON, and initData with null keeps
		// every local value. So the base version passes, no new app is needed, cfgNum is 4 and
		// there is no patch.
		assertNull(JSONConfig.parse("<html>502</html>"));
		APPData.getInstance().initData(JSONConfig.parse("<html>502</html>"));
		assertEquals("127.0.0.1", config.getString("ip"));
		assertTrue(APPData.getInstance().checkBaseVersionOK());
		assertFalse(APPData.getInstance().checkNeedNewAPP());
		assertEquals(4, APPData.getInstance().getCfgNum());
		assertFalse(APPData.getInstance().getPatch());
	}

	@Test
	public void remoteVersionsAndPatchAreComparedWithLocalSettings() {
		APPConfig.getInstance().init(RuntimeEnvironment.getApplication());
		JSONConfig config = APPConfig.getInstance().getBaseConfig();
		config.add("cfgNum", 0);
		APPData.getInstance().initData(JSONConfig.parse(
				"{\"ip\":\"127.0.0.2\",\"appVersion\":5,\"baseVersion\":\"1.0.3\",\"patch\":true}"));
		assertEquals("127.0.0.2", config.getString("ip"));
		// The remote versions are compared, never copied into the local settings.
		assertEquals("1.0.4", config.getString("baseVersion"));
		// With appVersion 5 in the reply, a new app is required. Remote base 1.0.3 against local
		// 1.0.4 fails the base check, and patch true is reported as given.
		assertTrue(APPData.getInstance().checkNeedNewAPP());
		assertFalse(APPData.getInstance().checkBaseVersionOK());
		assertEquals(4, APPData.getInstance().getCfgNum());
		assertTrue(APPData.getInstance().getPatch());
	}

	@Test
	public void enterGameNeedsUsernameIpAndBaseVersionAndReloadsOnSecondEntry() {
		StandInServer.start();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = controller.get();
		Host.until(() -> MainActivityTest.entered(a));
		JSONConfig config = APPConfig.getInstance().getBaseConfig();
		int sent = a.nativeAndroid.getSent().size();

		// Each of the three calls lacks one condition: first no username, then no ip, then a base
		// version of 0.9. None of them sends anything to the game.
		config.remove("username");
		a.enterGame();
		config.add("username", "ceshi");
		config.remove("ip");
		a.enterGame();
		config.add("ip", "127.0.0.1");
		config.add("baseVersion", "0.9");
		a.enterGame();
		assertEquals(sent, a.nativeAndroid.getSent().size());

		// With all three conditions met again, a second entry sends ResReLoadGame with an empty
		// body.
		config.add("baseVersion", "1.0.4");
		a.enterGame();
		assertEquals("", MainActivityTest.last(a, "ResReLoadGame"));

		// A server that asks for a newer app: a Toast, and the game is not entered again.
		APPData.getInstance().initData(JSONConfig.parse("{\"ip\":\"127.0.0.1\",\"appVersion\":5,\"baseVersion\":\"1.0.4\"}"));
		sent = a.nativeAndroid.getSent().size();
		// The remoteCfg message is handed to msgHandler directly, so its outcome can be checked at
		// once.
		a.msgHandler.handleMessage(Message.obtain(a.msgHandler, MainBaseActivity.remoteCfg));
		assertEquals("A new version of the app is required.", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, a.nativeAndroid.getSent().size());
	}
}

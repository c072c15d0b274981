/*
 * Robolectric tests of MainActivity launched as usual against the server from StandInServer. They
 * cover plug-in and runtime setup, the version check that saves server settings, the fallback when
 * the server is down, how game messages are answered, permission requests and lifecycle
 * forwarding. startEntered treats the game's root frame layout becoming the content view as the
 * game having been entered. last and logged read back the messages sent to the game and the log
 * lines. The server is started before each test, and any activity still alive afterwards is
 * destroyed after a 600 ms advance.
 */
package com.sh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import cn.uc.gamesdk.UCGameSdk;

import com.jw.sdk.uc.UCPlugin;
import com.sh.activity.main.MainActivity;
import com.sh.common.JSONConfig;
import com.sh.common.PermissionsUtils;
import com.sh.config.APPConfig;
import com.sh.data.APPData;
import com.talvalio.sdk.manager.ChannelSdkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;
import testsupport.Host;

/**
 * MainActivity started as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;

	/** Starts MainActivity and waits until the version check has let it into the game. */
	private MainActivity startEntered() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = controller.get();
		Host.until(() -> entered(a));
		return a;
	}

	static boolean entered(MainActivity a) {
		return shadowOf(a).getContentView() == a.nativeAndroid.getRootFrameLayout();
	}

	/** The last message the game was sent under id, or null. */
	static String last(MainActivity a, String id) {
		// Scans every sent message and keeps the last match, so a repeated send yields the newest
		// payload.
		String found = null;
		for (String[] m : a.nativeAndroid.getSent()) {
			if (m[0].equals(id)) {
				found = m[1];
			}
		}
		return found;
	}

	static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
	}

	@Before
	public void server() {
		StandInServer.start();
	}

	@After
	public void close() {
		// lifecycleReachesRuntimeAndChannel destroys its own activity, so close skips a second
		// destroy.
		if (controller != null && !controller.get().isDestroyed()) {
			Host.advance(600);
			controller.destroy();
		}
	}

	@Test
	public void mainStartSetsUpPluginRuntimeMessagesAndUsername() {
		MainActivity a = startEntered();
		JSONConfig config = APPConfig.getInstance().getBaseConfig();
		// The channel plug-in in use is UCPlugin, and its init success is logged only after the
		// clock is advanced.
		assertTrue(ChannelSdkManager.getInstance().getPlugin() instanceof UCPlugin);
		Host.advance(600);
		Host.until(() -> logged("UC SDK", "init success"));
		// The runtime takes gameUrl from the base config and APPConfig's preload path, and has the
		// FPS display off.
		assertEquals(config.getString("gameUrl"), a.nativeAndroid.getUrl());
		assertEquals(APPConfig.getInstance().getPreloadPath(), a.nativeAndroid.config.preloadPath);
		assertFalse(a.nativeAndroid.config.showFPS);
		assertEquals("ceshi", APPData.getInstance().getUsername());
		// Messages were registered before the username was set: the game was told it.
		assertEquals("ceshi", last(a, "ResGetUserName2"));
	}

	@Test
	public void versionCheckEntersGameAndSavesSettings() {
		startEntered();
		// After the version check, the server's base version is kept as the pre-base version, and
		// the server's ip is saved into the base config.
		assertEquals("1.0.3", APPData.getInstance().getPreBaseVersion());
		assertEquals("127.0.0.1", APPConfig.getInstance().getBaseConfig().getString("ip"));
		// The next start reads the saved copy back (the assets have no ip).
		APPConfig.getInstance().init(RuntimeEnvironment.getApplication());
		assertEquals("127.0.0.1", APPConfig.getInstance().getBaseConfig().getString("ip"));
	}

	@Test
	public void serverDownEntersOnLocalSettings() {
		// With the server stopped, the game is still entered. The ip comes from local settings,
		// and no pre-base version is recorded.
		StandInServer.stop();
		startEntered();
		assertEquals("127.0.0.1", APPConfig.getInstance().getBaseConfig().getString("ip"));
		assertNull(APPData.getInstance().getPreBaseVersion());
	}

	@Test
	public void gameMessagesAreAnsweredOrOnlyLogged() throws Exception {
		MainActivity a = startEntered();
		// A notch at the top: each margin comes from its own side's safe inset.
		a.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(
				new DisplayCutout(Insets.of(0, 40, 10, 0), null, new Rect(100, 0, 220, 40), null, null)).build());
		JSONConfig config = APPConfig.getInstance().getBaseConfig();
		// Insets are scaled to a 1136-wide design and rounded up. For example, on a 480 px wide
		// screen a 40 px top inset gives ceil(40 × 1136 / 480) = ceil(94.67) = 95. The bottom
		// margin is 0 because the cutout has no bottom inset.
		float scale = 1136f / a.getResources().getDisplayMetrics().widthPixels;
		assertEquals((int) Math.ceil(40 * scale), config.getInt("screenTopMargin"));
		assertEquals((int) Math.ceil(10 * scale), config.getInt("screenrightMargin"));
		assertEquals(0, config.getInt("screenBottomMargin"));
		a.nativeAndroid.callFromGame("ReqGetUserData", "");
		// ReqGetUserData is answered with the whole base config as text, and ReqGetVersion with
		// the local base version.
		assertEquals(config.toString(), last(a, "ResGetUserData"));
		a.nativeAndroid.callFromGame("ReqGetVersion", "");
		assertEquals("1.0.4", last(a, "ResGetVersion"));

		// A file placed in the preload cache makes ReqFixGame observable. ReqFixGame empties the
		// preload directory and then sends ResReLoadGame with an empty body.
		File cached = new File(APPConfig.getInstance().getPreloadPath(), "game/main.js");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		assertNull(last(a, "ResReLoadGame"));
		a.nativeAndroid.callFromGame("ReqFixGame", "");
		assertEquals(0, new File(APPConfig.getInstance().getPreloadPath()).list().length);
		assertEquals("", last(a, "ResReLoadGame"));

		// Messages whose id starts with @ are only logged under tag sh. Unknown ids are neither
		// answered nor logged, so the sent count must not change.
		int sent = a.nativeAndroid.getSent().size();
		a.nativeAndroid.callFromGame("@onState", "loading");
		a.nativeAndroid.callFromGame("@onError", "boom");
		a.nativeAndroid.callFromGame("ReqUnknown", "x");
		assertEquals(sent, a.nativeAndroid.getSent().size());
		assertTrue(logged("sh", "message:@onState:loading"));
		assertTrue(logged("sh", "message:@onError:boom"));
		assertFalse(ShadowLog.getLogsForTag("sh").stream().anyMatch(item -> item.msg.contains("ReqUnknown")));

		// ReqExitGame finishes the activity.
		a.nativeAndroid.callFromGame("ReqExitGame", "");
		assertTrue(a.isFinishing());
	}

	@Test
	public void requestPermissionReportsGrantedOrRefused() {
		MainActivity a = startEntered();
		List<String> results = new ArrayList<>();
		PermissionsUtils.IPermissionsResult result = new PermissionsUtils.IPermissionsResult() {
			public void granted() { results.add("granted"); }
			public void refused() { results.add("refused"); }
		};
		String[] perms = {Manifest.permission.READ_PHONE_STATE};
		// With the permission granted, requestPermission reports granted at once. Once it is
		// denied, the second call sends a request and waits. Only the denied result delivered
		// under that request's code reports refused.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
		a.requestPermission(perms, result);
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
		a.requestPermission(perms, result);
		assertEquals(List.of("granted"), results);
		int code = shadowOf(a).getLastRequestedPermission().requestCode;
		a.onRequestPermissionsResult(code, perms, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals(List.of("granted", "refused"), results);
	}

	@Test
	public void lifecycleReachesRuntimeAndChannel() throws Exception {
		MainActivity a = startEntered();
		// Pause and resume are passed on to the runtime state, and destroy sets that state to
		// exited.
		controller.pause();
		assertEquals("paused", a.nativeAndroid.getState());
		controller.resume();
		assertEquals("running", a.nativeAndroid.getState());
		Host.advance(600);
		controller.pause().stop().destroy();
		assertEquals("exited", a.nativeAndroid.getState());
		// A UC logout event no longer reaches the plug-in (it would tell the game to reload).
		int sent = a.nativeAndroid.getSent().size();
		// The logout is triggered after destroy, and the sent count is compared once the looper
		// has been advanced.
		UCGameSdk.defaultSdk().logout(a, null);
		Host.advance(0);
		assertEquals(sent, a.nativeAndroid.getSent().size());
	}
}

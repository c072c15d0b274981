package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jw.sdk.kuangbao_all.MyFirstActivity;
import com.jw.sdk.kuangbao_all.R;
import com.sh.activity.main.MainActivity;
import com.talvalio.sdk.manager.ChannelSdkManager;
import com.talvalio.sdk.upload.RealNameManager;

import java.util.List;
import java.util.Objects;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Starts the app as Android would, with Robolectric as the host: the stand-in server, then the
 * manifest's launcher activity, then the activity it starts. Prints what the screen shows, what
 * the game is sent and what the app logs. The steps of -Dgame ("ID" or "ID=JSON", split by ";")
 * are sent as the game's messages; "back" presses the Back key and "realname=JSON" calls the
 * SDK's real-name upload; -Dserver=off leaves the stand-in server stopped. Run with:
 * mvn -B test -Dtest=AppStart [-Dgame=...] [-Dserver=off]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/**
	 * Only log lines under these tags are printed; the "UCGameSdk" tag used for failed receivers
	 * is not among them.
	 */
	private static final List<String> TAGS = List.of("GHZ", "UC SDK", "TalvalioSdk", "sh");
	private Activity activity;
	private EgretNativeAndroid runtime;
	/**
	 * Counts already printed, so show() prints only what came after.
	 */
	private int sent;
	private int logs;
	/**
	 * The alert last printed, compared by identity, so a dialog still showing is printed once.
	 */
	private Object dialog;
	private String toast;

	@Test
	public void start() throws Exception {
		// Unset, or any value but "off", starts the server.
		if (!"off".equals(System.getProperty("server"))) {
			StandInServer.start();
		}
		activity = Robolectric.buildActivity(MyFirstActivity.class).setup().get();
		// Only a showing dialog is read and tapped; without one the run goes straight on.
		Dialog consent = ShadowDialog.getLatestDialog();
		if (consent != null && consent.isShowing()) {
			System.out.println("== consent dialog");
			for (int id : new int[] {R.id.fx_id_real_tip, R.id.fx_tv_new_rule, R.id.fx_btn_realname_next,
					R.id.fx_btn_realname_ok}) {
				System.out.println(((TextView) consent.findViewById(id)).getText());
			}
			System.out.println("== tap: " + ((TextView) consent.findViewById(R.id.fx_btn_realname_ok)).getText());
			consent.findViewById(R.id.fx_btn_realname_ok).performClick();
		}
		// Runs 100 ms of posted work so the tap can start the next activity.
		Host.advance(100);
		// Null when nothing was started, which fails the run on the next line.
		Intent next = shadowOf(activity).getNextStartedActivity();
		System.out.println("== started: " + next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		activity = main;
		runtime = main.getNativeAndroid();
		// Waits up to ten seconds for the runtime's root view to be attached.
		Host.until(() -> runtime.getRootFrameLayout().getParent() != null);
		settle();
		System.out.println("== MainActivity: the runtime's root view is the content view; game url "
				+ runtime.getUrl());
		show();
		// An unset property gives one blank step, which is skipped.
		for (String step : System.getProperty("game", "").split(";")) {
			if (step.isBlank()) {
				continue;
			}
			System.out.println("== " + step);
			// Limit 2 keeps later '=' signs in the message: "pay={"a":"b=c"}" gives id "pay" and
			// message {"a":"b=c"}.
			String[] parts = step.split("=", 2);
			if (parts[0].equals("back")) {
				main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else if (parts[0].equals("realname")) {
				// Needs "=JSON"; without it parts[1] throws.
				RealNameManager.getInstance().uploadRealName(ChannelSdkManager.toMap(new JSONObject(parts[1])));
			} else {
				// A step without "=" sends an empty message.
				runtime.callFromGame(parts[0], parts.length > 1 ? parts[1] : "");
			}
			settle();
			show();
		}
		StandInServer.stop();
	}

	/** Lets two seconds pass on the app's clock and in requests to the server. */
	private static void settle() throws InterruptedException {
		// 40 × 50 ms: 2000 ms on the looper's clock and about as long in real time for server
		// threads.
		for (int i = 0; i < 40; i++) {
			Host.advance(50);
			Thread.sleep(50);
		}
	}

	/** Prints what is new since the last call. */
	private void show() {
		List<ShadowLog.LogItem> items = ShadowLog.getLogs();
		for (; logs < items.size(); logs++) {
			if (TAGS.contains(items.get(logs).tag)) {
				System.out.println("log " + items.get(logs).tag + ": " + items.get(logs).msg);
			}
		}
		for (; sent < runtime.getSent().size(); sent++) {
			System.out.println("to game: " + String.join(" ", runtime.getSent().get(sent)));
		}
		// Each call takes the intent off the queue, so each is printed once.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			System.out.println("opens: " + intent.getAction() + " " + intent.getData());
		}
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (alert != null && alert != dialog && alert.isShowing()) {
			dialog = alert;
			// Needs both a negative and a positive button.
			System.out.println("dialog: " + shadowOf(alert).getTitle() + " ["
					+ alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "] ["
					+ alert.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
		}
		// Printed only on a change, so the same text twice in a row shows once.
		if (!Objects.equals(toast, ShadowToast.getTextOfLatestToast())) {
			toast = ShadowToast.getTextOfLatestToast();
			System.out.println("toast: " + toast);
		}
		System.out.println("activity finishing: " + activity.isFinishing());
	}
}

package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jw.sdk.kuangbao_all.MyFirstActivity;
import com.jw.sdk.kuangbao_all.R;
import com.sh.activity.main.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Starts the app as Android would, with Robolectric as the host: the stand-in server, then the
 * manifest's launcher activity, then each activity it starts. Prints what the screen shows.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		StandInServer.start();
		Activity activity = Robolectric.buildActivity(MyFirstActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== consent dialog");
			for (int id : new int[] {R.id.fx_id_real_tip, R.id.fx_tv_new_rule, R.id.fx_btn_realname_next,
					R.id.fx_btn_realname_ok}) {
				System.out.println(((TextView) dialog.findViewById(id)).getText());
			}
			System.out.println("== tap: " + ((TextView) dialog.findViewById(R.id.fx_btn_realname_ok)).getText());
			dialog.findViewById(R.id.fx_btn_realname_ok).performClick();
		}
		Host.advance(100);
		Intent next = shadowOf(activity).getNextStartedActivity();
		System.out.println("== started: " + next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		System.out.println("MainActivity created");
		EgretNativeAndroid runtime = main.getNativeAndroid();
		Host.until(() -> runtime.getRootFrameLayout().getParent() != null);
		System.out.println("== game entered: the runtime's root view is the content view; game url "
				+ runtime.getUrl());
		for (String[] message : runtime.getSent()) {
			System.out.println("to game: " + message[0] + " " + message[1]);
		}
		StandInServer.stop();
	}
}

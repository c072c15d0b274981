package com.sh.common;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports the outcome to one callback.
 */
public class PermissionsUtils {
	private static final PermissionsUtils instance = new PermissionsUtils();
	public static PermissionsUtils getInstance() {
		return instance;
	}

	public interface IPermissionsResult {
		void granted();

		void refused();
	}

	private static final int REQUEST_CODE = 1001;

	private IPermissionsResult result;

	/**
	 * Calls granted() at once when every permission is held, else asks for the missing ones.
	 */
	public void requestPermission(Activity activity, String[] permissions, IPermissionsResult permissionsResult) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			permissionsResult.granted();
			return;
		}
		// Only one pending callback is kept, so a second request made before the answer replaces
		// the first.
		result = permissionsResult;
		activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// Answers to other request codes are left to their own handlers.
		if (requestCode != REQUEST_CODE) {
			return;
		}
		// An empty result means the request was interrupted: nothing was granted.
		boolean allGranted = grantResults.length > 0;
		for (int grant : grantResults) {
			allGranted &= grant == PackageManager.PERMISSION_GRANTED;
		}
		if (allGranted) {
			// result is always set here, because a request is only sent after result is assigned.
			result.granted();
		} else {
			result.refused();
		}
	}
}

/*
 * Stand-in for android.support.v4.app.ActivityCompat (the support library's copy with
 * requestPermissions is not served by any registry reached here). Only the called member, doing
 * the real work through the platform call that the support library wraps on API 23 and later.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * Always the platform call; the support library itself reports results below API 23.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}

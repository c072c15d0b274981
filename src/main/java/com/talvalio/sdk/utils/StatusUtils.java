/*
 * Reports landscape when the orientation in the context's current resource configuration equals
 * the landscape constant.
 */
package com.talvalio.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen state helpers.
 */
public class StatusUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

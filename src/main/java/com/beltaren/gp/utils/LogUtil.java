/*
 * Writes debug lines under the tag PlaySDK, which StartApp selects when printing.
 */
package com.beltaren.gp.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "PlaySDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}

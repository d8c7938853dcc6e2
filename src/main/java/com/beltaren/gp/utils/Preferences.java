/*
 * Keeps the SDK's values in one private SharedPreferences file named by NAME.
 */
package com.beltaren.gp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's saved values, in SharedPreferences. Strings and booleans are kept as they are. */
public class Preferences {
    private static final String NAME = "play_sdk";

    public static Object get(Context context, String key, Object defValue) {
        // The stored object comes back with its stored type, so callers must cast to the same type
        // the key was written with.
        Object value = prefs(context).getAll().get(key);
        return value == null ? defValue : value;
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other value, including null, is saved as its String.valueOf text, so null
            // becomes the text "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory copy at once, so a get straight after sees the value, while
        // the disk write finishes later.
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}

/*
 * Reads and writes boolean flags in the private BS_CHANGE preferences file.
 */
package evnonia.bodyshape.bodyeditor.utils;

import android.content.Context;

/**
 * First-time flags kept in shared preferences: true until set.
 */
public class CustomPref {

    public static boolean getFirstTime(Context context, String key) {
        // A key that was never written reads as true.
        return context.getSharedPreferences("BS_CHANGE", Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public static void setFirstTime(Context context, String key, boolean value) {
        // commit writes synchronously before returning.
        context.getSharedPreferences("BS_CHANGE", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}

/*
 * Converts dp to pixels and reads the screen width.
 */
package evnonia.bodyshape.bodyeditor.utils;

import android.content.Context;

/**
 * Screen sizes and unit conversion.
 */
public class CustomScreenUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds: 2 dp at density 1.5 gives 3.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

/*
 * Turns dp into pixels by the screen density, rounded; for example, 10 dp at density 1.5 gives 15
 * px.
 */
package com.lanlerel.themeapk;

import android.content.Context;

/**
 * Converts sizes by the display's density.
 */
public class DisplayUtils {

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

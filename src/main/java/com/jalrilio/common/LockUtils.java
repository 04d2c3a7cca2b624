/*
 * Measures the whole display with getRealMetrics, so the size includes the areas covered by the
 * status and navigation bars.
 */
package com.jalrilio.common;

import android.app.Activity;
import android.util.DisplayMetrics;

public class LockUtils {

    public static class ScreenUtil {

        /**
         * The screen's {width, height} in pixels.
         */
        public static int[] getScreenSize(Activity activity) {
            final DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            return new int[]{metrics.widthPixels, metrics.heightPixels};
        }
    }
}

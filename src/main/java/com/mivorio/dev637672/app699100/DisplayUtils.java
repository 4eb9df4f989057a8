/*
 * Gives the grid's column sizing two screen facts: whether the orientation is landscape, and the
 * display's shorter side in pixels.
 */
package com.mivorio.dev637672.app699100;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * Column counts are made for portrait; landscape adapts them to its width.
     */
    static boolean useAdaptiveColumns(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The portrait width in pixels, which is the display's shorter side.
     */
    static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1280 by 720 px landscape screen gives 720, the same value as in portrait.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}

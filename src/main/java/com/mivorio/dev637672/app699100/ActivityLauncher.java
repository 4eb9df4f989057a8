/*
 * Starts an activity from a screen in one static call; the tile grid opens sections through it.
 */
package com.mivorio.dev637672.app699100;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}

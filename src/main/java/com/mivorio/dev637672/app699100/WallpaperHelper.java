/*
 * Static helpers that ask the package manager, through the application instance, whether any app
 * handles a Set as intent or a set-wallpaper intent, and that open the wallpaper picker through a
 * chooser.
 */
package com.mivorio.dev637672.app699100;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * True when an app takes an image through ACTION_ATTACH_DATA ("Set as").
     */
    static boolean isChooserSupported() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !MivorioApplication.getInstance().getPackageManager()
                .queryIntentActivities(intent, 0).isEmpty();
    }

    static boolean hasWallpaperPicker() {
        return !MivorioApplication.getInstance().getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_SET_WALLPAPER), 0).isEmpty();
    }

    static void openWallpaperPicker(Activity activity) {
        // The chooser makes the user pick the picker app even when a default exists.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}

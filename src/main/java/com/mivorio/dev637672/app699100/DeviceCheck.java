/*
 * Two static device helpers. One builds the chooser that shares the app's name and store link. The
 * other reports whether wallpapers can be set on this device. The wallpaper check reads through
 * the application instance, so MivorioApplication.onCreate must have run first.
 */
package com.mivorio.dev637672.app699100;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class DeviceCheck {
    private DeviceCheck() {
    }

    /**
     * A chooser to share the app itself: its name and its store link.
     */
    static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }

    /**
     * True when the device has no wallpaper or forbids setting it; both checks exist from API 24.
     */
    static boolean isWallpaperUnsupported() {
        // Neither check exists before API 24, so older devices are treated as supporting
        // wallpapers.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}

/*
 * Two static helpers for the screens. One finds where the current activity stands in the
 * activity_000_classes section list. The other answers the About menu item. Both read only
 * resources and the package manager, keep no state, and may be called in any order once the
 * activity exists.
 */
package com.mivorio.dev637672.app699100;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

public final class AppIdProvider {
    private AppIdProvider() {
    }

    /**
     * The context's position in activity_000_classes, or -1 when it is not listed. Entries are
     * names relative to the package; the first match wins.
     */
    static int getId(Context context) {
        String[] classNames = context.getResources().getStringArray(R.array.activity_000_classes);
        String name = context.getClass().getName();
        for (int i = 0; i < classNames.length; i++) {
            // This matches only when the class's full name is the package name, a dot and the
            // entry. For example, an entry Gallery112745 at index 0 gives 0 for
            // com.mivorio.dev637672.app699100.Gallery112745.
            if (name.equals(context.getPackageName() + "." + classNames[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Handles dashboard_options_menu's About item with a dialog of the app's name and version;
     * any other item is left to the caller.
     */
    static boolean handleOptionsItem(Activity activity, MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.about) {
            return false;
        }
        String versionName;
        try {
            versionName = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves the dialog with an empty message instead of failing.
            versionName = "";
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(versionName)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        return true;
    }
}

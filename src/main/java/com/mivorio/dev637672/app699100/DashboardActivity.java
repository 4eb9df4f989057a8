/*
 * Base screen for dashboard activities that sets up the action bar, ads and the options menu.
 * Subclasses decide through two hooks whether the title is hidden and whether a content ad is
 * loaded. When the title stays, onCreate finds this activity's position in getActivityClasses and
 * keeps it in currentIndex. The menu adds a share item that opens the intent from
 * DeviceCheck.createShareIntent. Other items go first to AppIdProvider.handleOptionsItem and then
 * to the superclass.
 */
package com.mivorio.dev637672.app699100;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * Position of this class in getActivityClasses, or -1 while unknown or when no entry matches.
     */
    int currentIndex = -1;
    private ImageView imageView;

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowContentAd();

    @Override
    public void onCreate(Bundle bundle) {
        int index;
        int i = 0;
        super.onCreate(bundle);
        if (shouldHideActionBar()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(false);
            }
        } else if (this.currentIndex == -1) {
            // Entries are names relative to the package: with package a.b and class a.b.Home, an
            // array of Settings and Home yields index 1.
            String[] classNames = getActivityClasses();
            String name = getClass().getName();
            String packagePrefix = getPackageName() + ".";
            int count = classNames.length;
            index = -1;
            while (i < count) {
                if (name.equals(packagePrefix + classNames[i])) {
                    index = i;
                    break;
                }
                i++;
            }
            this.currentIndex = index;
        }
        if (shouldShowContentAd()) {
            AdBannerLoader.load(this, findViewById(R.id.contentAdLayout),
                    AdSettings.Placement.CONTENT);
        }
        // Runs whether or not a content ad was requested here.
        AdBannerLoader.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view's drawables and the field, so neither holds them after destroy.
        if (this.imageView != null) {
            this.imageView.setImageDrawable(null);
            this.imageView.setBackgroundDrawable(null);
            this.imageView = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (shareItem != null) {
            // Keeps share on the action bar.
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        // Returning the superclass result lets it decide whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.share) {
            startActivity(DeviceCheck.createShareIntent(this));
            return true;
        } else if (AppIdProvider.handleOptionsItem(this, menuItem)) {
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }
}

/*
 * Base class for every screen. onCreate applies the theme, then lets a subclass veto the screen
 * through isActivityDisabled. Subclasses call setupActivity after super.onCreate, and it asks them
 * for their layout and title. The remaining protected methods are hooks with defaults that
 * subclasses override to change navigation and behaviour.
 */
package com.mivorio.dev637672.app699100;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the manifest's theme (or a subclass's override of it), sets up
 * the layout, title and Up arrow, and closes screens whose device feature is missing.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract void setContentLayout();

    protected abstract String getActivityTitle();

    public abstract String[] getActivityClasses();

    @Override
    public void onCreate(Bundle bundle) {
        // The theme must be set before super.onCreate so AppCompat builds its decor with it.
        setTheme(getThemeResId());
        super.onCreate(bundle);
        if (isActivityDisabled()) {
            // finish only schedules the close, so a subclass's onCreate still continues after
            // super.onCreate returns.
            finish();
        }
    }

    /**
     * The theme the manifest gives this activity, or the application's when it gives none.
     * Public: it overrides ContextThemeWrapper's own (hidden) public getThemeResId.
     */
    public int getThemeResId() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return R.style.AppTheme;
        }
    }

    protected void setupActivity() {
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null for themes without an action bar. The home screen gets no Up
        // arrow because it has no screen to go back to.
        if (actionBar != null && !isHomeActivity()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up leaves the screen, going back to the one that started it.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected boolean isHomeActivity() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected String getActivityType() {
        return "";
    }

    protected String getNavigationDescription() {
        // Defaults to the title, so a screen overrides this only when the two differ.
        return getActivityTitle();
    }

    protected boolean isActivityDisabled() {
        return false;
    }

    public void refreshAds() {
        AdBannerLoader.refresh();
    }

    /**
     * Tells whether a screen needs a device feature that the device lacks; "none" needs nothing.
     */
    static class FeatureChecker {
        boolean isDisabled(Activity activity, String feature) {
            // A feature name the package manager does not report counts as missing, so it disables
            // the screen.
            return !"none".equals(feature)
                    && !activity.getPackageManager().hasSystemFeature(feature);
        }
    }
}

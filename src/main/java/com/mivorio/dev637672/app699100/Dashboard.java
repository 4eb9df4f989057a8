/*
 * Sets up the shared dashboard base as the home screen. It keeps its action bar, shows a content
 * ad, lists every section in activity_000_classes and takes the app's name as its title; being
 * home, it gets no Up arrow.
 */
package com.mivorio.dev637672.app699100;

/**
 * The launcher: the home screen listing the app's sections.
 */
public class Dashboard extends DashboardActivity {

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowContentAd() {
        return true;
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isHomeActivity() {
        return true;
    }
}

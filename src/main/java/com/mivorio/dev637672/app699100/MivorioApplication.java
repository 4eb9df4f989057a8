/*
 * Keeps the running Application in a static field so helper classes without a context can reach
 * it.
 */
package com.mivorio.dev637672.app699100;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    /**
     * The running application, for code that has no context of its own. Set in onCreate, before
     * any activity or provider call needs it.
     */
    public static MivorioApplication getInstance() {
        // Returns null if read before onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

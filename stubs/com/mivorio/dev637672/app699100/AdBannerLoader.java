// Stand-in for the ad network's banner loader. Ads are not rebuilt and no ad network is reachable
// here: nothing is loaded and the banner layout stays empty.
package com.mivorio.dev637672.app699100;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    static void load(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
    }

    static void refresh() {
    }
}

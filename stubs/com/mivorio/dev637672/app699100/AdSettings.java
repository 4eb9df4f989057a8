// Stand-in for the ad settings: only the placement that the screens ask for.
package com.mivorio.dev637672.app699100;

public final class AdSettings {
    private AdSettings() {
    }

    enum Placement { CONTENT }
}

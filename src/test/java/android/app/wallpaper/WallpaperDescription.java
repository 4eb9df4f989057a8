package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in
 * its method signatures, and android-all 35 lacks it, so WallpaperManager fails to initialise
 * without it. Never instantiated.
 */
public final class WallpaperDescription {
}

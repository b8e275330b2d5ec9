package android.app.wallpaper;

/**
 * Stand-in for a platform class of a later Android release than the android-all jar the tests run
 * on: Robolectric's WallpaperManager shadow names it in a method signature, so WallpaperManager
 * cannot load without it. Nothing uses it.
 */
public final class WallpaperDescription {
}

package com.belrinia.jvproject8686;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

/**
 * How the platform lets the app set a wallpaper.
 */
final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /**
     * @return true when external storage is mounted, so a photo can be saved and handed to a
     *         "set as" chooser.
     */
    static boolean prefersSetAs() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return true on platforms without WallpaperManager (before ECLAIR), where the system
     *         wallpaper picker is shown instead.
     */
    static boolean isFallbackAvailable() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    /**
     * Shows the system wallpaper picker.
     */
    static void showFallback(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}

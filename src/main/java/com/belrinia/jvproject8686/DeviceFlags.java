package com.belrinia.jvproject8686;

import android.content.res.Resources;

/**
 * What the device allows, as its platform configuration tells it.
 */
final class DeviceFlags {
    private DeviceFlags() {
    }

    /**
     * @return true when the platform is configured without a wallpaper service.
     */
    static boolean isWallpaperDisabled() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
        return id != 0 && !system.getBoolean(id);
    }
}

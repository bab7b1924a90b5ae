package com.belrinia.jvproject8686;

import android.content.Context;

/**
 * Reads the display mode of a screen.
 */
final class DisplayModeHelper {
    private DisplayModeHelper() {
    }

    /**
     * @return the current orientation, one of the Configuration.ORIENTATION_ values.
     */
    static int getDisplayMode(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}

/*
 * Starts another screen from the given activity by handing the intent straight to it, keeping no
 * state.
 */
package com.belrinia.jvproject8686;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves between the app's screens.
 */
final class ActivityNavigator {
    private ActivityNavigator() {
    }

    static void startActivity(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}

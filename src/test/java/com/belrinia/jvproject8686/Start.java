/*
 * Boots the app as the launcher would: it asks the package manager for the launch intent and
 * builds that activity. It then idles the main looper repeatedly until AsyncTask's pool has no
 * running or queued work, so decoded images have been posted to their views. A last idle applies
 * those posts. The decor view is then drawn into an ARGB bitmap and written as a PNG file.
 */
package com.belrinia.jvproject8686;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the manifest's launcher activity under Robolectric and saves its window as
 * target/screen.png. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest; asSubclass throws ClassCastException if it is
        // not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        View window = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
        /* let the loader decode the pictures off the main thread, then show them */
        ThreadPoolExecutor loader = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The sleep gives background tasks time to run before each check, and do-while guarantees
        // at least one idle even when the pool starts empty.
        do {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        } while (loader.getActiveCount() > 0 || !loader.getQueue().isEmpty());
        // A task can post its onPostExecute just before the pool reports empty, leaving that
        // message unrun; this idle runs it before drawing.
        shadowOf(getMainLooper()).idle();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

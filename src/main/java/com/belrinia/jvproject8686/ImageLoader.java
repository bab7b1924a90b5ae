package com.belrinia.jvproject8686;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Keeps the drawables decoded from the assets, and starts the task that decodes a missing one.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    final Context context;
    /* decoded drawables by asset path */
    final LruCache<String, BitmapDrawable> cache = new LruCache<>(64);

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * @return the cached drawable for the path, or null after starting the task that decodes it.
     */
    public BitmapDrawable getDrawable(String path, ThumbnailTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }
}

/*
 * Decodes one asset on the executor thread and stores it in the ImageLoader's shared cache under
 * its path. Back on the main thread, it sets the drawable on the ImageView only if the view's tag
 * still equals that path. A view that was retagged for another picture therefore never receives a
 * stale one. A missing or undecodable asset yields null and leaves the view unchanged.
 */
package com.belrinia.jvproject8686;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, caches it in the ImageLoader, and shows it on the
 * ImageView while the view's tag still names that asset.
 */
public class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;
    private final ImageLoader imageLoader;

    public ThumbnailTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        // The loader singleton supplies the application context and the cache that doInBackground
        // uses.
        this.imageLoader = ImageLoader.getInstance(imageView.getContext());
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream is = imageLoader.context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(imageLoader.context.getResources(), bitmap);
            // The cache is filled even if the view has since been retagged, so a later request for
            // the same path finds the drawable.
            imageLoader.cache.put(path, drawable);
            return drawable;
        } catch (IOException ioe) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}

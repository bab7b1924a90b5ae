/*
 * Shows one full photo, chosen by the extra "index_position", from the gallery's asset folder.
 * onCreate lets the base class check the feature and set the layout, then sets the title and
 * builds the asset path from the photo file list. It tags the ImageView with that path and asks
 * the shared ImageLoader for it. A cached drawable is shown at once; otherwise the loader starts a
 * ThumbnailTask that shows the decoded photo later if the view's tag still matches.
 */
package com.belrinia.jvproject8686;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Gallery130134_Content: one photo of the Photo Index, the one at extra "index_position".
 */
public class Gallery130134_Content extends AndromoActivity {
    private static AndromoActivity.FeatureGate featureGate = new AndromoActivity.FeatureGate();

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery130134_activity_title);
    }

    @Override
    protected final boolean checkFeature() {
        // The gate shown accepts only "none", so with it this check passes.
        return featureGate.isAvailable(this, "none");
    }

    @Override
    protected final void initContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected final boolean shouldShowBanner() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViews();
        // A missing extra gives 0, the first photo; a position past the end of the file array
        // throws ArrayIndexOutOfBoundsException on the next line.
        int position = getIntent().getIntExtra("index_position", 0);
        String photoPath = "Gallery130134/gallery_750992_660614_130134/"
                + getResources().getStringArray(R.array.Gallery130134_photo_files)[position];
        ImageView photo = findViewById(R.id.photo);
        // ThumbnailTask compares this tag with its path before showing its result, so the tag has
        // to be set before the loader may start the task.
        photo.setTag(photoPath);
        BitmapDrawable drawable = ImageLoader.getInstance(this).getDrawable(photoPath, new ThumbnailTask(photo, photoPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
    }
}

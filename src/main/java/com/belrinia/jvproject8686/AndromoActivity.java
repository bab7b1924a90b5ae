package com.belrinia.jvproject8686;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: sets the content of a screen whose feature is available, and shows
 * its title.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether a feature of the app may be used. "none" names no feature and needs nothing;
     * no other feature is available.
     */
    public static class FeatureGate {
        public boolean isAvailable(Context context, String feature) {
            return "none".equals(feature);
        }
    }

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    /* true when the screen's feature is available */
    protected abstract boolean checkFeature();

    protected abstract void initContentView();

    protected abstract boolean shouldShowBanner();

    public abstract String[] getActivityClasses();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkFeature()) {
            initContentView();
        } else {
            /* the feature is not available: the screen shows nothing and closes */
            finish();
        }
    }

    /**
     * Shows the screen's title.
     */
    protected void setUpViews() {
        setTitle(getActivityTitle());
    }
}

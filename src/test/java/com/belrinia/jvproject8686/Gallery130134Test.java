package com.belrinia.jvproject8686;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery130134Test {
    static final String FOLDER = "Gallery130134/gallery_750992_660614_130134/";

    Gallery130134 index;

    @Before
    public void openIndex() {
        index = Robolectric.buildActivity(Gallery130134.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    View cell(int position) {
        return ((RecyclerView) index.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the check holds: the loader decodes off the main thread. */
    static void waitFor(BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 500 && !check.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(check.getAsBoolean());
    }

    static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    Bitmap asset(String name) throws IOException {
        try (InputStream is = index.getAssets().open(FOLDER + name)) {
            return BitmapFactory.decodeStream(is);
        }
    }

    @Test
    public void browseShowsEachThumbnailFromTheAssets() throws Exception {
        assertEquals("Photo Index", index.getTitle().toString());
        String[] thumbnails = index.getResources().getStringArray(R.array.Gallery130134_photo_index_files);
        assertEquals(thumbnails.length, ((RecyclerView) index.findViewById(R.id.recycler)).getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = cell(i).findViewById(R.id.thumbnail);
            waitFor(() -> shown(thumbnail) != null);
            assertTrue(shown(thumbnail).sameAs(asset(thumbnails[i])));
        }
    }

    @Test
    public void tapOpensThatPhoto() throws Exception {
        cell(1).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery130134_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
        Gallery130134_Content content = Robolectric.buildActivity(Gallery130134_Content.class, started).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        waitFor(() -> shown(photo) != null);
        Bitmap second = asset(index.getResources().getStringArray(R.array.Gallery130134_photo_files)[1]);
        assertEquals(second.getPixel(0, 0), shown(photo).getPixel(0, 0));
        assertTrue(shown(photo).sameAs(second));
    }

    /** Long-presses the cell and chooses the item of that group in the context menu. */
    void choose(int position, int group) {
        assertTrue(cell(position).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(index.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(2, items.getCount());
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getGroupId() == group) {
                shadowOf(menu).clickOnItem(i);
            }
        }
    }

    @Test
    public void shareServesThePhotoToTheReceivingApp() throws Exception {
        choose(2, 3);
        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String photo = FOLDER + index.getResources().getStringArray(R.array.Gallery130134_photo_files)[2];
        assertEquals("content://com.belrinia.jvproject8686.provider.FileAssetProvider/" + photo, stream.toString());
        ContentResolver resolver = index.getContentResolver();
        assertEquals("image/jpeg", resolver.getType(stream));
        try (InputStream shared = resolver.openInputStream(stream); InputStream asset = index.getAssets().open(photo)) {
            assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
        }
    }

}

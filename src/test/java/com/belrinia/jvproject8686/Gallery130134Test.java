/*
 * Tests the photo index screen and the photo screen under Robolectric, with native graphics so
 * that bitmaps decode and compare by pixel. Each test starts from a freshly set-up index activity
 * and an idled main looper. Helpers find a grid cell's view, poll until a background decode has
 * shown a bitmap, and read assets for comparison. Another helper opens a cell's context menu and
 * picks an item by group id. The tests cover the feature gate, the thumbnails, tapping through to
 * a photo, sharing through FileAssetProvider, and the wallpaper flow.
 */
package com.belrinia.jvproject8686;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery130134Test {
    /**
     * This is the asset folder for both thumbnails and photos; the photo screen builds the same
     * prefix.
     */
    static final String FOLDER = "Gallery130134/gallery_750992_660614_130134/";

    Gallery130134 index;

    @Before
    public void openIndex() {
        // setup drives create, start and resume, so the grid has laid out its cells before a test
        // looks them up.
        index = Robolectric.buildActivity(Gallery130134.class).setup().get();
        // Runs main-thread work posted during setup.
        shadowOf(getMainLooper()).idle();
    }

    View cell(int position) {
        // findViewHolderForAdapterPosition gives null for a cell that is not laid out, which then
        // throws here, so callers must pass a position that is on screen.
        return ((RecyclerView) index.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the check holds: the loader decodes off the main thread. */
    static void waitFor(BooleanSupplier check) throws InterruptedException {
        // Allows up to 500 rounds of 10 ms, about five seconds. Each sleep lets the executor
        // thread progress, and each idle runs any onPostExecute it posted.
        for (int i = 0; i < 500 && !check.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // Fails the test if the check still does not hold after the limit.
        assertTrue(check.getAsBoolean());
    }

    static Bitmap shown(ImageView view) {
        // Gives null when the view shows nothing or a drawable that is not a bitmap, which is what
        // waitFor polls on.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    String photoPath(int position) {
        return FOLDER + index.getResources().getStringArray(R.array.Gallery130134_photo_files)[position];
    }

    Bitmap asset(String path) throws IOException {
        try (InputStream is = index.getAssets().open(path)) {
            // Decodes the same way ThumbnailTask does, so sameAs compares like with like.
            return BitmapFactory.decodeStream(is);
        }
    }

    @Test
    public void featureGateOpensOnlyForNone() {
        AndromoActivity.FeatureGate gate = new AndromoActivity.FeatureGate();
        // Only the exact name "none" opens the gate; another name such as "wallpaper" is refused.
        assertTrue(gate.isAvailable(index, "none"));
        assertFalse(gate.isAvailable(index, "wallpaper"));
    }

    @Test
    public void browseShowsEachThumbnailFromTheAssets() throws Exception {
        assertEquals("Photo Index", index.getTitle().toString());
        String[] thumbnails = index.getResources().getStringArray(R.array.Gallery130134_photo_index_files);
        // Every thumbnail has an attached child view, so the whole index fits in the test window
        // and cell(i) works for each i.
        assertEquals(thumbnails.length, ((RecyclerView) index.findViewById(R.id.recycler)).getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = cell(i).findViewById(R.id.thumbnail);
            waitFor(() -> shown(thumbnail) != null);
            // Comparing pixels against the asset decoded directly proves that cell i shows
            // thumbnail i.
            assertTrue(shown(thumbnail).sameAs(asset(FOLDER + thumbnails[i])));
        }
    }

    @Test
    public void tapOpensThatPhoto() throws Exception {
        // Uses cell 1 so the check cannot pass through the photo screen's fallback to position 0.
        cell(1).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery130134_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from position 0.
        assertEquals(1, started.getIntExtra("index_position", -1));
        // Starts the photo screen with the captured intent, as the system would.
        Gallery130134_Content content = Robolectric.buildActivity(Gallery130134_Content.class, started).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        waitFor(() -> shown(photo) != null);
        Bitmap second = asset(photoPath(1));
        assertTrue(shown(photo).sameAs(second));
    }

    /** Long-presses the cell and chooses the item of that group in the context menu. */
    void choose(int position, int group) {
        // performLongClick returns true only when something consumed the long press, here by
        // showing the context menu.
        assertTrue(cell(position).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(index.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
        ListAdapter items = menu.getListView().getAdapter();
        // The menu has two items; the tests use group 1 for wallpaper and group 3 for share.
        assertEquals(2, items.getCount());
        for (int i = 0; i < items.getCount(); i++) {
            // Items are picked by group id rather than index, so their order in the menu does not
            // matter.
            if (((MenuItem) items.getItem(i)).getGroupId() == group) {
                shadowOf(menu).clickOnItem(i);
            }
        }
    }

    @Test
    public void shareServesThePhotoToTheReceivingApp() throws Exception {
        // Picks the share item, group 3, on cell 2.
        choose(2, 3);
        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String photo = photoPath(2);
        // The stream is the provider authority followed by the asset path, the form
        // FileAssetProvider resolves by dropping the leading slash.
        assertEquals("content://com.belrinia.jvproject8686.provider.FileAssetProvider/" + photo, stream.toString());
        ContentResolver resolver = index.getContentResolver();
        // FileAssetProvider guesses this type from the photo's file name.
        assertEquals("image/jpeg", resolver.getType(stream));
        try (InputStream shared = resolver.openInputStream(stream); InputStream asset = index.getAssets().open(photo)) {
            // Reading through the resolver must give exactly the asset's bytes.
            assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
        }
    }

    File savedWallpaper(String name) {
        // Wallpaper copies go to a fixed folder under the public Pictures directory; the tests
        // expect wallpaper.jpg first, then wallpaper1.jpg.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Black Panther Wallpaper/" + name);
    }

    void clickDialogButton(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void wallpaperOnGrantCopiesThePhotoAndOffersItsMediaStoreRow() throws Exception {
        // Without the storage permission, choosing wallpaper first requests it with request code
        // 2.
        choose(0, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The permission request is recorded as a started activity; consuming it here makes the
        // next getNextStartedActivity return the chooser.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());
        // The grant makes later permission checks pass, and the result callback is then called
        // directly.
        shadowOf(index.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        File copy = savedWallpaper("wallpaper.jpg");
        try (InputStream asset = index.getAssets().open(photoPath(0))) {
            // The copy must match the asset byte for byte.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        // The first broadcast asks the media scanner to index the copy.
        Intent scan = shadowOf(index.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
        /* no row yet: one is inserted for the copy */
        ShadowContentResolver.InsertStatement insert = shadowOf(index.getContentResolver()).getInsertStatements().get(0);
        // The inserted row's DATA column holds the copy's absolute path.
        assertEquals(copy.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        Intent chooser = shadowOf(index).getNextStartedActivity();
        // The title identifies the set-as chooser.
        assertEquals(index.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // The attach intent points at the inserted row: the table URI plus a row id.
        assertTrue(attach.getData().toString().startsWith(insert.getUri() + "/"));

        /* the next copy gets the next name, and a row that the media scan made is found */
        RoboCursor row = new RoboCursor();
        // A one-row cursor with _ID 42 is returned for queries on the external images table.
        row.setColumnNames(Arrays.asList(MediaStore.Images.ImageColumns._ID));
        row.setResults(new Object[][] {{42}});
        shadowOf(index.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        choose(0, 1);
        // The permission is still granted, so the second choice copies at once without a new
        // request.
        assertTrue(savedWallpaper("wallpaper1.jpg").exists());
        // The row is looked up by file path, which is the query's first selection argument.
        assertEquals(savedWallpaper("wallpaper1.jpg").getAbsolutePath(), row.selectionArgs[0]);
        attach = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With a row found, the attach data is the table URI plus that row's _ID, 42, and not a
        // newly inserted row.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), attach.getData());
    }

    @Test
    public void wallpaperRefusedCopiesNothing() {
        // Makes the screen show its rationale dialog before it requests the permission.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        choose(0, 1);
        // Declining the rationale leads to no request at all.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(index).getLastRequestedPermission());
        choose(0, 1);
        // Accepting it leads to a request with code 2.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());
        // A denial copies no file and starts no chooser.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(savedWallpaper("wallpaper.jpg").exists());
        // The request intent was consumed above, so null here means nothing else was started.
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void wallpaperWithNoSetAsAppIsSetDirectlyAndToastedOnce() throws Exception {
        // With the permission granted up front, choosing wallpaper skips the request.
        shadowOf(index.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an intent that no installed app resolves fails, so the
        // screen sets the wallpaper itself through WallpaperManager.
        shadowOf(index.getApplication()).checkActivities(true);
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        // A wallpaper-changed broadcast before any choice shows no toast.
        index.sendBroadcast(changed);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        choose(1, 1);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The system wallpaper now holds the pixels of photo 1.
        assertTrue(wallpaper.sameAs(asset(photoPath(1))));
        // Setting the wallpaper does not toast by itself; the toast waits for the change
        // broadcast.
        assertEquals(0, ShadowToast.shownToastCount());
        index.sendBroadcast(changed);
        shadowOf(getMainLooper()).idle();
        // The broadcast that follows a set shows the success toast.
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        index.sendBroadcast(changed);
        shadowOf(getMainLooper()).idle();
        // The count stays 1, so only the first broadcast after a set shows a toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

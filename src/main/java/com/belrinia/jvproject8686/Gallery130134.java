/*
 * Shows the photos bundled as app assets as a scrolling grid of square thumbnails. Tapping a
 * thumbnail opens a detail screen with its position, and a long press offers "set as wallpaper"
 * and "share". onCreate sizes the grid from the display and builds the adapter from one string
 * array of thumbnail names, while getPhotoPath maps the same positions to full-size asset paths in
 * a second array. To set a wallpaper, the context menu stores pendingPosition and may request
 * storage permission; setAsWallpaper then runs, directly or from onRequestPermissionsResult. It
 * copies the asset to public storage, finds or creates its MediaStore entry and offers an
 * attach-data chooser, or streams the asset straight to WallpaperManager. wallpaperPending links
 * those direct stream calls to the broadcast receiver registered in onCreate, which shows a
 * success toast.
 */
package com.belrinia.jvproject8686;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gallery130134: Photo Index
 */
public class Gallery130134 extends AndromoActivity {
    /**
     * Static, so all instances of this activity share one gate; checkFeature queries it on each
     * call.
     */
    private static AndromoActivity.FeatureGate featureGate = new AndromoActivity.FeatureGate();

    /**
     * BroadcastReceiver for finding out when wallpaper has changed.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        /**
         * Only toasts when wallpaperPending is set, and that flag is raised only just before a
         * direct WallpaperManager.setStream call. A wallpaper set through the chooser app, or by
         * anything else, therefore produces no toast here. Clearing the flag limits the toast to
         * one per direct set.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /* grid view of photos */
    protected RecyclerView recyclerView;
    /* grid view adapter */
    PhotoIndexAdapter adapter;
    /* grid view layout manager */
    protected RecyclerView.LayoutManager layoutManager;

    /* current display mode */
    int displayMode = -1;
    private int lastIndex = -1;
    /* wallpaper and sharing allowed? */
    private boolean wallpaperAllowed = !DeviceFlags.isWallpaperDisabled();
    /**
     * Read by ThumbnailHolder and onContextItemSelected; nothing in this class changes it, so the
     * share entry is always offered.
     */
    private boolean shareAllowed = true;
    /* set while waiting for the wallpaper changed broadcast */
    private boolean wallpaperPending = false;
    /* wallpaper change broadcast receiver */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /* thumbnail size (in pixels) */
    private int thumbnailSize = 0;
    /* thumbnail grid column count */
    private int columnCount = 0;
    /* displayed layout type: 0 list, 1 grid */
    private int layoutType = 1;
    /* ask for write external storage permission */
    int permissionRequestCode;
    /**
     * Holds the chosen adapter position across the asynchronous permission request, so
     * onRequestPermissionsResult can set the same photo once access is granted.
     */
    private int pendingPosition;

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery130134_activity_title);
    }

    @Override
    protected final boolean checkFeature() {
        return featureGate.isAvailable(this, "none");
    }

    @Override
    protected final void initContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final boolean shouldShowBanner() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // finds which item is selected and call the
        // corresponding function for that item
        boolean selectionHandled = true;
        // The item id carries the adapter position and the group id carries the action, as added
        // in onCreateContextMenu (group 1 wallpaper, group 3 share). NO_POSITION (-1) appears when
        // the holder had no adapter position when the menu was built; that case is passed to the
        // base class.
        final int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch(item.getGroupId()) {
                case 1:
                    /* set as wallpaper */
                    if (wallpaperAllowed) {
                        // Request code 2 routes the permission result to case 2 of
                        // onRequestPermissionsResult. pendingPosition must be stored first,
                        // because the result arrives later in a separate callback.
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String rationale =  getString(R.string.file_save_permission_request);
                                // One listener serves both buttons. Only the positive button
                                // issues the request, so cancelling leaves the wallpaper unchanged
                                // with no further feedback.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialogInterface, int i) {
                                        switch (i) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery130134.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                // The dialog is shown and this method returns at once; the
                                // permission request happens only from the listener.
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationale)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            // The permission is already held, so the wallpaper is set immediately
                            // without going through onRequestPermissionsResult.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    break;

                case 2:
                    /* no action */
                    break;

                case 3:
                    /* share */
                    if (shareAllowed) {
                        // The MIME type is fixed to image/jpeg whatever the asset's real
                        // extension.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        // An empty file name at this position means there is no photo, so nothing
                        // is shared.
                        String filePath = getPhotoPath(position);
                        if (filePath != "") {
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                    "content://com.belrinia.jvproject8686.provider.FileAssetProvider/"
                                    + filePath));
                            // The send intent is wrapped in a chooser so the user picks the target
                            // app each time.
                            sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            startActivity(sendIntent);
                        }
                    }
                    break;

                default:
                    // Groups other than 1, 2 and 3 belong to menus built elsewhere and are left to
                    // the base activity.
                    selectionHandled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            selectionHandled = super.onContextItemSelected(item);
        }
        return selectionHandled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered once per onCreate and unregistered in onDestroy, so each
        // registration is paired with one removal over the activity's lifetime.
        IntentFilter wallpaperChangedIF = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperChangedIF);
        /* if no display mode yet, look it up */
        if (displayMode == -1) {
            // -1 marks "not yet known", so the helper is consulted only when no mode has been set.
            displayMode = DisplayModeHelper.getDisplayMode(this);
        }

        setUpViews();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            /* default grid view */
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            /* cells of at most a third of the smaller screen side */
            int gridCellMinWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / gridCellMinWidth;
            /* round up to next int */
            columnCount += columnCount < (double)display.getWidth() / gridCellMinWidth
                         ? 1 : 0;
            // This must be computed before the adapter creates any holder, because the
            // ThumbnailHolder constructor reads thumbnailSize to size each cell.
            thumbnailSize = display.getWidth() / columnCount;
            /* set view type  */
            recyclerView.setHasFixedSize(true);
            // layoutType starts at 1 and nothing here changes it, so the grid branch is the one
            // taken; 0 or any other value falls back to a vertical list.
            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoIndexAdapter(this);
            // Spacing decoration is added only for the grid layout, matching the layout manager
            // chosen above.
            if (layoutType == 1) {
                /* add grid spacing decoration */
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without this call the receiver registration would
        // remain after the activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /* This section contains housekeeping methods corresponding to this Activity's
       life cycle: onCreate, onStart, onResume, onPause, onStop and onDestroy
    */
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the value stored in permissionRequestCode by the wallpaper menu action.
            // When the dialog is cancelled grantResults is empty, so nothing happens. The return
            // skips the base class for this code.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the photo at the given position of the adapter as wallpaper.
     * @param position int position of the photo to be used.
     */
    private void setAsWallpaper(int position) {
        // Checked here as well as in onContextItemSelected, because this method is also reached
        // from onRequestPermissionsResult.
        if (wallpaperAllowed) {
            // On API 9 and later, or when WallpaperSupport prefers the "set as" flow, the photo is
            // offered to another app through a chooser. On older builds without that preference
            // the asset is streamed straight into WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                    || WallpaperSupport.prefersSetAs()) {
                if (wallpaperAllowed) {
                    String photoPath = getPhotoPath(position);
                    Uri imageUri = null;
                    if (photoPath != "") {
                        /* save to the external pictures directory and use the MediaStore... */
                        Uri savedUri = copyToGallery(position, wallpaperAllowed);
                        if (savedUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File imageFile = new File(savedUri.getPath());
                        String path = imageFile.getAbsolutePath();
                        // Find the image ID...
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{path}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (imageFile.exists()) {
                            // Doesn't exist in MediaStore but its still on the file system...
                            ContentValues existValues = new ContentValues();
                            existValues.put(MediaStore.Images.Media.DATA, path);
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, existValues);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // When the file was neither found in MediaStore nor present on disk,
                        // imageUri stays null and the method ends without any message.
                        if (imageUri != null) {  // must have found it in the MediaStore
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(imageUri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            // The grant flags let the receiving app open the MediaStore URI.
                            // NEW_TASK is added to the chooser intent itself.
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            wallpaperIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                            wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(wallpaperIntent);
                            } catch (ActivityNotFoundException anf) {
                                // The exception means no app handled the chooser intent. A
                                // fallback screen is shown if one exists; otherwise the asset is
                                // streamed directly as on old platforms.
                                if (WallpaperSupport.isFallbackAvailable()) {
                                    WallpaperSupport.showFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Raised before setStream so that the resulting
                                                // ACTION_WALLPAPER_CHANGED broadcast shows the
                                                // success toast. It is reset on failure so that a
                                                // later unrelated wallpaper change does not toast.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    // The asset stream is closed whether or not
                                                    // setStream succeeds.
                                                    is.close();
                                                }
                                            } catch (IOException ioe) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // just bail
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // This path makes no copy and no MediaStore entry; it reads the asset directly
                // into WallpaperManager.
                try {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // Same flag handshake as the fallback above: set before the call, cleared
                        // in the catch when reading or setting fails.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                    }
                } catch (IOException ioe) {
                    // just bail
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copies the image file at the given position to the pictures directory on external storage.
     * If it is successfully saved to that directory, then this method requests a media
     * scan so that the new file is accessible by wallpaper picker Intents and other apps.
     * This method makes sure it does not overwrite an existing file, so, for example,
     * if a file with the name wallpaper.jpg exists in Pictures/Black Panther Wallpaper, then this
     * method will check for and create wallpaper1.jpg, and so on.
     * @param position int position of the photo to be copied to the gallery.
     * @param forWallpaper boolean indicating the file is for wallpaper use and so should have
     *                     a generic name.
     * @return a Uri to the saved file, or null if it was not saved.
     */
    private Uri copyToGallery(int position, boolean forWallpaper) {
        Uri fileUri = null;
        String srcPath = getPhotoPath(position);
        if (srcPath != "") {
            Uri assetUri = Uri.parse(srcPath);
            if (assetUri != null) {
                File outputFile = null;
                String srcName = assetUri.getLastPathSegment();
                // The extension is everything from the last dot, for example ".png" for
                // "beach.png".
                String ext = srcName.substring(srcName.lastIndexOf("."));
                // Wallpaper copies take the generic base name "wallpaper" but keep the source
                // extension, so repeated sets produce wallpaper.png, wallpaper1.png and so on.
                // Other copies keep their original name.
                if (forWallpaper) {
                    if (srcName != null && !"".equals(srcName)) {
                        ext = srcName.substring(srcName.lastIndexOf("."));
                        srcName = "wallpaper";
                    } else {
                        srcName = "wallpaper";
                        ext = ".jpg";
                    }
                } else if (srcName == null || "".equals(srcName)) {
                    srcName = "image";
                    ext = ".jpg";
                }
                // From API 8 the public Pictures directory comes from the platform; older builds
                // assemble the same location under the external storage root. Both branches end in
                // the same named subfolder.
                File imageDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
                        ?
                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                          File.separator + "Black Panther Wallpaper")
                        :
                    new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                                + File.separator + "Black Panther Wallpaper");
                // Created when missing so that the output file has a directory to go in.
                if(!imageDir.exists()){
                    imageDir.mkdirs();
                }
                String dirPath = imageDir.getAbsolutePath();
                if (dirPath != null) {
                    dirPath = uniqueFileUri(dirPath, srcName, ext);
                }
                if (dirPath != null) {
                    fileUri = Uri.parse(dirPath);
                    if (fileUri != null) {
                        outputFile = new File(fileUri.getPath());
                    }
                }
                if (outputFile != null) {
                    try {
                        // openFd fails with an IOException for assets stored compressed in the
                        // package, and that lands in the catch below like any other copy error.
                        copyAsset(getResources().getAssets().openFd(srcPath), outputFile);
                        // Asks the media scanner to index the new file so that gallery and
                        // wallpaper apps can see it; the scan completes later, not before this
                        // method returns.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException ioe) {
                        /* failed to save image */
                        ioe.printStackTrace();
                        // A failed copy reports null, so the caller shows its failure toast.
                        fileUri = null;
                    }
                }
            }
        }
        // fileUri is null when the path is empty, no name could be made or the copy failed.
        return fileUri;
    }

    /**
     * Utility method to create a unique file URL based on a filename and
     * a directory path.
     * @param path String path to the folder.
     * @param filename String name of the file.
     * @param extension String filename extension.
     * @return String URL.
     */
    private static String uniqueFileUri(String path, String filename, String extension ) {
        // Tries the bare name first, then appends 1, 2, ... with no separator until a free name is
        // found. For example, if wallpaper.jpg and wallpaper1.jpg exist, the result ends in
        // /wallpaper2.jpg.
        String finalFile = filename + extension;
        File outputFile = new File(path, finalFile);
        int count = 0;
        while (outputFile.exists()) {
            ++count;
            finalFile = filename + count + extension;
            outputFile = new File(path, finalFile);
        }
        // The result is a string, not a File; copyToGallery parses it with Uri.parse and takes its
        // path.
        return "file://" + path + File.separator + finalFile;
    }

    /**
     * Copies the asset in 8192-byte chunks, writing only the n bytes each read returns, until read
     * signals end of stream with -1. Errors are printed and rethrown so copyToGallery can return
     * null. Both streams are closed in the finally block, input first.
     */
    private static void copyAsset(AssetFileDescriptor afd, File outputFile) throws IOException {
        InputStream is = null;
        BufferedOutputStream bos = null;
        try {
            final int BUFFER_SIZE = 8192;    //2^13
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            is = new BufferedInputStream(afd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(outputFile));
            while ((n = is.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
        } catch (IOException exc) {
            exc.printStackTrace();
            throw exc;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Returns the full-size asset path for a position, or "" when the array entry is empty, which
     * callers take to mean "no photo". For example, an entry "beach.jpg" gives
     * "Gallery130134/gallery_750992_660614_130134/beach.jpg". Positions come from the adapter,
     * which counts the separate photo_index_files array, so both arrays must list photos in the
     * same order and this one must have at least as many entries; a larger position throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        return !"".equals(getResources().getStringArray(R.array.Gallery130134_photo_files)[position])
                ? "Gallery130134/gallery_750992_660614_130134/"
                    + getResources().getStringArray(R.array.Gallery130134_photo_files)[position]
                : "";
    }

    /**
     * Simple adapter class for grid view of photos.
     */
    public final class PhotoIndexAdapter extends RecyclerView.Adapter {

        /**
         * {@inheritDoc}
         */
        @Override
        public final int getItemCount() {
            // One cell per entry of the thumbnail name array read in the constructor.
            return photoNames.length;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder th = (ThumbnailHolder)holder;
            if (th != null && th.thumbnail != null) {
                // Thumbnails come from the same asset folder as full photos, but their names come
                // from the index array rather than from photo_files.
                String sectionPhotoPath = "Gallery130134/gallery_750992_660614_130134/" + photoNames[position];
                /* start loading image if needed */
                final ThumbnailTask task = new ThumbnailTask(th.thumbnail, sectionPhotoPath);
                // The tag records which path this recycled view is waiting for. When the loader
                // returns a drawable immediately, it is shown and the tag cleared; when it returns
                // null, the view keeps its tag and is left to the ThumbnailTask given to the
                // loader.
                th.thumbnail.setTag(sectionPhotoPath);
                BitmapDrawable drawable = imageLoader.getDrawable(sectionPhotoPath, task);
                if (drawable != null) {
                    th.thumbnail.setImageDrawable(drawable);
                    th.thumbnail.setTag(null);
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent so that its layout parameters apply, but not attached,
            // since RecyclerView adds the view itself.
            View v  = LayoutInflater.from (parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v);
        }

        /* The view for a thumbnail */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            /**
             * Every cell opens the detail screen on tap. A long-press menu is attached only when
             * at least one of wallpaper or share is allowed.
             */
            public ThumbnailHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                if (wallpaperAllowed || shareAllowed) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square cell of thumbnailSize pixels computed in onCreate. The
                    // LinearLayout parameter type assumes the thumbnail's parent in
                    // index_grid_entry is a LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                int position = getAdapterPosition();
                try {
                    // The detail activity is looked up by name at runtime; if the class cannot be
                    // found the tap does nothing.
                    Class detailClass = Class.forName("com.belrinia.jvproject8686.Gallery130134_Content");
                    Intent detailIntent = new Intent(Gallery130134.this, detailClass);
                    // CLEAR_TOP reuses an existing detail screen in the task instead of stacking
                    // another, and "index_position" tells it which photo to show.
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    detailIntent.putExtra("index_position", position);
                    ActivityNavigator.startActivity(Gallery130134.this, detailIntent);
                } catch (ClassNotFoundException nfe) {
                    // just bail
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                // May be NO_POSITION when the holder is not bound; onContextItemSelected passes
                // that case to the base activity.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperAllowed) {
                    // The group id encodes the action (1 wallpaper, 3 share) and the item id
                    // encodes the position; onContextItemSelected decodes both.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareAllowed) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /* The context for this adapter's views */
        private Context context;
        /* LayoutInflater for inflating cells */
        private final LayoutInflater inflater;
        /* resources */
        Resources resources = getResources();
        /* all photo names */
        String[] photoNames;

        /**
         * Constructor for the adapter
         * @param context
         */
        public PhotoIndexAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // The resources field initializer runs before this body, so the array can be read
            // here. The imageLoader field's "= null" initializer also runs before the body despite
            // appearing later in the source, so the instance assigned here is the one that
            // remains.
            this.imageLoader = ImageLoader.getInstance(context);
            /* initialize stuff */
            photoNames = resources.getStringArray(R.array.Gallery130134_photo_index_files);
        }

        /* image loader for thumbnails */
        ImageLoader imageLoader = null;
    }
}

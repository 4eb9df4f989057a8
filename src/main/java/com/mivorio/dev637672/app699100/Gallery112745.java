/*
 * Shows a grid of photo thumbnails loaded from bundled assets. A tap opens a detail activity for
 * that position, and a long press opens a context menu to set the photo as wallpaper or share it.
 * onCreate sizes square columns from the display and builds PhotoAdapter, whose ThumbnailHolder
 * sends taps to onItemClick. Each context menu item carries the adapter position as its item id
 * and the action as its group id, and onContextItemSelected reads both. Setting a wallpaper may
 * first need the storage permission; the position is kept in selectedPosition until
 * onRequestPermissionsResult calls setAsWallpaper. wallpaperPending is shared with
 * WallpaperReceiver, so a success toast appears only for wallpaper changes this activity started.
 */
package com.mivorio.dev637672.app699100;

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
import android.support.v7.app.AlertDialog;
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
import java.io.OutputStream;

/**
 * Implements ItemClickListener so each thumbnail holder can pass taps back to this activity
 * through onItemClick.
 */
public class Gallery112745 extends MivorioActivity implements ItemClickListener
{
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means not yet assigned; onCreate fills it once from AppIdProvider.
     */
    int indexId = -1;
    private int pendingIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on IOException
     * or by WallpaperReceiver, so only wallpaper changes made here produce the success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Width and height in pixels of each square thumbnail, computed in onCreate and passed to the
     * adapter.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spanCount columns; 0 or any other value selects a single-column list.
     */
    private int layoutType = 1;

    /**
     * Static so the static nested ThumbnailHolder can read these flags when it decides which
     * context menu items to add; wallpaperEnabled is fixed once, when the class loads.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();

    private static MivorioActivity.FeatureChecker featureChecker = new MivorioActivity.FeatureChecker();

    @Override
    protected final boolean isActivityDisabled()
    {
        return featureChecker.isDisabled(this, "none");
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery112745_activity_title);
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Listens for system wallpaper changes so that WallpaperReceiver can confirm a wallpaper
        // set by setAsWallpaper.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // The id is fetched only while the field still holds -1, so it is read at most once per
        // instance.
        if (indexId == -1)
        {
            indexId = AppIdProvider.getId(this);
        }

        setupActivity();

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null)
        {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Aims for roughly three columns on the shorter side. For a 1000x1600 display:
            // min(333, 533) = 333, and 1000 / 333 = 3.
            columnWidth = Math.min(display.getWidth() / 3 , display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the division left a remainder. In the example, 3 <
            // 1000 / 333.0 = 3.003, so spanCount becomes 4; at 1080 wide, 1080 / 360 = 3 exactly
            // and stays 3.
            if (spanCount < (double)display.getWidth() / columnWidth)
                spanCount++;
            // Shrinks the width so the columns span the screen width, e.g. 1000 / 4 = 250 px.
            columnWidth = display.getWidth() / spanCount;

            // Tells RecyclerView that adapter changes never change its own size, so it can skip
            // re-measuring itself.
            recyclerView.setHasFixedSize(true);

            switch (layoutType)
            {
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;

                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The recomputed column width becomes the square thumbnail size, and this activity
            // becomes the tap listener.
            adapter = new PhotoAdapter(this, columnWidth, this);
            // Spacing between cells is added only in grid mode.
            if (layoutType == 1)
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            recyclerView.setAdapter(adapter);
        }

        // Loads a banner into the content ad container; refreshAds repeats this same call.
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Pairs with the registration in onCreate; skipping it would leak the receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Called when the Activity becomes visible.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Called when the Activity is no longer visible.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Called when the Activity is ready to start interacting with the user.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public final void refreshAds()
    {
        super.refreshAds();

        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id holds the adapter position that ThumbnailHolder set when it built the menu;
        // -1 is RecyclerView.NO_POSITION and is left to the superclass.
        final int position = item.getItemId();

        if (position == -1)
        {
            return super.onContextItemSelected(item);
        }

        // Group ids set by ThumbnailHolder: 1 is wallpaper and 3 is share; group 2 is consumed
        // without any action.
        switch (item.getGroupId())
        {
            case 1:
            {
                if (wallpaperEnabled)
                {
                    // Both values are stored before any permission request, because the answer
                    // arrives later in onRequestPermissionsResult, which reads selectedPosition to
                    // finish the job.
                    permissionRequestCode = 2;
                    selectedPosition = position;

                    if (ContextCompat.checkSelfPermission(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
                    {
                        // The user denied the permission before, so an explanation is shown first.
                        // Only the OK button goes on to the request; Cancel leaves the wallpaper
                        // unchanged.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                "android.permission.WRITE_EXTERNAL_STORAGE"))
                        {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    if (which == DialogInterface.BUTTON_POSITIVE)
                                    {
                                        ActivityCompat.requestPermissions(Gallery112745.this,
                                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                                permissionRequestCode);
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create().show();
                            // The item is consumed now; the wallpaper is set only if the
                            // permission is later granted.
                            return true;
                        }

                        // permissionRequestCode must match the check in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this,
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
                        return true;
                    }

                    // The permission is already held, so the wallpaper is set right away.
                    setAsWallpaper(selectedPosition);
                }
                return true;
            }

            case 2:
            {
                return true;
            }

            case 3:
            {
                if (shareEnabled)
                {
                    // getShareIntent returns null when sharing is off or the photo has no file,
                    // and in that case nothing is started.
                    Intent shareIntent = getShareIntent(position);
                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }
                }
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a position to an asset path through the photo_files array, which the adapter's
     * photo_index_files array must match position by position. For an entry "a.jpg" the result is
     * the gallery asset folder plus "/a.jpg"; an empty entry gives "". An index outside the array
     * throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index)
    {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery112745_photo_files);

        if (!"".equals(photoFiles[index]))
        {
            return "Gallery112745/gallery_699100_637672_112745/" + photoFiles[index];
        }
        return "";
    }

    /**
     * Sets the photo at this position as wallpaper by one of two routes: it streams the asset
     * straight into WallpaperManager, or it copies the asset into public storage and offers it to
     * other apps through a chooser.
     */
    private void setAsWallpaper(int index)
    {
        if (!wallpaperEnabled)
        {
            return;
        }

        // The direct route is used only below Gingerbread and when WallpaperHelper reports no
        // chooser support.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.isChooserSupported()))
        {
            String photoPath = getPhotoPath(index);

            if (photoPath != "")
            {
                try
                {
                    // Set before setStream so that the wallpaper-changed broadcast caused by this
                    // call finds the flag already true.
                    wallpaperPending = true;
                    InputStream ins = getResources().getAssets().open(photoPath);
                    try
                    {
                        WallpaperManager.getInstance(this).setStream(ins);
                    }
                    finally
                    {
                        ins.close();
                    }
                }
                catch (IOException e)
                {
                    // Cleared on failure so that a later, unrelated wallpaper change is not
                    // reported as a success.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        if (wallpaperEnabled)
        {
            String photoPath = getPhotoPath(index);

            if (photoPath != "")
            {
                Uri imageUri = createWallpaperFile(index, wallpaperEnabled);
                Uri uri = null;

                File f = new File(imageUri.getPath());
                String path = f.getAbsolutePath();

                // Looks for an existing MediaStore row with the same file path so that its content
                // URI can be reused instead of inserting a duplicate.
                Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{path}, null);

                if (c != null && c.moveToFirst())
                {
                    int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
                else if (f.exists())
                {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, path);

                    uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (c != null)
                {
                    c.close();
                }

                if (uri != null)
                {
                    // ATTACH_DATA asks the user to choose an app to use the image, for example as
                    // wallpaper. The grant flags let that app open the content URI, and NEW_TASK
                    // lets the chooser start as a new task.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent setWallpaperIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    setWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try
                    {
                        startActivity(setWallpaperIntent);
                    }
                    catch (ActivityNotFoundException ignored)
                    {
                        // With no app to handle ATTACH_DATA, the code falls back to the system
                        // wallpaper picker if one exists, and otherwise to the direct setStream
                        // route described above.
                        if (WallpaperHelper.hasWallpaperPicker())
                        {
                            WallpaperHelper.openWallpaperPicker(this);
                        }
                        else
                        {
                            try
                            {
                                if (photoPath != "")
                                {
                                    try
                                    {
                                        wallpaperPending = true;
                                        InputStream ins = getResources().getAssets().open(photoPath);
                                        try
                                        {
                                            WallpaperManager.getInstance(this).setStream(ins);
                                        }
                                        finally
                                        {
                                            ins.close();
                                        }
                                    }
                                    catch (IOException e)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e)
                            {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a chooser for sending the photo at this position; it returns null when sharing is
     * disabled or the photo entry is empty.
     */
    private Intent getShareIntent(int index)
    {
        if (! shareEnabled)
        {
            return null;
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The MIME type is always image/jpeg, whatever the asset's extension.
        sendIntent.setType("image/jpeg");

        String photoPath = getPhotoPath(index);
        if (photoPath == "")
        {
            return null;
        }

        // The stream is a content URI for the app's FileAssetProvider authority followed by the
        // asset-relative path, so the receiving app reads the photo through that provider.
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev637672.app699100.provider.FileAssetProvider/" + photoPath));
        return Intent.createChooser(sendIntent, getString(R.string.share_using));
    }

    private Uri createWallpaperFile(int index, boolean isWallpaper)
    {
        Uri uri = null;

        String photoPath = getPhotoPath(index);

        if (photoPath != "")
        {
            uri = Uri.parse(photoPath);
        }

        if (uri != null)
        {
            File file = null;

            String fileName = uri.getLastPathSegment();
            String fileExt = fileName.substring(fileName.lastIndexOf("."));

            // Wallpaper copies always get the base name "wallpaper" and keep the asset's
            // extension. Other copies keep their own name, and only an empty name falls back to
            // "image.jpg".
            if (isWallpaper)
            {
                if (fileName != null && !"".equals(fileName))
                {
                    fileExt = fileName.substring(fileName.lastIndexOf("."));
                    fileName  = "wallpaper";
                }
                else
                {
                    fileName   = "wallpaper";
                    fileExt = ".jpg";
                }
            }
            else
            {
                if (fileName == null || "".equals(fileName))
                {
                    fileName = "image";
                    fileExt = ".jpg";
                }
            }

            File path;

            // From Froyo onward the platform gives the public Pictures directory; older versions
            // build the same location by hand from the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                path = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), File.separator + "Diamond Wallpaper");
            }
            else
            {
                path = new File(Environment.getExternalStorageDirectory() + File.separator
                        + "Pictures" + File.separator + "Diamond Wallpaper");
            }

            if (path != null)
            {
                // Creates the target folder, including any missing parents, on first use.
                if (! path.exists())
                    path.mkdirs();

                String url = path.getAbsolutePath();

                if (url != null)
                {
                    url = buildUniqueFileUrl(url, fileName, fileExt);
                }

                if (url != null)
                {
                    uri = Uri.parse(url);

                    if (uri != null)
                    {
                        file = new File(uri.getPath());
                    }
                }
                else
                {
                    uri = null;
                }

                if (file != null)
                {
                    AssetFileDescriptor afd;
                    try
                    {
                        // openFd works only for assets stored uncompressed in the package;
                        // otherwise it throws an IOException subtype, which is handled below.
                        afd = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(afd, file);

                        // Announces the new file so the media scanner can add it to MediaStore.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(scanFileIntent);

                    }
                    catch (IOException e)
                    {
                        // A partial copy is removed, so the caller finds no file to offer. The URI
                        // is still returned.
                        e.printStackTrace();
                        file.delete();
                    }
                }
            }
        }
        return uri;
    }

    private static String buildUniqueFileUrl(String parentFolder, String filename, String fileExt)
    {
        String testFilename = filename + fileExt;

        File f = new File(parentFolder, testFilename);
        int i = 0;

        while (f.exists())
        {
            i++;
            testFilename = filename + i + fileExt;
            f = new File(parentFolder, testFilename);
        }

        return "file://" + parentFolder + File.separator + testFilename;
    }

    /**
     * Copies the asset's bytes into dst in 8 KB chunks until read returns -1. Errors are logged
     * and rethrown, and the finally block closes both streams on success and on failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            while (true)
            {
                int len = in.read(buf);

                if (len == -1)
                {
                    break;
                }
                out.write(buf, 0, len);
            }
        }

        catch (IOException e)
        {
             e.printStackTrace();
             throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Opens the detail activity for the tapped position, passed as the "index_position" extra.
     * CLEAR_TOP closes any activities above an existing instance of that activity in the task. If
     * the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onItemClick(int position)
    {
        Class<?> detailClass;
        try
        {
            detailClass = Class.forName("com.mivorio.dev637672.app699100.Gallery112745_Content");

            Intent intent = new Intent(this, detailClass);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.start(this, intent);
        }
        catch (ClassNotFoundException e)
        {
        }
    }

    @Override
    protected final boolean isHomeActivity()
    {
        return false;
    }

    @Override
    protected final String getNavigationDescription()
    {
        return "Photo Index";
    }

    /**
     * Inner, not static, so it can read and clear the activity's wallpaperPending flag; each
     * pending set produces at most one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one thumbnail per entry of the photo_index_files array and loads each one through
     * the shared ImageCache, using the asset folder as prefix.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        Resources resources;
        String[] photoPaths;
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int size, ItemClickListener listener)
        {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // arrayId is a field initializer written further down; Java runs field initializers
            // before the constructor body, so it is already set here.
            photoPaths = resources.getStringArray(arrayId);
            thumbnailSize = size;
            clickListener = listener;
        }

        @Override
        public final int getItemCount()
        {
            return photoPaths.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the square size and the click listener, which it passes on to taps
            // and context menus.
            return new ThumbnailHolder(itemView, thumbnailSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder thumbnailHolder, int i)
        {
            ThumbnailHolder th = (ThumbnailHolder)thumbnailHolder;

            if (th == null)
            {
                return;
            }
            // A null thumbnail means the entry layout has no view with the thumbnail id, so the
            // cell stays empty.
            if (th.thumbnail == null)
            {
                return;
            }

            String assetPath = "Gallery112745/gallery_699100_637672_112745/" + photoPaths[i];

            ImageLoadRequest imageRequest = new ImageLoadRequest(th.thumbnail, assetPath);
            // The tag marks the view as waiting for this path. When loadDrawable returns a
            // drawable right away, the drawable is shown and the tag cleared; otherwise the view
            // keeps its tag and this method shows nothing for it.
            th.thumbnail.setTag(assetPath);

            BitmapDrawable bitmapDrawable = imageCache.loadDrawable(assetPath, imageRequest);
            if (bitmapDrawable != null)
            {
                th.thumbnail.setImageDrawable(bitmapDrawable);
                th.thumbnail.setTag(null);
            }
        }

        int arrayId = R.array.Gallery112745_photo_index_files;

        /**
         * Static, so it reaches only the outer class's static flags, not instance state; the
         * activity arrives as the ItemClickListener.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View view, int thumbnailSize, ItemClickListener theClickListener)
            {
                super(view);

                clickListener = theClickListener;
                view.setOnClickListener(this);

                // The long-press menu is attached only when at least one action is enabled, so no
                // empty menu is shown.
                if (wallpaperEnabled || shareEnabled)
                {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);

                if (thumbnail != null)
                {
                    // Makes the thumbnail a square with sides equal to the column width computed
                    // in onCreate.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public final void onClick(View v)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition can return -1 while the item is being removed; that value
                    // is passed on unchanged.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position is stored as each item's id and the action as its group id (1 =
                // wallpaper, 3 = share); onContextItemSelected decodes both.
                final int adapterPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                {
                    menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled)
                {
                    menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
     /**
      * Set to 2 in onContextItemSelected just before the permission is requested.
      */
     int permissionRequestCode;
    /**
     * The position whose wallpaper request is waiting for the permission result.
     */
    private int selectedPosition;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 2, the wallpaper storage request, is handled here; any other code goes
        // to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array, as when the request is interrupted, counts as denied; a denial
        // does nothing more.
        boolean isPermitted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (isPermitted) {
            setAsWallpaper(selectedPosition);
        }
    }
}

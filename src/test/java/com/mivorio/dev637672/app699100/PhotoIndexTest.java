/*
 * Robolectric checks of the Gallery112745 photo index. They cover thumbnail loading from assets
 * through ImageCache, delivery to recycled views and opening the viewer. They also cover the
 * long-press menu's share and set-as-wallpaper paths, including the storage permission and the
 * wallpaper-changed toast. Each test starts from a freshly created, visible index, and NATIVE
 * graphics mode lets decoded bitmaps carry real pixels.
 */
package com.mivorio.dev637672.app699100;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoIndexTest {
    /**
     * The asset folder that the index's photos and thumbnails are read from.
     */
    static final String PHOTO_DIR = "Gallery112745/gallery_699100_637672_112745/";
    /**
     * The storage permission that the wallpaper copy requests.
     */
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Gallery112745 gallery;

    @Before
    public void openIndex() {
        gallery = Robolectric.buildActivity(Gallery112745.class).setup().visible().get();
        // Idling runs the posted layout so the grid's cells exist before each test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View cell(int position) {
        // Returns null for a position that is not laid out; the tests use only the first few
        // cells, which are on screen.
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).getLayoutManager().findViewByPosition(position);
    }

    static File wallpaperFile(String name) {
        // Wallpaper copies are expected in a Diamond Wallpaper folder under the public Pictures
        // directory.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Diamond Wallpaper"), name);
    }

    @Test
    public void showsASquareThumbnailPerPhotoLoadedFromTheAssets() throws Exception {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // The counts match only while every thumbnail fits on screen.
        assertEquals(gallery.getResources().getStringArray(R.array.Gallery112745_photo_index_files).length,
                recycler.getChildCount());
        ImageView thumbnail = cell(0).findViewById(R.id.thumbnail);
        // Glide delivers asynchronously, so the test waits until the drawable arrives.
        TestSupport.waitFor(() -> thumbnail.getDrawable() != null);
        // Equal width and height in the layout params keep each thumbnail square.
        assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
        Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // red_thumb.jpg: 96 px of solid red.
        assertEquals(96, bitmap.getWidth());
        int pixel = bitmap.getPixel(48, 48);
        // The ranges allow for JPEG compression shifting the red slightly.
        assertTrue(Color.red(pixel) > 150 && Color.green(pixel) < 100 && Color.blue(pixel) < 100);
        // A null tag shows that the ImageLoadRequest delivered the image and cleared the tag.
        assertNull(thumbnail.getTag());
    }

    @Test
    public void aLoadReachesOnlyAViewStillWaitingForThatImage() {
        ImageView view = new ImageView(gallery);
        BitmapDrawable drawable = new BitmapDrawable(gallery.getResources(),
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Recycled to another photo before the first one arrived.
        view.setTag(PHOTO_DIR + "green_thumb.jpg");
        // This request's path differs from the view's tag, so nothing is set.
        new ImageLoadRequest(view, PHOTO_DIR + "red_thumb.jpg").onImageLoaded(drawable);
        assertNull(view.getDrawable());
        new ImageLoadRequest(view, PHOTO_DIR + "green_thumb.jpg").onImageLoaded(drawable);
        assertSame(drawable, view.getDrawable());
        // The matching delivery sets the drawable and also clears the tag.
        assertNull(view.getTag());
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtItsPosition() {
        cell(1).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery112745_Content.class.getName(), started.getComponent().getClassName());
        // index_position carries the tapped position, 1 here, to the viewer.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressSharesThePhotoThroughTheProvider() {
        // Builds the context menu registered for the third cell.
        ContextMenuBuilder menu = TestSupport.contextMenu(cell(2));
        assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle().toString());
        MenuItem share = menu.getItem(1);
        // The item order is fixed: wallpaper first, share second.
        assertEquals(gallery.getString(R.string.photo_context_menu_share), share.getTitle().toString());

        assertTrue(gallery.onContextItemSelected(share));
        Intent send = TestSupport.chosen(shadowOf(gallery).getNextStartedActivity(), R.string.share_using);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The third photo is blue.jpg, shared as a content URI made of the FileAssetProvider
        // authority followed by its asset path.
        assertEquals(Uri.parse("content://com.mivorio.dev637672.app699100.provider.FileAssetProvider/"
                + PHOTO_DIR + "blue.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesThePhotoAndOffersIt() throws Exception {
        MenuItem wallpaper = TestSupport.contextMenu(cell(0)).getItem(0);
        assertTrue(gallery.onContextItemSelected(wallpaper));
        // Without the permission, the selection requests it with request code 2 instead of
        // copying.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        shadowOf(gallery).getNextStartedActivity(); // the permission dialog
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(wallpaperFile("wallpaper.jpg").exists());
        // A denial neither copies the file nor starts anything.
        assertNull(shadowOf(gallery).getNextStartedActivity());

        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(TestSupport.asset(PHOTO_DIR + "red.jpg"),
                Files.readAllBytes(wallpaperFile("wallpaper.jpg").toPath()));
        Intent attach = TestSupport.chosen(shadowOf(gallery).getNextStartedActivity(), R.string.set_as_chooser_title);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The copy is offered through a MediaStore images URI, and the inserted row records the
        // file's path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertEquals(wallpaperFile("wallpaper.jpg").getAbsolutePath(), shadowOf(gallery.getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));

        // Granted now: the next set copies at once, beside the first copy.
        assertTrue(gallery.onContextItemSelected(wallpaper));
        // wallpaper1.jpg shows that an existing wallpaper.jpg leads to a numbered name.
        assertTrue(wallpaperFile("wallpaper1.jpg").exists());
    }

    @Test
    public void wallpaperChangedToastsOnlyWhileASetStartedHereIsPending() {
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // No set was started here, so the broadcast shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // With no app to take the photo, it goes straight into the WallpaperManager.
        shadowOf(gallery.getApplication()).checkActivities(true);
        // Granting the permission up front makes the selection copy at once.
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        assertTrue(gallery.onContextItemSelected(TestSupport.contextMenu(cell(0)).getItem(0)));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A broadcast that arrives while this set is pending shows the success toast.
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 1, so the pending state ends with the first broadcast.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

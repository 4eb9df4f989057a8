/*
 * Robolectric tests that start the photo viewer activity from an intent, as the index screen does,
 * and then drive it through its options menu, the photo's context menu, recreation and permission
 * results. open builds, shows and idles the activity and keeps its controller so a test can
 * recreate that same activity. page reaches the view of a page the pager has already built. Shared
 * fixtures come from PhotoIndexTest: PHOTO_DIR is the asset folder of the photos, and WRITE is the
 * permission that the wallpaper copy needs.
 */
package com.mivorio.dev637672.app699100;

import static com.mivorio.dev637672.app699100.PhotoIndexTest.PHOTO_DIR;
import static com.mivorio.dev637672.app699100.PhotoIndexTest.WRITE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoViewerTest {
    /**
     * Replaced on every open call; the captions test uses it to recreate the activity it opened.
     */
    private ActivityController<Gallery112745_Content> controller;

    /** Opens the viewer as the index does, at the given position (null: no position). */
    private Gallery112745_Content open(Integer position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery112745_Content.class);
        if (position != null) {
            intent.putExtra("index_position", position);
        }
        // setup runs the activity's lifecycle up to resume before it is made visible.
        controller = Robolectric.buildActivity(Gallery112745_Content.class, intent).setup().visible();
        // Runs the work posted to the main looper, so the pager has built its pages before a test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static View page(Gallery112745_Content viewer, int position) {
        // Only works for a page the pager has built and still holds, so the tests ask for the
        // current page or its neighbour, or idle after moving the pager.
        return viewer.pagerAdapter.pageReferences.get(position).get().getView();
    }

    /**
     * The captions toggle must hide or show the title and the caption together, so both are
     * checked against one visibility.
     */
    private static void assertCaptions(int visibility, View page) {
        assertEquals(visibility, page.findViewById(R.id.title).getVisibility());
        assertEquals(visibility, page.findViewById(R.id.caption).getVisibility());
    }

    private static void assertSharesPhoto(Intent chooser, String file) {
        Intent send = TestSupport.chosen(chooser, R.string.share_using);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is a content URI of the app's file provider followed by the asset path, for
        // example PHOTO_DIR plus green.jpg for page 1.
        assertEquals(Uri.parse("content://com.mivorio.dev637672.app699100.provider.FileAssetProvider/"
                + PHOTO_DIR + file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void opensOnTheIndexedPageWithItsPhotoTitleAndCaption() throws Exception {
        // Position 2 is the third entry of the photo arrays, and the page count must equal the
        // number of photo files, so every file gets a page.
        Gallery112745_Content viewer = open(2);
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery112745_photo_files).length,
                viewer.pagerAdapter.getCount());
        assertEquals(2, viewer.viewPager.getCurrentItem());
        View page = page(viewer, 2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery112745_photo_captions)[2],
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        // The photo is decoded on Glide's threads, so the test polls until a drawable arrives.
        TestSupport.waitFor(() -> photo.getDrawable() != null);
        int pixel = ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(240, 160);
        // The sampled pixel must be mostly blue, which confirms that the page shows the photo its
        // title names.
        assertTrue(Color.blue(pixel) > 150 && Color.red(pixel) < 100);

        // Without the position extra, the viewer starts on the first page.
        assertEquals(0, open(null).viewPager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        Gallery112745_Content viewer = open(0);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertCaptions(View.GONE, page(viewer, 0));
        // Page 1 was already built next to page 0 before the toggle, so this shows that existing
        // pages are updated as well as new ones.
        assertCaptions(View.GONE, page(viewer, 1));
        // A page built after the toggle follows it.
        viewer.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertCaptions(View.GONE, page(viewer, 2));

        // Recreation builds new pages, so the hidden state must be kept across it and applied to
        // them; a second toggle then shows captions again on both built pages.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertCaptions(View.GONE, page(viewer, 2));
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertCaptions(View.VISIBLE, page(viewer, 2));
        assertCaptions(View.VISIBLE, page(viewer, 1));
    }

    @Test
    public void sharesTheCurrentPhotoFromTheMenuAndTheContextMenu() {
        Gallery112745_Content viewer = open(1);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        // Page 1 holds green.jpg, so the menu item shares the photo of the current page.
        assertSharesPhoto(shadowOf(viewer).getNextStartedActivity(), "green.jpg");

        View photo = page(viewer, 1).findViewById(R.id.photo);
        // In the photo's context menu, item 1 shares and item 0 sets the photo as wallpaper.
        assertTrue(viewer.onContextItemSelected(TestSupport.contextMenu(photo).getItem(1)));
        assertSharesPhoto(shadowOf(viewer).getNextStartedActivity(), "green.jpg");
    }

    @Test
    public void setAsWallpaperExplainsFirstThenCopiesTheCurrentPhoto() throws Exception {
        Gallery112745_Content viewer = open(2);
        // With a rationale due, the viewer must explain in a dialog before it asks for the
        // permission.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(viewer.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the explanation must not lead to a permission request.
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        View photo = page(viewer, 2).findViewById(R.id.photo);
        assertTrue(viewer.onContextItemSelected(TestSupport.contextMenu(photo).getItem(0)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the explanation requests the permission with request code 2, the same code the
        // result below is delivered with.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Consumed here so that the next started activity read below is the set-as chooser.
        shadowOf(viewer).getNextStartedActivity(); // the permission dialog

        shadowOf(viewer.getApplication()).grantPermissions(WRITE);
        // The result is delivered by hand. Once it is granted, the current photo (blue.jpg on page
        // 2) must be copied byte for byte into wallpaper.jpg and offered to other apps through an
        // attach-data chooser.
        viewer.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(TestSupport.asset(PHOTO_DIR + "blue.jpg"),
                Files.readAllBytes(PhotoIndexTest.wallpaperFile("wallpaper.jpg").toPath()));
        Intent attach = TestSupport.chosen(shadowOf(viewer).getNextStartedActivity(), R.string.set_as_chooser_title);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    }

    @Test
    public void runsInThePinnedOverrideOfItsManifestTheme() throws Exception {
        Gallery112745_Content viewer = open(0);
        // The manifest names the unpinned style, yet the theme in effect at run time must have the
        // action bar overlay turned off.
        assertEquals(R.style.DetailOverrides_UnpinnedNoImage, viewer.getPackageManager()
                .getActivityInfo(new ComponentName(viewer, Gallery112745_Content.class), 0).theme);
        TypedArray attributes = viewer.getTheme().obtainStyledAttributes(new int[]{R.attr.windowActionBarOverlay});
        // The default of true makes a missing attribute fail the check.
        assertFalse(attributes.getBoolean(0, true));
        attributes.recycle();
    }
}

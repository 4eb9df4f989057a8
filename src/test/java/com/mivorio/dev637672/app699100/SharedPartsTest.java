/*
 * Robolectric tests for pieces the screens share: the file asset provider that exposes bundled
 * photos under content URIs, the Glide module and image cache that load them, and the parceling of
 * AudioItem. The provider tests go through the application's ContentResolver, so they only pass
 * while the provider answers for its authority.
 */
package com.mivorio.dev637672.app699100;

import static com.mivorio.dev637672.app699100.PhotoIndexTest.PHOTO_DIR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.widget.ImageView;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedPartsTest {
    /**
     * Authority prefix of the provider; an asset path such as PHOTO_DIR plus red.jpg is appended
     * to it to form a photo's URI.
     */
    private static final String PROVIDER = "content://com.mivorio.dev637672.app699100.provider.FileAssetProvider/";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void providerServesAPhotosDetailsAndBytes() throws Exception {
        Uri uri = Uri.parse(PROVIDER + PHOTO_DIR + "red.jpg");
        byte[] asset = TestSupport.asset(PHOTO_DIR + "red.jpg");
        // A null projection must still give the name, size, type and data columns, and _data holds
        // only the file name, not a path.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("red.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
            assertEquals("red.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_data")));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri, "r")) {
            // The opened descriptor must stream exactly the asset's bytes.
            assertArrayEquals(asset, file.createInputStream().readAllBytes());
        }
    }

    @Test
    public void aMissingPhotoHasNoSizeAndCannotBeOpened() throws Exception {
        Uri uri = Uri.parse(PROVIDER + PHOTO_DIR + "missing.jpg");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // For an asset that does not exist, the size column is left out rather than filled,
            // while the name is still reported from the URI.
            assertEquals(-1, cursor.getColumnIndex("_size"));
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
        }
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            // Opening fails with a FileNotFoundException whose message is the unable_to_open_file
            // string formatted with the URI.
            assertEquals(app.getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
    }

    @Test
    public void glideFindsTheModuleAndDecodesArgb8888() throws Exception {
        boolean found = false;
        // ManifestParser reads the Glide modules declared in the manifest, and GlideConfiguration
        // must be among them.
        for (GlideModule module : new ManifestParser(app).parse()) {
            found |= module instanceof GlideConfiguration;
        }
        assertTrue(found);

        // A JPEG has no alpha: without the module Glide would decode it as RGB_565.
        String path = PHOTO_DIR + "green_thumb.jpg";
        ImageView view = new ImageView(app);
        view.setTag(path);
        BitmapDrawable cached = ImageCache.getInstance(app).loadDrawable(path, new ImageLoadRequest(view, path));
        // Null means there was no cached drawable, in which case the load is expected to set the
        // drawable on the view itself.
        if (cached == null) {
            TestSupport.waitFor(() -> view.getDrawable() != null);
            cached = (BitmapDrawable) view.getDrawable();
        }
        assertEquals(Bitmap.Config.ARGB_8888, cached.getBitmap().getConfig());
    }

    @Test
    public void audioItemComesBackThroughItsCreator() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new AudioItem(), 0);
        parcel.setDataPosition(0);
        assertNotNull(parcel.readParcelable(AudioItem.class.getClassLoader()));
        // Reading must consume exactly the bytes that were written, which shows that the creator
        // and the writing side agree.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }
}

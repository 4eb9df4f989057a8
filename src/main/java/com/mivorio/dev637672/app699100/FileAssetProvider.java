package com.mivorio.dev637672.app699100;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves bundled assets by URI path and reports every one as image/jpeg.
 */
public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        long length;
        // The path without its leading slash is the asset name, e.g. "/img/a.jpg" gives
        // "img/a.jpg".
        String substring = uri.getPath()
                .substring(1);
        long j = 0;
        if (substring != null) {
            try {
                // openFd throws for compressed assets, which leaves the size at 0.
                AssetFileDescriptor openFd = this.assetManager.openFd(substring);
                if (openFd != null) {
                    length = openFd.getLength();
                    try {
                        openFd.close();
                    } catch (IOException unused) {
                    }
                    j = length;
                }
            } catch (IOException unused2) {
            }
        }
        // A size of 0, whether from a missing, compressed or empty asset, omits the _size column
        // rather than reporting 0.
        String[] strArr3 = j == 0 ? new String[]{"_display_name", "mime_type", "_data"}
                : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor matrixCursor = new MatrixCursor(strArr3);
        if (j == 0) {
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            length = j;
            // Values must follow the column order of strArr3. _data holds the last path segment,
            // not a file path.
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), Long.valueOf(length), "image/jpeg",
                    uri.getLastPathSegment()});
        }
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String str) throws FileNotFoundException {
        return null;
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String str) throws FileNotFoundException {
        String substring = uri.getPath()
                .substring(1);
        if (substring != null) {
            try {
                return this.assetManager.openFd(substring);
            } catch (IOException unused) {
            }
        }
        // A failed open is reported as FileNotFoundException, the only checked failure this method
        // may throw.
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String str, Bundle bundle) throws FileNotFoundException {
        String substring = uri.getPath()
                .substring(1);
        if (substring != null) {
            try {
                return this.assetManager.openFd(substring);
            } catch (IOException unused) {
            }
        }
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance()
                .getString(R.string.unable_to_open_file, new Object[]{uri});
    }
}

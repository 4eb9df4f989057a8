/*
 * Content provider that exposes files from the app's assets as read-only images. Each URI path,
 * minus its leading slash, is an asset path. openAssetFile and openTypedAssetFile return that
 * asset's descriptor, and query reports its name and size in a one-row cursor. Every type is
 * reported as image/jpeg, and insert, update and delete change nothing. assetManager is set in
 * onCreate, which runs before the other calls.
 */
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

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        // Returning true tells the system the provider loaded.
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String assetPath = uri.getPath()
                .substring(1);
        long size = 0;
        if (assetPath != null) {
            try {
                // openFd works only for assets stored uncompressed; a missing or compressed asset
                // throws and leaves size at 0.
                AssetFileDescriptor assetFd = this.assetManager.openFd(assetPath);
                if (assetFd != null) {
                    size = assetFd.getLength();
                    try {
                        assetFd.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }
        }
        // A size of 0, from a failed open or an empty asset, drops the _size column instead of
        // reporting zero.
        String[] columns = size == 0 ? new String[]{"_display_name", "mime_type", "_data"}
                : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        if (size == 0) {
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            // Values must follow the order of columns. _data holds the last path segment, not a
            // file path.
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg",
                    uri.getLastPathSegment()});
        }
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetPath = uri.getPath()
                .substring(1);
        if (assetPath != null) {
            try {
                // The caller owns the returned descriptor and must close it.
                return this.assetManager.openFd(assetPath);
            } catch (IOException ignored) {
            }
        }
        // Reached when openFd fails; the message is the localized unable_to_open_file text with
        // the URI.
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetPath = uri.getPath()
                .substring(1);
        if (assetPath != null) {
            try {
                // Same lookup as openAssetFile; mimeTypeFilter and opts are not consulted.
                return this.assetManager.openFd(assetPath);
            } catch (IOException ignored) {
            }
        }
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance()
                .getString(R.string.unable_to_open_file, uri);
    }
}

/*
 * Carries one pending asset load from ImageCache back to its ImageView, applied only while the
 * view still waits for that path.
 */
package com.mivorio.dev637672.app699100;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Delivers a loaded image to the view that asked for it. The view's tag names the image it waits
 * for; a view recycled to another image in the meantime has another tag and is left alone.
 */
public class ImageLoadRequest {
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadRequest(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    void onImageLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as no longer waiting, so a repeated delivery of this
            // path is ignored.
            imageView.setTag(null);
        }
    }
}

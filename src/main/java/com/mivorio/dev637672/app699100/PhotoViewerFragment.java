/*
 * Builds one page of the photo viewer from its arguments Bundle. newInstance packs the photo path,
 * title, caption and caption state into the arguments so they survive recreation, and passes the
 * shared ImageCache directly. onCreateView binds the texts, shows the photo from the cache or
 * waits for ImageCache to deliver it through an ImageLoadRequest, and applies the caption state.
 * setCaptionsVisible later updates the same state and, if the page has a view, the view.
 */
package com.mivorio.dev637672.app699100;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PHOTO_FILE = "photo_file";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captions_visible";

    private ImageCache imageCache;

    public static PhotoViewerFragment newInstance(String photoFile, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle arguments = new Bundle();
        arguments.putString(PHOTO_FILE, photoFile);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(arguments);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle arguments = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(arguments.getString(CAPTION));

        // A page restored by the fragment manager was not built by newInstance.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String photoFile = arguments.getString(PHOTO_FILE);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before the load starts so that a later asynchronous delivery can match it
        // against this path.
        photo.setTag(photoFile);
        BitmapDrawable drawable = imageCache.loadDrawable(photoFile, new ImageLoadRequest(photo, photoFile));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A cache hit is shown at once and clears the tag, just as a delivered load would.
            photo.setTag(null);
        }
        // The activity builds the photo's context menu (wallpaper, share).
        getActivity().registerForContextMenu(photo);

        // The first state is applied without a fade, even when captions start visible.
        showCaptions(view, arguments.getBoolean(CAPTIONS_VISIBLE), false);
        return view;
    }

    /**
     * May be called before the view exists: the state is kept in the arguments, which also
     * survive the page being destroyed and restored.
     */
    public void setCaptionsVisible(boolean visible, boolean userAction) {
        // The arguments Bundle is changed in place, so the next onCreateView reads the newest
        // state.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (getView() != null) {
            showCaptions(getView(), visible, userAction);
        }
    }

    private void showCaptions(View view, boolean visible, boolean fade) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        for (int id : new int[]{R.id.title, R.id.caption}) {
            View captionView = view.findViewById(id);
            // Only a user's toggle fades the captions in; page changes apply the state at once.
            if (fade && visible && captionView.getVisibility() != visibility) {
                captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            }
            captionView.setVisibility(visibility);
        }
    }
}

/*
 * Static helpers for the screen tests: polling the main looper while background loads finish,
 * reading asset bytes, building a view's context menu without a long press, and unwrapping chooser
 * intents.
 */
package com.mivorio.dev637672.app699100;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Shared steps of the screen tests. */
final class TestSupport {
    private TestSupport() {
    }

    /** Idles the main looper until the condition holds (Glide decodes on its own threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 500 rounds of 10 ms, about 5 seconds. On time-out it returns quietly, and
        // the caller's next assertion fails instead.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An asset's bytes. */
    static byte[] asset(String path) throws Exception {
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /** Builds the context menu that a long press on the view shows. */
    static ContextMenuBuilder contextMenu(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // Fills the menu through the view's context-menu callbacks in the order the items are
        // added, so tests can pick items by index.
        view.createContextMenu(menu);
        return menu;
    }

    /** The intent inside a chooser, after checking the chooser's title. */
    static Intent chosen(Intent chooser, int titleId) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(titleId),
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}

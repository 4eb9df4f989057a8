/*
 * Grid layout manager that can widen its column count to fit the RecyclerView's actual width. The
 * count given to setSpanCount is kept as a base. calculateSpanCount derives a count from it and
 * hands the result to the superclass only. This happens when the manager is attached, or after the
 * first layout if the view has no width yet. The RecyclerView is held weakly and cleared on
 * detach, and a null reference makes the base count be used unchanged.
 */
package com.mivorio.dev637672.app699100;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int spanCount;
    /**
     * Starts empty, so calculateSpanCount returns the base count until onAttachedToWindow fills
     * it.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // A count set here is the base of calculateSpanCount; computed counts go straight to the
        // superclass so that the base stays.
        this.spanCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference<>(recyclerView);
        super.setSpanCount(calculateSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerViewRef = new WeakReference<>(null);
    }

    protected final int calculateSpanCount(int baseCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return baseCount;
        }
        if (recyclerView.getWidth() == 0) {
            // A width of 0 means the view is not laid out yet, so the listener recomputes once a
            // layout pass has run.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return baseCount;
        }
        Context context = recyclerView.getContext();
        if (DisplayUtils.useAdaptiveColumns(context)) {
            int width = recyclerView.getWidth();
            // Example: a reference width of 1080 and base 2 give 540 px columns; on a 1600 px
            // view, count 2 differs by 260, 3 by 7 and 4 by 140, so 3 is returned.
            int columnWidth = DisplayUtils.getReferenceWidth(context) / baseCount;
            int step = 0;
            int bestDiff = Integer.MAX_VALUE;
            int bestCount = baseCount;
            int previousDiff = Integer.MAX_VALUE;
            // Try up to 9 column counts and keep the one whose column width is closest to the reference
            while (step < 9) {
                // Counts only grow from the base, so the result is never fewer than baseCount columns
                // and at most baseCount + 8.
                int count = baseCount + step;
                int diff = Math.abs(width / count - columnWidth);
                if (diff < bestDiff) {
                    bestCount = count;
                    bestDiff = diff;
                } else if (diff > previousDiff) {
                    return bestCount;
                }
                step++;
                previousDiff = diff;
            }
            return bestCount;
        }
        return baseCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // removeOnGlobalLayoutListener exists only from API 16, so older versions use the
            // deprecated name; removing the listener first makes it run once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(spanCount));
        }
    }
}

/*
 * Allows several scroll listeners on one RecyclerView by keeping a single composite listener in a
 * view tag and installing it as the view's only scroll listener. Listeners are added to and
 * removed from that composite, which passes each scroll event to all of them. `scrollToTop` jumps
 * to the first item, then posts a zero-distance scroll event so the listeners recalculate.
 */
package com.solrolia.carabao.util;

import android.support.v7.widget.RecyclerView;

import com.solrolia.carabao.R;

import java.util.HashSet;
import java.util.Set;

public final class RecyclerViewUtil {

    public static void scrollToTop(RecyclerView recyclerView) {
        recyclerView.scrollToPosition(0);

        final CompositeScrollListener compositeScrollListener = getCompositeScrollListener(recyclerView);
        final RecyclerView rv = recyclerView;

        // Posting delays the callback to a later pass of the view's message queue, after the jump
        // has been requested. The zero deltas tell listeners to re-read the position, not that
        // anything moved.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (compositeScrollListener != null) {
                    compositeScrollListener.onScrolled(rv, 0, 0);
                }
            }
        });
    }

    public static void addOnScrollListener(RecyclerView recyclerView, RecyclerView.OnScrollListener listener) {
        CompositeScrollListener scrollListener = getCompositeScrollListener(recyclerView);
        scrollListener.addListener(listener);
    }

    public static void removeOnScrollListener(RecyclerView recyclerView, RecyclerView.OnScrollListener listener) {
        CompositeScrollListener scrollListener = getCompositeScrollListener(recyclerView);
        scrollListener.removeListener(listener);
    }

    /**
     * Reuses the composite stored under the tag. Otherwise it creates one and installs it with
     * `setOnScrollListener`, which replaces any listener set directly on the view.
     */
    private static CompositeScrollListener getCompositeScrollListener(RecyclerView recyclerView) {
        CompositeScrollListener listener;
        Object tagObj = recyclerView.getTag(R.id.TAG_RECYCLER_VIEW_COMPOSITE_LISTENER);

        // Create and assign a new OnScrollListener if one does not exist or
        // if tag is not an OnScrollListener.
        if (tagObj != null && tagObj instanceof CompositeScrollListener) {
            listener = (CompositeScrollListener) tagObj;
        } else {
            listener = new CompositeScrollListener();
            recyclerView.setOnScrollListener(listener);
            recyclerView.setTag(R.id.TAG_RECYCLER_VIEW_COMPOSITE_LISTENER, listener);
        }

        return listener;
    }

    static class CompositeScrollListener extends RecyclerView.OnScrollListener {

        /**
         * A hash set, so adding the same listener twice has no effect and the order of
         * notification is not defined.
         */
        private final Set<RecyclerView.OnScrollListener> mListeners = new HashSet<>();

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            for (RecyclerView.OnScrollListener listener : mListeners) {
                listener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            for (RecyclerView.OnScrollListener listener : mListeners) {
                listener.onScrolled(recyclerView, dx, dy);
            }
        }

        public void addListener(RecyclerView.OnScrollListener listener) {
            mListeners.add(listener);
        }

        public void removeListener(RecyclerView.OnScrollListener listener) {
            mListeners.remove(listener);
        }
    }
}

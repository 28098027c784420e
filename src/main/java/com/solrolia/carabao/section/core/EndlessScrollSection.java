/*
 * Footer row for paged lists: the row is present only while the section is loading, and it shows a
 * progress bar. When the section is attached to a RecyclerView it installs a scroll listener. On
 * downward scrolls near the end of the list, that listener asks the EndlessScrollSectionListener
 * whether to load more and, if so, calls onLoadMore with the current item count. The scroll
 * listener is removed on detach. Any layout manager other than a LinearLayoutManager is rejected
 * on attach with an IllegalStateException.
 */
package com.solrolia.carabao.section.core;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.InjectView;

import com.solrolia.carabao.R;

public class EndlessScrollSection extends AbsSimpleSection<EndlessScrollSection.ViewHolder> {

    private final EndlessScrollSectionListener mListener;

    /**
     * Created on each attach and kept so the same instance can be unregistered on detach.
     */
    private EndlessScrollListener mRecyclerViewListener;

    public EndlessScrollSection(Context context, EndlessScrollSectionListener listener) {
        this(context, listener, R.layout.list_item_endless_scroll_loader);
    }

    public EndlessScrollSection(Context context, EndlessScrollSectionListener listener, @LayoutRes int layoutResId) {
        super(context, layoutResId);
        mListener = listener;
    }

    @Override
    public boolean isHidden() {
        // Hidden whenever the section is not loading, so the base class reports zero rows then,
        // and the loader appears only during a load.
        return !isLoading();
    }

    @Override
    public ViewHolder onCreateViewHolderForView(View itemView) {
        return new ViewHolder(this, itemView);
    }

    @Override
    protected void onSectionBeginLoading(@NonNull ViewHolder holder) {
        super.onSectionBeginLoading(holder);

        setViewHolderLoading(holder, true);
    }

    @Override
    protected void onSectionEndLoading(@NonNull ViewHolder holder) {
        super.onSectionEndLoading(holder);

        setViewHolderLoading(holder, false);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        setupListeners(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Skipped when attach never ran and no scroll listener was created.
        if (mRecyclerViewListener != null) {
            unregisterScrollListener(recyclerView, mRecyclerViewListener);
        }
    }

    private void setupListeners(RecyclerView recyclerView) {

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // The visible-position queries used by the scroll listener exist only on
        // LinearLayoutManager and its subclasses, so any other manager fails fast here.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalStateException("RecyclerView must use a LinearLayoutManager for EndlessScrollSection to work.");
        }

        mRecyclerViewListener = new EndlessScrollListener((LinearLayoutManager) layoutManager, mListener);
        registerScrollListener(recyclerView, mRecyclerViewListener);
    }

    private void setViewHolderLoading(@NonNull ViewHolder holder, final boolean isLoading) {

        final ProgressBar progressBar = holder.progressBar;
        // Unlike in EmptySection, the progress bar is required, so it is used without a null
        // check.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }
        });
    }

    static class ViewHolder extends Section.ViewHolder {

        @InjectView(R.id.endless_scroll_progressbar)
        ProgressBar progressBar;

        ViewHolder(Section section, View view) {
            super(section, view);
        }

    }

    /**
     * An interface for content requests, triggered when scrolling to the bottom of the view.
     */
    public interface EndlessScrollSectionListener {

        boolean shouldLoadMore(int positionStart);

        void onLoadMore(int positionStart);
    }

    private static class EndlessScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Loading is triggered once the last visible item is within the last two positions of the
         * list.
         */
        private static final int LOAD_THRESHOLD = 2;

        private final EndlessScrollSectionListener mListener;
        private final LinearLayoutManager mLayoutManager;

        public EndlessScrollListener(LinearLayoutManager layoutManager, EndlessScrollSectionListener listener) {

            mLayoutManager = layoutManager;
            mListener = listener;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (mListener == null) {
                return;
            }

            // Upward scrolls never trigger loading; a dy of zero still goes on to the checks.
            if (dy < 0) {
                return;
            }

            final int firstVisibleItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();
            final int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            final int totalItemCount = mLayoutManager.getItemCount();
            final int visibleItemCount = recyclerView.getChildCount();

            if (firstVisibleItem == 0) {
                // still at the top, nothing to load
                return;
            }

            // Example: with 20 items and 8 on screen, 20 exceeds 8. Once the last visible position
            // reaches 18 (20 − 2), the listener is asked with 20, and if it agrees, onLoadMore(20)
            // follows. Every scroll event in that range asks again, so shouldLoadMore alone has to
            // prevent repeated requests.
            if (totalItemCount > visibleItemCount
                    && lastVisibleItem >= totalItemCount - LOAD_THRESHOLD
                    && mListener.shouldLoadMore(totalItemCount)) {

                mListener.onLoadMore(totalItemCount);
            }
        }
    }
}

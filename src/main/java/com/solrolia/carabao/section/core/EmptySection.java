/*
 * Single-row section for empty and loading states. While the section is loading it shows a
 * progress bar. Once loading ends it shows the content container with an optional message and, if
 * a retry listener is set, a retry button. The row can stretch to fill the space left below the
 * rows above it, measured through the RecyclerView's layout manager captured on attach. Visibility
 * changes are posted to the views' message queue, and subclasses can adjust the row in
 * configureView, which runs on every bind.
 */
package com.solrolia.carabao.section.core;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.solrolia.carabao.R;

public class EmptySection extends AbsSimpleSection<EmptySection.ViewHolder> {

    /**
     * String resource for the message, or View.NO_ID for none; only values above NO_ID are looked
     * up and shown.
     */
    private final int mContentResId;
    /**
     * Defaults to true, so the row grows to fill the remaining height unless told otherwise.
     */
    private boolean mFillsRemainingHeight = true;

    private View.OnClickListener mRetryClickListener;

    private RecyclerView.LayoutManager mLayoutManager;

    public EmptySection(Context context) {
        this(context, View.NO_ID);
    }

    public EmptySection(Context context, @StringRes int contentResId) {
        this(context, contentResId, R.layout.view_empty_loading);
    }

    public EmptySection(Context context, @StringRes int contentResId, @LayoutRes int layoutResId) {
        super(context, layoutResId);

        mContentResId = contentResId;
    }

    public void setFillsRemainingHeight(boolean fillsRemainingHeight) {
        if (mFillsRemainingHeight != fillsRemainingHeight) {
            mFillsRemainingHeight = fillsRemainingHeight;
            // A refresh is needed because the height is applied only in onBindViewHolder. The
            // guard avoids a refresh when the value does not change.
            notifyDataSetChanged();
        }
    }

    public void setRetryClickListener(View.OnClickListener retryClickListener) {
        mRetryClickListener = retryClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolderForView(View itemView) {

        ButterKnife.inject(this, itemView);
        return new ViewHolder(this, itemView);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position, int animationOffset) {
        // The base call applies the loading state first, then configureView runs, and only then is
        // the height set.
        super.onBindViewHolder(holder, position, animationOffset);

        configureView();

        if (mFillsRemainingHeight) {
            resizeEmptyStateToFit(holder);
        } else {
            // Clears any minimum height left by an earlier bind while filling was on.
            holder.itemView.setMinimumHeight(0);
        }
    }

    @Override
    protected void onSectionBeginLoading(@NonNull ViewHolder holder) {
        super.onSectionBeginLoading(holder);

        setViewHolderLoading(holder, true);
        setRetryButtonVisible(holder, false);
    }

    @Override
    protected void onSectionEndLoading(@NonNull ViewHolder holder) {
        super.onSectionEndLoading(holder);

        setViewHolderLoading(holder, false);
        // The retry button appears only after loading ends, and only if a listener has been
        // registered.
        setRetryButtonVisible(holder, mRetryClickListener != null);
    }

    private void setViewHolderLoading(@NonNull ViewHolder holder, final boolean isLoading) {

        final ProgressBar progressBar = holder.progressBar;
        final TextView contentView = holder.contentView;
        final ViewGroup contentContainer = holder.contentContainer;

        // Without a progress bar nothing changes here, not even the content container or the
        // message.
        if (progressBar == null) {
            return;
        }

        // Posting runs the updates later on the view's message queue rather than inside the
        // current bind or loading callback.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);

                if (contentContainer != null) {
                    contentContainer.setVisibility(!isLoading ? View.VISIBLE : View.GONE);
                }

                if (contentView != null) {
                    // With a message resource, the text is hidden while loading and shown
                    // afterwards. With NO_ID the text stays visible in both states and its content
                    // is left untouched.
                    contentView.setVisibility(isLoading && mContentResId > View.NO_ID ? View.GONE : View.VISIBLE);
                    if (mContentResId > View.NO_ID) {
                        contentView.setText(mContext.getString(mContentResId));
                    }
                }
            }
        });
    }

    private void setRetryButtonVisible(@NonNull ViewHolder holder, final boolean visible) {

        final ImageButton retryButton = holder.retryButton;
        if (retryButton == null) {
            return;
        }

        // The listener is reassigned every time, even when hiding, so a null listener clears any
        // earlier one.
        retryButton.setOnClickListener(mRetryClickListener);

        retryButton.post(new Runnable() {
            @Override
            public void run() {
                retryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept only while attached; resizeEmptyStateToFit does nothing once it has been cleared.
        mLayoutManager = recyclerView.getLayoutManager();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mLayoutManager = null;
    }

    protected void configureView() {
        // do nothing by default
    }

    private void resizeEmptyStateToFit(ViewHolder holder) {

        if (mLayoutManager == null) {
            return;
        }

        // A negative position means the holder has no place in the list yet, so there is nothing
        // to measure against.
        if (holder.getPosition() < 0) {
            return;
        }

        // As the first row, the section takes the full height the layout manager reports for the
        // RecyclerView.
        if (holder.getPosition() == 0) {
            final int height = mLayoutManager.getHeight();
            holder.itemView.setMinimumHeight(height);
        } else {

            final int position = holder.getPosition() - 1;
            // The row just above this one. If it is not laid out, the height is left unchanged.
            final View previousItemView = mLayoutManager.findViewByPosition(position);

            if (previousItemView != null) {
                final int previousItemBottom = mLayoutManager.getDecoratedBottom(previousItemView);
                // Example: in a list 1000 px tall whose previous row has its decorated bottom at
                // 300, the row's minimum height becomes 700.
                final int heightRemaining = mLayoutManager.getHeight() - previousItemBottom;

                holder.itemView.setMinimumHeight(heightRemaining);
            }
        }
    }

    /**
     * Fields stay null for views the chosen layout lacks, which is why every helper checks them
     * before use.
     */
    static class ViewHolder extends Section.ViewHolder {

        @InjectView(R.id.empty_loading_progress_bar)
        @Optional
        ProgressBar progressBar;

        @InjectView(R.id.empty_loading_content_container)
        @Optional
        ViewGroup contentContainer;

        @InjectView(R.id.empty_loading_content)
        @Optional
        TextView contentView;

        @InjectView(R.id.empty_loading_retry)
        @Optional
        ImageButton retryButton;

        ViewHolder(Section section, View view) {
            super(section, view);
        }
    }
}

package com.solrolia.carabao.section.core;

import android.content.Context;
import android.database.Observable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.util.RecyclerViewUtil;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * One contiguous run of rows inside a SectionAdapter. When a header is enabled it takes the first
 * row, and item positions inside the section start after it. Changes reach the adapter only
 * through registered SectionObservers.
 */
public abstract class Section<VH extends Section.ViewHolder> {

    /**
     * Volatile so that a loading flag set on one thread is seen by the adapter reading it on
     * another.
     */
    private volatile boolean isLoading = false;

    private boolean mHasHeader = false;
    private boolean mPrefetchEnabled = false;
    @LayoutRes
    private int mHeaderLayout;
    private boolean mShowsEmptyWhileLoading;
    /**
     * Stays -1 until the adapter's recount assigns the adapter position of this section's first
     * row, which is the header row if there is one.
     */
    private int mFirstPosition = -1;
    private String mHeaderTitle;
    protected final Context mContext;
    private final SectionObservable mObservable;
    /**
     * Section position of the last attached holder. The initial -1 makes the first attach count as
     * scrolling forward.
     */
    private int mPreviousPosition = -1;
    private int mPrefetchRows = 5;

    public Section(Context context) {
        mContext = context;
        mObservable = new SectionObservable();
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean hasHeader() {
        return mHasHeader;
    }

    public boolean getShowsEmptyWhileLoading() {
        return mShowsEmptyWhileLoading;
    }

    public int getFirstPosition() {
        return mFirstPosition;
    }

    /**
     * This is called and properly set by the section adapter as necessary.
     */
    void setFirstPosition(int firstPosition) {
        mFirstPosition = firstPosition;
    }

    public void setShowsEmptyWhileLoading(boolean showEmpty) {
        mShowsEmptyWhileLoading = showEmpty;
    }

    /**
     * Enables the default header view to display the given header title. This will enable the header
     * for this section and notify any observers that the data set has changed. This may cause the
     * underlying adapter to be moved and to see changes in position.
     * <p/>
     * The default header will include a single TextView containing the header title. Its ID should
     * be list_item_section_header_title.
     */
    public void setHeaderTitle(@StringRes int headerTitleRes) {
        setHeaderTitle(headerTitleRes, R.layout.list_item_section_header);
    }

    public void setHeaderTitle(@StringRes int headerTitleRes, @LayoutRes int headerLayout) {
        // The title string is resolved once, here, from the resource ID.
        mHeaderTitle = mContext.getString(headerTitleRes);
        mHeaderLayout = headerLayout;
        // The header flag must be set before notifying, so that the adapter's recount adds the
        // header row and shifts every later row by one.
        mHasHeader = true;
        notifyDataSetChanged();
    }

    public void setPrefetchEnabled(boolean enabled) {
        mPrefetchEnabled = enabled;
    }

    /**
     * Should ALWAYS be overridden if custom headers are used. It should inflate the correct view
     * and return an appropriate ViewHolder (by default, HeaderViewHolder).
     *
     * @param parent The container the view is to be contained within SHOULD NOT BE ADDED BY THIS
     *               METHOD.
     * @return A HeaderViewHolder based on the view that was inflated.
     */
    public HeaderViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
        // Passing false for attachToRoot leaves attaching to RecyclerView; the parent only
        // supplies layout params.
        View headerView = LayoutInflater.from(mContext).inflate(mHeaderLayout, parent, false);
        return new HeaderViewHolder(this, headerView);
    }

    /**
     * Binds the header view using the given HeaderViewHolder (by default, this is the
     * HeaderViewHolder returned by onCreateHeaderViewHolder with its titleView set to the section's
     * title.
     *
     * @param holder Holder to bind the header to.
     */
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int sectionPosition) {
        // titleView is injected from list_item_section_header_title. A custom header layout
        // without that ID fails when the holder is built, not here.
        holder.titleView.setText(mHeaderTitle);
    }

    /**
     * Number of items in this section.
     *
     * @return The number of items that are currently available.
     */
    public abstract int getItemCount();

    /**
     * Called after an internal adapter sets this section as loading. If overridden, be sure to call
     * super.onSectionBeginLoading()
     */
    public void onSectionBeginLoading() {
        // The adapter's begin/end loading helpers skip the call when isLoading() already matches,
        // so overrides must keep this flag in step.
        isLoading = true;
    }

    /**
     * Called after an internal adapter sets this section as no longer loading. If overridden, be
     * sure to call super.onSectionEndLoading()
     */
    public void onSectionEndLoading() {
        isLoading = false;
    }

    /**
     * Use to prefetch data at the given position. This may do nothing or be used to load data before
     * it is made visible.
     *
     * @param sectionPosition The item's position in its own section.
     */
    protected void prefetchAtPosition(int sectionPosition) {
    }

    /**
     * Gets the type of view for the item at the given position.
     *
     * @param position Position of the item in this section.
     * @return The type of view to be inflated.
     */
    public int getItemViewType(int position) {
        // The adapter adds 1 to this value and rejects results of 10 or more, so item types must
        // stay within 0 to 8.
        return 0;
    }

    /**
     * Binds the view quite literally.
     *
     * @param holder Holder created by onCreateViewHolder.
     * @param sectionPosition This will equal position if a header is not present.
     * @param position This is the position of the item on the adapter.
     */
    public abstract void onBindViewHolder(VH holder, int sectionPosition, int position);

    /**
     * Callback for when an item is clicked. This will not be called if header is the item clicked.
     *
     * @param holder          Holder that was inflated for the item.
     * @param position        Position of the item in the adapter.
     * @param sectionPosition Primarily the sectionPosition, record tracking.
     */
    public void onItemClick(VH holder, int sectionPosition, int position) {
    }

    /**
     * Callback for when a view within an item is clicked. This will not be called if header is the
     * item clicked.
     *
     * @param holder          Holder that was inflated for the item.
     * @param position        Position of the item in the adapter.
     * @param sectionPosition Primarily the sectionPosition, record tracking.
     * @param viewId          ID of the view clicked.
     */
    public void onItemViewClick(VH holder, int sectionPosition, int position, @IdRes int viewId) {
    }

    /**
     * Callback for when a view within an item is long clicked. This will not be called if header is
     * the item clicked.
     *
     * @param holder          Holder that was inflated for the item.
     * @param sectionPosition Position of the item in this section.
     * @param position        The item's position relative to the entire adapter.
     */
    public boolean onItemLongClick(VH holder, int sectionPosition, int position) {
        return false;
    }

    /**
     * Given the view type value, which is based on this section's getItemViewType
     *
     * @param parent   Container to nest this view.
     * @param viewType The type of view being inflated. May not be the same viewType passed to this
     *                 method in cases where the position is a header.
     * @return A typed ViewHolder
     */
    public abstract VH onCreateViewHolder(final ViewGroup parent, final int viewType);


    /**
     * Called when the view for the given holder is recycled.
     *
     * @param holder The ViewHolder for the view being recycled.
     */
    public void onViewRecycled(VH holder) {
    }

    /**
     * This is primarily used for prefetching. It is called by a section's recycler view when a
     * particular viewHolder has been added to the window. The default action is to prefetch the
     * rows ahead in the current scroll direction via prefetchAtPosition(), if prefetch is enabled
     * for this section. Override this method if you have other locations/conditions to trigger
     * prefetch logic.
     *
     * @param holder The ViewHolder that was attached for the view.
     */
    public void onViewAttachedToWindow(VH holder) {
        // Prefetch is off by default and is enabled only through setPrefetchEnabled().
        if (mPrefetchEnabled) {
            prefetchRows(holder);
        }
    }

    public void onAttachedToRecyclerView(RecyclerView rv) {
    }

    public void onDetachedFromRecyclerView(RecyclerView rv) {
    }

    public void registerSectionObserver(SectionObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterSectionObserver(SectionObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    /**
     * This registers an onScrollListener on the the given RecyclerView.
     *
     * @param rv       Recycler view to bind the listener to.
     * @param listener Your custom OnScrollListener.
     */
    protected void registerScrollListener(RecyclerView rv, RecyclerView.OnScrollListener listener) {
        RecyclerViewUtil.addOnScrollListener(rv, listener);
    }

    /**
     * This unregisters onScrollListener on the the given RecyclerView.
     *
     * @param rv       Recycler view to unbind the listener to.
     * @param listener Your custom OnScrollListener.
     */
    protected void unregisterScrollListener(RecyclerView rv, RecyclerView.OnScrollListener listener)
    {
        RecyclerViewUtil.removeOnScrollListener(rv, listener);
    }

    /**
     * Notifies the registered observers that this section's data set has changed.
     *
     * @see #onSectionBeginLoading()
     * @see #onSectionEndLoading()
     */
    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    /**
     * Example: previous 7, current 10, 5 prefetch rows, 20 items. The direction is +1 and end is
     * 15, so positions 10 to 14 are prefetched. The start row is included and end is excluded.
     */
    private void prefetchRows(VH holder) {
        int scrollDirection = determineScrollDirection(mPreviousPosition, holder.getSectionPosition());
        // Recorded before the loop so that the next attach compares against this holder.
        mPreviousPosition = holder.getSectionPosition();
        int startPos = holder.getSectionPosition();
        int end = startPos + scrollDirection * mPrefetchRows;
        // Example going backward: previous 6, current 3. End would be -2 and is clamped to 0, so
        // 3, 2 and 1 are prefetched.
        end = Math.max(end, 0);
        // With an empty section the end becomes 0.
        end = Math.min(end, getItemCount());

        for (int i = 0; i < Math.abs(startPos - end); i++) {
            final int prefetchPos = startPos + scrollDirection * i;
            // A start position outside the items, such as -1 on a recycled holder, is logged and
            // skipped instead of being passed to prefetchAtPosition().
            if (prefetchPos <= getItemCount() - 1 && prefetchPos >= 0) {
                prefetchAtPosition(prefetchPos);
            } else {
                Timber.e("Attempted to prefetch invalid position %d! Ignoring.", prefetchPos);
            }
        }
    }


    /**
     * Returns +1 for forward and -1 for backward. Equal positions count as backward, except both
     * 0, which counts as forward so the top of the list prefetches downward.
     */
    private int determineScrollDirection(int previousPosition, int currentPosition) {
        if (previousPosition == 0 && currentPosition == 0)
            return 1;

        if (currentPosition > previousPosition)
            return 1;
        else
            return -1;
    }

    /**
     * onChanged() is a no-op so that subclasses override only what they use.
     */
    public static abstract class SectionObserver {
        public void onChanged() {
        }
    }

    static class SectionObservable extends Observable<SectionObserver> {
        public void notifyChanged() {
            // Walking from last to first lets an observer unregister itself during onChanged()
            // without skipping one that is not yet notified.
            for (int i = mObservers.size() - 1; i >= 0; --i) {
                mObservers.get(i).onChanged();
            }
        }
    }

    /**
     * The section is held weakly, so a holder does not keep its section alive. Once the section is
     * collected, click callbacks are dropped.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Index within the section, not counting the header. The adapter sets it on bind and
         * resets it to -1 on recycle. Header holders are never given a value by the adapter.
         */
        int sectionPosition;

        private final WeakReference<Section> mSection;

        public ViewHolder(Section section, View view) {
            super(view);
            mSection = new WeakReference<Section>(section);

            // The listeners sit on the row's root view, so a tap anywhere on the row reports an
            // item click. Header rows get no listeners.
            if (!(this instanceof HeaderViewHolder)) {
                view.setOnClickListener(new ItemClickListener());
                view.setOnLongClickListener(new ItemLongClickListener());
            }

            // Subclass @InjectView fields must not have initializers: these run after this
            // constructor and would overwrite the injected views.
            ButterKnife.inject(this, view);
        }

        @Nullable
        public Section getSection() {
            return mSection.get();
        }

        /* Not valid before onBindViewHolder */
        public int getSectionPosition() {
            return sectionPosition;
        }

        private void onItemClick() {
            Section section = getSection();
            if (section != null) {
                // getPosition() is read at click time, so it reflects the row's current adapter
                // position.
                section.onItemClick(this, sectionPosition, getPosition());
            }
        }

        protected boolean onItemLongClick() {
            Section section = getSection();
            // Returns false, meaning the long click is not consumed, once the section is gone.
            return section != null
                   && section.onItemLongClick(this, sectionPosition, getPosition());
        }

        protected void onItemViewClick(@IdRes int viewId) {
            Section section = getSection();
            if (section != null) {
                section.onItemViewClick(this, sectionPosition, getPosition(), viewId);
            }
        }

        class ItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        }

        class ItemLongClickListener implements View.OnLongClickListener {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongClick();
            }
        }
    }

    /* The default header view holder. */
    public static class HeaderViewHolder extends ViewHolder {

        /**
         * This is a required binding, so every header layout used with this holder needs this ID.
         */
        @InjectView(R.id.list_item_section_header_title)
        protected TextView titleView;

        public HeaderViewHolder(Section section, View view) {
            super(section, view);
        }
    }
}

/*
 * Joins an ordered list of sections into one RecyclerView adapter, each optionally paired with an
 * empty-state placeholder section that stands in for it while it has no items. A lazily rebuilt
 * cache of per-section row counts, header rows included, maps each adapter position to a section
 * index and an offset within it. Any change to a section, its loading state or its placeholder
 * marks the cache invalid and calls notifyDataSetChanged. View types carry the section index in
 * blocks of ten, so onCreateViewHolder can route back to the right section, while recycle and
 * attach callbacks go to the section stored in the holder.
 */
package com.solrolia.carabao.section.core;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.solrolia.carabao.R;

/**
 * Sections can only be appended, and once the endless scroll section is added it stays last
 * because further addSection calls throw.
 */
public class SectionAdapter extends RecyclerView.Adapter<Section.ViewHolder> {

    private static final String LOG_TAG = "SectionAdapter";

    /**
     * Starting length of the three parallel arrays; each later growth adds two slots.
     */
    private static final int INITIAL_CAPACITY = 4;
    /**
     * Width of each section's view-type block: section i owns types i*10 through i*10+9, with
     * local type 0 used for its header row.
     */
    private static final int MAX_TYPES_PER_SECTION = 10;

    /**
     * Cached total number of items in this adapter.
     */
    private int mCount;

    /**
     * Individual sections, in the order in which they appear in the adapter.
     */
    private Section[] mSections;
    /**
     * Parallel to mSections: the placeholder for the section at the same index, or null when it
     * has none.
     */
    private Section[] mEmptyStateSections;

    /**
     * Number of sections, cached.
     */
    private int mSize;

    /**
     * Cached counts for each section, keyed by position, which is related to the positions within
     * mSections, mEmptyStateSections.
     */
    private int[] mSectionCounts;

    /**
     * Set by addEndlessScrollSection after appending that section to mSections; while non-null it
     * blocks further addSection calls.
     */
    private Section mEndlessScrollSection;

    /**
     * One observer registered on every section and placeholder, so a change reported by any of
     * them invalidates the cache and refreshes the whole adapter.
     */
    private final SectionObserver mSectionObserver;

    /**
     * When false, mCount, mSectionCounts and the active sections' first positions are stale and
     * ensureCacheValid rebuilds them before the next lookup. Starting true is consistent because
     * an adapter with no sections has zero items.
     */
    private volatile boolean mCacheValid = true;

    private final Context mContext;

    public SectionAdapter(Context context) {
        mContext = context;
        mSectionObserver = new SectionObserver();
        // All three arrays share indices and length; mSize, not the array length, tells how many
        // slots are in use.
        mSections = new Section[INITIAL_CAPACITY];
        mEmptyStateSections = new Section[INITIAL_CAPACITY];
        mSectionCounts = new int[INITIAL_CAPACITY];
    }

    public void addSection(Section section) {
        // Adds the section without a placeholder.
        addSection(section, (Section) null);
    }

    /**
     * Adds a Section to this SectionAdapter.
     * <p/>
     * Once added, Sections cannot be removed. Sections should not know about its positions relative
     * to other sections. SectionAdapter, however, may know this.
     *
     * @param section      The section to be added. This should not be null.
     * @param emptySection A section to appear as a place holder for the specified section when the
     *                     wrapper section is empty. A null emptySection is valid.
     */
    public void addSection(Section section, Section emptySection) {
        if (section == null) {
            throw new NullPointerException("Cannot add null section to SectionAdapter.");
        }

        // Keeps the endless scroll section as the final section.
        if (mEndlessScrollSection != null) {
            throw new IllegalStateException("Cannot add section after adding EndlessScrollSection.");
        }

        // Grows all three arrays together when full; with capacity 4 and mSize 4 they become
        // length 6, existing entries copied to the same indices.
        if (mSize >= mSections.length) {
            Section[] newSections = new Section[mSize + 2];
            Section[] newEmptySections = new Section[mSize + 2];
            int[] newCounts = new int[mSize + 2];

            System.arraycopy(mSections, 0, newSections, 0, mSize);
            System.arraycopy(mEmptyStateSections, 0, newEmptySections, 0, mSize);
            System.arraycopy(mSectionCounts, 0, newCounts, 0, mSize);
            mSections = newSections;
            mEmptyStateSections = newEmptySections;
            mSectionCounts = newCounts;
        }

        mSections[mSize] = section;
        mEmptyStateSections[mSize] = emptySection;
        // The count stays 0 until ensureCacheValid recomputes it, which the invalidate call below
        // forces.
        mSectionCounts[mSize] = 0;
        mSize++;

        // Both the section and its placeholder are observed, so a change in either is relayed to
        // this adapter.
        section.registerSectionObserver(mSectionObserver);
        if (emptySection != null) {
            emptySection.registerSectionObserver(mSectionObserver);
        }

        // Invalidating before notifying makes the RecyclerView's follow-up getItemCount include
        // the new section.
        invalidate();
        notifyDataSetChanged();
    }

    public void addEndlessScrollSection(EndlessScrollSection.EndlessScrollSectionListener listener) {
        addEndlessScrollSection(listener, R.layout.list_item_endless_scroll_loader);
    }

    public void addEndlessScrollSection(EndlessScrollSection.EndlessScrollSectionListener listener,
                                        @LayoutRes int layoutRes) {
        // A second endless scroll section is skipped with a warning instead of throwing.
        if (mEndlessScrollSection != null) {
            Log.w(LOG_TAG,
                  "Endless scroll section already enabled for this SectionAdapter. Skipping.");
            return;
        }

        EndlessScrollSection section = new EndlessScrollSection(mContext, listener, layoutRes);
        // addSection must run before the field is set, since its own check rejects any section
        // once mEndlessScrollSection is non-null.
        addSection(section);
        mEndlessScrollSection = section;
    }

    /**
     * Gets the section at the specified position.
     *
     * @param position Index of the section.
     * @return The section at the specified position, never null.
     */
    public Section getSection(int position) {
        // Indices at or above mSize are rejected even when the array is longer, because those
        // slots are spare capacity.
        if (position >= mSize) {
            throw new ArrayIndexOutOfBoundsException(position);
        }
        return mSections[position];
    }

    public Section getEmptyStateSection(int position) {
        if (position >= mSize) {
            throw new ArrayIndexOutOfBoundsException(position);
        }
        return mEmptyStateSections[position];
    }

    /**
     * Decides what the adapter shows for a section index: the placeholder when the real section
     * has no items and is either not loading or set to show empty while loading, and a placeholder
     * exists; otherwise the real section. An empty section that is loading with
     * showsEmptyWhileLoading false therefore stays itself, keeping its header row if it has one.
     */
    public Section getActiveSection(int position) {
        Section section = getSection(position);
        if (section.getItemCount() == 0 &&
            (!section.isLoading() || section.getShowsEmptyWhileLoading())) {
            Section emptySection = getEmptyStateSection(position);
            if (emptySection != null) {
                return emptySection;
            }
        }
        return section;
    }

    /**
     * Maps an adapter position to its section index, then returns that index's active section.
     */
    public Section getActiveSectionByPosition(int position) {
        int[] sectionAndOffset = getSectionAndOffsetForPosition(position);
        return getActiveSection(sectionAndOffset[0]);
    }

    /**
     * Swaps the placeholder at a section index: the old one's views are pulled from the layout, it
     * stops being observed and is detached; the new one is observed and attached before the
     * adapter refreshes.
     */
    public void setEmptySection(final RecyclerView recyclerView, final int sectionIndex,
                                final Section emptySection) {
        Section section = mEmptyStateSections[sectionIndex];
        if (section != null) {
            // Views are removed while the old placeholder's item count and the cached counts still
            // describe what is laid out.
            resetSectionViews(recyclerView, sectionIndex, section);
            section.unregisterSectionObserver(mSectionObserver);
            section.onDetachedFromRecyclerView(recyclerView);
        }

        mEmptyStateSections[sectionIndex] = emptySection;

        if (emptySection != null) {
            emptySection.registerSectionObserver(mSectionObserver);
            emptySection.onAttachedToRecyclerView(recyclerView);
        }

        invalidate();
        notifyDataSetChanged();
        // Deferred with post until after the current message has run, then the new placeholder's
        // laid-out views are removed and the adapter refreshed a second time.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (emptySection != null) {
                    resetSectionViews(recyclerView, sectionIndex, emptySection);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Resets the views for a particular section, particularly intended to detach and remove them
     * from the RecyclerView. This is necessary for empty state sections so that they do not get
     * recycled and attempt to re-attach to different sections.
     *
     * @param recyclerView The currently active RecyclerView that this SectionAdapter is bound to.
     * @param sectionIndex The particular section to detach views from.
     * @param section      The exact section object to detach views from.
     */
    private void resetSectionViews(RecyclerView recyclerView, int sectionIndex, Section section) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int itemCount = section.getItemCount();
        // A section's first adapter position is the sum of the cached counts before it; counts {3,
        // 5} give index 2 a start of 8.
        int position = 0;
        for (int i = 0; i < sectionIndex; i++) {
            position += mSectionCounts[i];
        }
        if (layoutManager == null) {
            return;
        }
        // Visits as many positions as the section reports items, starting at its first adapter
        // position; positions with no laid-out view are skipped.
        for (int i = 0; i < itemCount; i++) {
            View childView = layoutManager.findViewByPosition(position + i);
            if (childView != null) {
                // Detaching and then removing makes the layout manager drop the view instead of
                // reusing it for another section.
                layoutManager.detachView(childView);
                layoutManager.removeDetachedView(childView);
            }
        }
    }

    /**
     * The placeholder is flagged as well, so its own isLoading follows the section it stands in
     * for.
     */
    public void beginLoadingSection(int sectionIndex) {
        beginLoadingSection(getSection(sectionIndex), getEmptyStateSection(sectionIndex));
    }

    /**
     * There is no placeholder for the endless scroll section; if none was added, the null section
     * makes this do nothing.
     */
    public void beginLoadingEndlessScroll() {
        beginLoadingSection(mEndlessScrollSection, null);
    }

    private void beginLoadingSection(Section section, Section emptySection) {
        // A section that is already loading is skipped, so repeated calls don't notify again.
        if (section != null && !section.isLoading()) {
            section.onSectionBeginLoading();
            if (emptySection != null) {
                emptySection.onSectionBeginLoading();
            }
            invalidate();
            // The loading flag feeds getActiveSection, which can switch between section and
            // placeholder, so counts must be rebuilt.
            notifyDataSetChanged();
        }
    }

    public void endLoadingSection(int sectionIndex) {
        endLoadingSection(getSection(sectionIndex), getEmptyStateSection(sectionIndex));
    }

    public void endLoadingEndlessScroll() {
        endLoadingSection(mEndlessScrollSection, null);
    }

    private void endLoadingSection(Section section, Section emptySection) {
        // Only a section currently loading is ended, so unmatched calls do nothing.
        if (section != null && section.isLoading()) {
            section.onSectionEndLoading();
            if (emptySection != null) {
                emptySection.onSectionEndLoading();
            }
            invalidate();
            notifyDataSetChanged();
        }
    }

    private void invalidate() {
        mCacheValid = false;
    }

    /**
     * Rebuilds counts from scratch over the active sections in order: each count is the item count
     * plus one for a header, and each section is told its first adapter position. An active
     * section with 3 items and a header followed by one with 2 items and none gives counts {4, 2},
     * first positions 0 and 4, and mCount 6.
     */
    private void ensureCacheValid() {
        if (mCacheValid) {
            return;
        }
        mCount = 0;
        int total;
        Section section;
        for (int i = 0; i < mSize; i++) {
            section = getActiveSection(i);
            // Only the active section's first position is updated; the inactive partner keeps its
            // last value.
            section.setFirstPosition(mCount);
            total = section.getItemCount();
            if (section.hasHeader()) {
                total++;
            }
            mSectionCounts[i] = total;
            mCount += total;
        }
        mCacheValid = true;
    }

    /**
     * Linear scan returning {section index, offset within section}; with counts {4, 2}, position 5
     * gives {1, 1}. Positions at or past mCount, and negative ones, match no section and throw.
     */
    private int[] getSectionAndOffsetForPosition(int position) {
        ensureCacheValid();
        int total = 0;
        for (int i = 0; i < mSize; i++) {
            int newTotal = total + mSectionCounts[i];
            if (position >= total && position < newTotal) {
                return new int[]{i, position - total};
            }
            total = newTotal;
        }
        throw new ArrayIndexOutOfBoundsException(position);
    }

    @Override
    public int getItemCount() {
        ensureCacheValid();
        return mCount;
    }

    /**
     * Header rows get index*10; other rows get index*10 plus the section's type plus one, and
     * placeholder rows add 5 more. An item of type 1 in section 2 with no header gives 22, or 27
     * when it comes from the placeholder.
     */
    @Override
    public int getItemViewType(int position) {
        ensureCacheValid();
        int[] sectionAndPosition = getSectionAndOffsetForPosition(position);
        int sectionIndex = sectionAndPosition[0];
        int sectionOffset = sectionAndPosition[1];
        Section section = getActiveSection(sectionIndex);
        if (section.hasHeader() && sectionOffset == 0) {
            return sectionIndex * MAX_TYPES_PER_SECTION;
        }

        // Item view types are offset by one so that type 0 within a section is left for the header;
        // each section has at most MAX_TYPES_PER_SECTION types.
        int adjustedViewType = section.getItemViewType(section.hasHeader() ? sectionOffset - 1 : sectionOffset) + 1;
        // Section types 0 through 8 fit the block; type 9 or higher would reach the next section's
        // block and is rejected.
        if (adjustedViewType >= MAX_TYPES_PER_SECTION) {
            throw new UnsupportedOperationException(String.format(
                    "A section may not have more than %d types per section.", MAX_TYPES_PER_SECTION));
        }

        int viewTypeValue = sectionIndex * MAX_TYPES_PER_SECTION + adjustedViewType;
        // Placeholder item rows are shifted by 5 so they get type values apart from the real
        // section's low item types.
        if (section == getEmptyStateSection(sectionIndex)) {
            viewTypeValue += 5;
        }
        return viewTypeValue;
    }

    @Override
    public Section.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        ensureCacheValid();
        // Integer division already floors, so type 27 gives section 2 and local type 7.
        int sectionIndex = (int) Math.floor(viewType / MAX_TYPES_PER_SECTION);
        int sectionViewType = viewType - sectionIndex * MAX_TYPES_PER_SECTION;

        // The active section is looked up at creation time, so the holder is made by whichever of
        // section or placeholder is shown now.
        Section section = getActiveSection(sectionIndex);
        if (section == null) {
            return null;
        }
        // Undoes the shift of 5 from getItemViewType; local 7 becomes 2, which with a header is
        // section type 1.
        if (section == getEmptyStateSection(sectionIndex) && sectionViewType >= 5) {
            sectionViewType -= 5;
        }
        // Local type 0 in a section with a header is its header row.
        if (section.hasHeader() && sectionViewType == 0) {
            return section.onCreateHeaderViewHolder(parent);
        }
        return section.onCreateViewHolder(parent, section.hasHeader() ? sectionViewType - 1 : sectionViewType);
    }

    @Override
    public void onBindViewHolder(final Section.ViewHolder holder, final int position) {
        // Header rows are bound with the adapter position; other rows use their offset minus the
        // header row, stored on the holder before binding so click and prefetch code can read it.
        ensureCacheValid();
        int[] sectionAndPosition = getSectionAndOffsetForPosition(position);
        int sectionIndex = sectionAndPosition[0];
        int sectionPosition = sectionAndPosition[1];
        Section section = getActiveSection(sectionIndex);
        if (section.hasHeader() && sectionPosition == 0) {
            // The cast relies on the holder at offset 0 having been made by
            // onCreateHeaderViewHolder.
            section.onBindHeaderViewHolder((Section.HeaderViewHolder) holder, position);
        } else {
            sectionPosition = section.hasHeader() ? sectionPosition - 1 : sectionPosition;
            holder.sectionPosition = sectionPosition;
            // A holder of another section's class reaching this section throws ClassCastException
            // in the bind; it is logged and the row is left unbound.
            try {
                section.onBindViewHolder(holder, sectionPosition, position);
            } catch (ClassCastException e) {
                Log.e(LOG_TAG,
                      String.format("Got the wrong view holder (%s) for this section (%s) at position %d",
                                    holder.getClass().getSimpleName(),
                                    section.getClass().getSimpleName(),
                                    position));
            }
        }
    }

    @Override
    public void onViewRecycled(final Section.ViewHolder holder) {
        // The old section position is kept only for the log message; the holder is reset to -1 so
        // a recycled holder doesn't report a stale row.
        int position = holder.getSectionPosition();
        holder.sectionPosition = -1;
        // Routed by the section stored in the holder, which is weakly held and may already be
        // gone.
        Section section = holder.getSection();
        if (section == null)
            return;
        try {
            section.onViewRecycled(holder);
        } catch (ClassCastException e) {
            Log.e(LOG_TAG,
                  String.format("Got the wrong view holder (%s) for this section (%s) at position %d",
                                holder.getClass().getSimpleName(),
                                section.getClass().getSimpleName(), position));
        }
    }

    @Override
    public void onViewAttachedToWindow(Section.ViewHolder holder) {
        int position = holder.getSectionPosition();
        Section section = holder.getSection();
        if (section == null)
            return;
        try {
            // By default the section prefetches rows around the holder's section position when
            // prefetch is enabled.
            section.onViewAttachedToWindow(holder);
        } catch (ClassCastException e) {
            Log.e(LOG_TAG,
                  String.format("Got the wrong view holder (%s) for this section (%s) at position %d",
                                holder.getClass().getSimpleName(),
                                section.getClass().getSimpleName(), position));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Every real section and placeholder is notified, whether or not it is currently shown.
        for (int i = 0; i < mSize; ++i) {
            if (mSections[i] != null) {
                mSections[i].onAttachedToRecyclerView(recyclerView);
            }
            if (mEmptyStateSections[i] != null) {
                mEmptyStateSections[i].onAttachedToRecyclerView(recyclerView);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Mirrors attach, again covering placeholders that are not shown.
        for (int i = 0; i < mSize; ++i) {
            if (mSections[i] != null) {
                mSections[i].onDetachedFromRecyclerView(recyclerView);
            }
            if (mEmptyStateSections[i] != null) {
                mEmptyStateSections[i].onDetachedFromRecyclerView(recyclerView);
            }
        }
    }

    /**
     * An inner class, so onChanged can invalidate this adapter's cache and notify; it extends the
     * Section.SectionObserver of the same simple name.
     */
    private class SectionObserver extends Section.SectionObserver {
        @Override
        public void onChanged() {
            invalidate();
            notifyDataSetChanged();
        }
    }

}

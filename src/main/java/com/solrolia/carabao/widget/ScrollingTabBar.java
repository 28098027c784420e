/*
 * Shows a horizontally scrollable row of tabs built from TabItem lists and keeps one of them
 * selected. setTabItems inflates one TextView per item, and onMeasure then computes each tab's
 * start offset, from content width or from a fraction of the bar width. When centering, onMeasure
 * also pads the container so the first and last tabs can reach the middle. A selection comes from
 * the setters, a tap, restored state, or the end of a drag, which picks the tab under the current
 * scroll offset. Each change deselects the old view, marks the new one, scrolls to it after
 * posting, and notifies the listener.
 */
package com.solrolia.carabao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * A horizontally scrolling bar of selectable tabs.
 */
public class ScrollingTabBar extends HorizontalScrollView implements View.OnClickListener {

    /**
     * Immutable description of one tab; tag is what setSelectedTab(String) matches, and a
     * drawableResId of 0 or less leaves the tab without an icon.
     */
    public static class TabItem {
        public final String tag;
        public final String title;
        public final int drawableResId;

        public TabItem(String tag, String title) {
            this.tag = tag;
            this.title = title;
            this.drawableResId = 0;
        }

        public TabItem(String tag, String title, int drawableResId) {
            this.tag = tag;
            this.title = title;
            this.drawableResId = drawableResId;
        }

        @Override
        public String toString() {
            return String.format("<TabItem: tag=%s title=%s>", tag, title);
        }
    }

    /**
     * Within one selection change, onTabDeselected for the old tab fires before onTabSelected for
     * the new one; choosing the already selected tab fires both for that same tab.
     */
    public interface OnTabChangeListener {
        void onTabSelected(TabItem tab);
        void onTabDeselected(TabItem tab);
    }

    @InjectView(R.id.tabs_container) LinearLayout containerView;

    /**
     * onTouchEvent and the delayed runnable from onScrollChanged use these two flags to agree on
     * when a drag has finished; mScrollingRunnable holds the pending check so a newer scroll can
     * cancel it.
     */
    private boolean mIsTouching;
    private boolean mIsScrolling;
    private Runnable mScrollingRunnable;

    private List<TabItem> mTabItems;
    private TabItem mSelectedTab;
    /**
     * -1 means nothing is selected; setTabItems resets it to -1, and onSaveInstanceState persists
     * it.
     */
    private int mSelectedPosition = -1;

    /**
     * Scroll offset of each tab in pixels, rebuilt on every measure; setTabItems nulls it.
     */
    private int[] mTabStartPositions;
    private List<TextView> mTabViews;
    private int mTabCount;
    /**
     * Intrinsic width of the container's divider drawable, or 0 when the layout showed no dividers
     * or set none; it is read before the constructor overrides the divider mode.
     */
    private final int mDividerWidth;

    /**
     * fitContent (default true) sizes tabs by their content; otherwise each tab gets
     * tabRelativeWidth of the bar (default 0.5). centerSelectedTab (default true) pads the row so
     * the selected tab scrolls to the middle.
     */
    private final boolean mFitContent;
    private final float mTabRelativeWidth;
    private final boolean mCenterSelected;

    private OnTabChangeListener onTabChangeListener;

    public ScrollingTabBar(Context context) {
        this(context, null);
    }

    public ScrollingTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_scrolling_tab_bar, this, true);

        ButterKnife.inject(this);

        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);

        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScrollingTabBar, 0, 0);

        try {
            mFitContent = attributes.getBoolean(R.styleable.ScrollingTabBar_fitContent, true);
            // With base and pbase both 1, getFraction returns the raw fraction, so 50% becomes
            // 0.5.
            mTabRelativeWidth = attributes.getFraction(R.styleable.ScrollingTabBar_tabRelativeWidth, 1, 1, 0.5f);
            mCenterSelected = attributes.getBoolean(R.styleable.ScrollingTabBar_centerSelectedTab, true);
        } finally {
            attributes.recycle();
        }

        // The divider width comes from the layout's own settings, so it is read before the calls
        // below change which dividers are shown.
        Drawable divider = containerView.getDividerDrawable();

        if (containerView.getShowDividers() == LinearLayout.SHOW_DIVIDER_NONE
                || divider == null) {
            mDividerWidth = 0;
        } else {
            mDividerWidth = divider.getIntrinsicWidth();
        }

        // When centering, dividers also go before the first tab and after the last one.
        if (!mCenterSelected) {
            containerView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        } else {
            containerView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_BEGINNING
                    | LinearLayout.SHOW_DIVIDER_END);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState state = new SavedState(superState);
        // The tab list itself is not saved, so on restore the saved index is applied to whatever
        // tabs are set by then.
        state.selectedTabPosition = mSelectedPosition;

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        int selectedTabPosition = savedState.selectedTabPosition;

        // The index is applied only if it fits the current tab count, so tabs must be set before
        // restoration for the selection to return; otherwise a warning is logged.
        if (selectedTabPosition >= 0 && selectedTabPosition < mTabCount) {
            selectTabItem(selectedTabPosition, false);
        } else {
            Timber.w("Error restoring ScrollingTabBar state: %d is out of bounds with tabs: %s",
                    selectedTabPosition, mTabItems);
        }
    }

    /**
     * Returns the scroll X for a tab: its start offset, plus half its width when centering, with
     * tab 0 always at 0. For example, a start of 150 and a width of 100 with centering give 200.
     */
    private int calculateTargetOffsetForPosition(int position) {
        if (position == 0) {
            return 0;
        }

        View selectedTab = mTabViews.get(position);
        int startPosition = mTabStartPositions[position];

        int targetOffset = startPosition;

        if (mCenterSelected) {
            targetOffset += (selectedTab.getWidth() / 2);
        }

        return targetOffset;
    }

    /**
     * Maps a scroll X back to a tab index by scanning start offsets. The scan stops at the first
     * tab whose range from its start to the next start holds the offset, steps back one if the
     * offset lies before a start, and stops at the last tab otherwise. With starts 0, 50 and 150,
     * an offset of 120 gives index 1.
     */
    private int calculationPositionForOffset(int offset) {
        int i;

        for (i = 0; i < mTabCount; i++) {
            final int targetRegion = mTabStartPositions[i];
            final int nextRegion = (i < mTabCount - 1) ? mTabStartPositions[i + 1] : 0;

            if (offset < targetRegion) {
                i--;

                break;
            } else if ((offset >= targetRegion && offset <= nextRegion) || (i == (mTabCount - 1))) {
                break;
            }
        }

        // This is reached only when the loop never ran, that is with no tabs, and it returns index
        // 0.
        if (i >= mTabCount) {
            i = 0;
        }

        return Math.max(i, 0);
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    /**
     * Null or empty input only clears the views, the tab count and the selection. The item list
     * and view list are replaced only for a non-empty list.
     */
    public void setTabItems(List<TabItem> tabItems) {
        containerView.removeAllViews();

        mSelectedTab = null;
        mSelectedPosition = -1;
        // onMeasure recomputes the start offsets, triggered by the requestLayout at the end.
        mTabStartPositions = null;

        if (tabItems == null || tabItems.size() <= 0) {
            mTabCount = 0;
            return;
        }

        mTabItems = tabItems;
        mTabCount = tabItems.size();
        mTabViews = new ArrayList<TextView>(mTabCount);
        mTabStartPositions = new int[mTabCount];

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < mTabCount; i++) {
            TabItem tabItem = tabItems.get(i);
            // With no icon, passing null below also clears any icon the tab layout defines.
            Drawable d = tabItem.drawableResId > 0 ? getResources().getDrawable(tabItem.drawableResId) : null;

            // attachToRoot false still applies the container's layout params, while the view is
            // added explicitly below.
            TextView tabView = (TextView) inflater.inflate(R.layout.view_scrolling_tab,
                    containerView, false);
            tabView.setText(tabItem.title);
            tabView.setOnClickListener(this);
            tabView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

            containerView.addView(tabView);

            // mTabViews keeps the same order as mTabItems and the container's children, so one
            // index addresses all three.
            mTabViews.add(i, tabView);
        }

        // requestLayout leads to onMeasure, which fills mTabStartPositions for the new tabs.
        invalidate();
        requestLayout();
    }

    public void setSelectedTab(TabItem tabItem) {
        setSelectedTab(tabItem, false);
    }

    public void setSelectedTab(TabItem tabItem, boolean animated) {
        selectTabItem(tabItem, animated);
    }

    /**
     * Selects the first item whose tag equals the argument, without animation; an unknown tag
     * changes nothing.
     */
    public void setSelectedTab(String tag) {
        for (TabItem item : mTabItems) {
            if (item.tag.equals(tag)) {
                setSelectedTab(item);
                break;
            }
        }
    }

    private void selectTabItem(int position, boolean animated) {
        if ((position < 0) || (position > mTabCount)) {
            throw new IndexOutOfBoundsException();
        }

        TabItem tabItem = mTabItems.get(position);

        selectTabItem(tabItem, animated);
    }

    /**
     * The previous tab is deselected by its stored position. The new index comes from indexOf,
     * which uses TabItem's identity equality, so an item that is not in the current list gives -1,
     * and the view lookup then throws.
     */
    private void selectTabItem(TabItem tab, boolean animated) {
        if (mSelectedTab != null) {
            deselectTabItem(mSelectedTab, mSelectedPosition);
        }

        mSelectedTab = tab;
        mSelectedPosition = mTabItems.indexOf(tab);

        updateSelectedViewState(animated);

        if (onTabChangeListener != null) {
            onTabChangeListener.onTabSelected(tab);
        }
    }

    private void deselectTabItem(TabItem tab, int position) {
        TextView tabView = mTabViews.get(position);
        tabView.setSelected(false);

        if (onTabChangeListener != null) {
            onTabChangeListener.onTabDeselected(tab);
        }
    }

    /**
     * Marks the view selected at once but posts the scroll, so it runs after pending layout, when
     * widths and offsets exist. The position is captured now, and the size check skips the scroll
     * if fewer tabs have been set since.
     */
    private void updateSelectedViewState(final boolean animated) {
        final int position = mSelectedPosition;

        TextView selectedView = mTabViews.get(position);
        selectedView.setSelected(true);

        post(new Runnable() {
            @Override
            public void run() {
                if (position >= mTabViews.size()) {
                    return;
                }

                if (animated) {
                    smoothScrollTo(calculateTargetOffsetForPosition(position), 0);
                } else {
                    scrollTo(calculateTargetOffsetForPosition(position), 0);
                }
            }
        });
    }

    /**
     * Pads the container so the centers of the first and last tabs can each sit at the bar's
     * midpoint. With a width of 400 and a first tab 100 wide, the left padding is 150; a last tab
     * 80 wide, with three tabs and 2px dividers, gives a right padding of 160 - 6 = 154.
     */
    private void updateTabMargins(int totalWidth) {
        View firstTab = containerView.getChildAt(0);
        View lastTab = containerView.getChildAt(mTabCount - 1);

        int viewportMidPoint = totalWidth / 2;
        int firstTabMargin = viewportMidPoint - (firstTab.getMeasuredWidth() / 2);
        int lastTabMargin = viewportMidPoint - (lastTab.getMeasuredWidth() / 2);

        containerView.setPadding(firstTabMargin, 0, lastTabMargin - mTabCount * mDividerWidth, 0);
    }

    private void updateTabPositionsToFitContent() {
        int previousPosition = 0;

        mTabStartPositions = new int[mTabCount];

        // An unmeasured container is measured here, so each tab's measured width is available
        // below.
        if (containerView.getMeasuredWidth() == 0) {
            containerView.measure(
                    MeasureSpec.makeMeasureSpec(0, ViewGroup.LayoutParams.MATCH_PARENT),
                    MeasureSpec.makeMeasureSpec(0, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Tab 0 starts at 0, and the running offset begins at half its width. Each later tab
        // starts at the running offset, which then grows by that tab's width, and every tab adds
        // one divider. Widths of 100, 80 and 60 with no dividers give starts of 0, 50 and 130.
        for (int i = 0; i < mTabCount; i++) {
            View tabView = mTabViews.get(i);

            if (i == 0) {
                mTabStartPositions[0] = 0;
                previousPosition = (tabView.getMeasuredWidth() / 2);
            } else {
                int width = tabView.getMeasuredWidth();
                mTabStartPositions[i] = previousPosition;
                previousPosition += width;
            }

            previousPosition += mDividerWidth;
        }
    }

    private void updateTabPositionsForRelativeWidth(int totalWidth) {
        int previousPosition = 0;

        mTabStartPositions = new int[mTabCount];

        // Every tab gets the same width: the fraction of the bar, minus the dividers between tabs.
        // A bar 400 wide at 0.5, with three tabs and 2px dividers, gives 200 - 4 = 196.
        int width = Math.round(totalWidth * mTabRelativeWidth) - (mDividerWidth * (mTabCount - 1));

        for (int i = 0; i < mTabCount; i++) {
            View tabView = mTabViews.get(i);
            ViewGroup.LayoutParams params = tabView.getLayoutParams();

            if (params == null) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            params.width = width;

            tabView.setLayoutParams(params);

            // Starts advance by width plus divider, so with 196 and 2 they are 0, 198 and 396.
            if (i == 0) {
                mTabStartPositions[0] = 0;
            } else {
                mTabStartPositions[i] = previousPosition;
            }

            previousPosition += width;

            previousPosition += mDividerWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tab layout is recomputed before the superclass measures its children, so the new widths,
        // offsets and padding take effect in this same pass.
        if (mTabCount > 0) {
            int totalWidth = MeasureSpec.getSize(widthMeasureSpec);

            if (mFitContent) {
                updateTabPositionsToFitContent();
            } else {
                updateTabPositionsForRelativeWidth(totalWidth);
            }

            if (mCenterSelected) {
                updateTabMargins(totalWidth);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        if (!(v instanceof TextView)) return;

        // Only tab views carry this listener; indexOf maps the tapped view back to its position,
        // and a tap selects with animation.
        int position = mTabViews.indexOf(v);

        if (position != -1) {
            selectTabItem(position, true);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        final int action = ev.getAction();

        // A move sets both flags; the delayed check in onScrollChanged then ends the drag, acting
        // only once the finger is up.
        if (action == MotionEvent.ACTION_MOVE) {
            mIsTouching = true;
            mIsScrolling = true;
        } else if (action == MotionEvent.ACTION_UP) {
            // Check for intended clicks on the tab bar
            if (mIsTouching && !mIsScrolling) {
                onEndScroll();
            }

            mIsTouching = false;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Each horizontal change cancels the pending check and schedules a new one 200 ms later,
        // so the check runs only after scrolling has been still that long. It snaps to a tab only
        // when a drag set mIsScrolling and the touch has ended.
        if (Math.abs(oldl - l) > 0) {
            if (mScrollingRunnable != null) {
                removeCallbacks(mScrollingRunnable);
            }

            mScrollingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mIsScrolling && !mIsTouching) {
                        onEndScroll();
                    }

                    mIsScrolling = false;
                    mScrollingRunnable = null;
                }
            };

            postDelayed(mScrollingRunnable, 200);
        }
    }

    private void onEndScroll() {
        // The offset is read before posting, so the chosen tab matches where the scroll stopped.
        final int targetPosition = calculationPositionForOffset(this.getScrollX());

        // Select the tab nearest to the scroll offset once the current frame is done.
        post(new Runnable() {

            @Override
            public void run() {
                selectTabItem(targetPosition, true);
            }

        });
    }

    /**
     * Carries only the selected index alongside the superclass state; writeToParcel and the Parcel
     * constructor must keep the same field order.
     */
    private static class SavedState extends BaseSavedState {
        int selectedTabPosition;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.selectedTabPosition = in.readInt();
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.selectedTabPosition);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}

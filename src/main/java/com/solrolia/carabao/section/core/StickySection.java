/*
 * Shows a sticky view floating over a RecyclerView and keeps it in step with a one-row placeholder
 * item in the list. On attach, the section inflates the view, posts it into the RecyclerView's
 * parent (or the parent of an enclosing SwipeRefreshLayout), and registers the inner
 * StickyListener for scroll and layout changes. On each scroll or layout change the listener sets
 * the view's translationY from the placeholder's top, never letting it go above the combined
 * offset of the dependent section and the anchor offset. With a transition position set, it also
 * reports a 0 to 1 progress and snaps the scroll when it comes to rest. isHidden controls both the
 * item count and whether the view is attached.
 */
package com.solrolia.carabao.section.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.ButterKnife;

import com.solrolia.carabao.R;
import com.solrolia.carabao.util.ViewUtil;

import java.lang.ref.WeakReference;

/**
 * Section for creating sticky positioned views above the RecyclerView, backed by a placeholder item in the list.
 */
public class StickySection extends Section<Section.ViewHolder> {

    private static final String LOG_TAG = "StickySection";
    /**
     * Layout inflated once into mView by onCreateView; the placeholder row copies its layout
     * params.
     */
    @LayoutRes
    private final int mLayoutResId;

    /**
     * Created in setupListeners on attach and null before that, so setFirstPosition and
     * setDependentStickySection forward only when it exists; onBindViewHolder and the animation
     * methods call it directly and so need the section attached first.
     */
    private StickyListener mRecyclerViewListener;
    private StickySection mDependentStickySection;
    /**
     * The empty list row that reserves space for the sticky view; mView is the floating view
     * itself, added outside the RecyclerView.
     */
    private View mPlaceholderView;
    private View mView;
    /**
     * -1 disables the transition; every check uses > -1.
     */
    private int mTransitionPosition = -1;
    private int mAnchorOffsetY = 0;
    /**
     * -1 means the height is measured from mView; any other value is a fixed height in pixels.
     */
    private int mPlaceholderHeight;
    /**
     * Starts empty and is cleared on detach, so get() may return null; attachView and detachView
     * return early on null.
     */
    private WeakReference<RecyclerView> mRecyclerView
            = new WeakReference<>(null);

    public StickySection(Context context, @LayoutRes int layoutResId) {
        // -1 selects a measured placeholder height.
        this(context, layoutResId, -1);
    }

    public StickySection(Context context, @LayoutRes int layoutResId, int placeholderHeightPx) {
        super(context);

        mLayoutResId = layoutResId;
        mPlaceholderHeight = placeholderHeightPx;
    }

    /**
     * Returns the height of the intended area this section should hold.
     * @return the height in pixels
     */
    public int getHeight() {
        // With -1 and an inflated view 120px tall this returns 120; with -1 and no view yet it
        // returns -1 itself.
        return mPlaceholderHeight == -1 && mView != null
                ? mView.getHeight()
                : mPlaceholderHeight;
    }

    /**
     * Sets the absolute position of this placeholder and forwards it to the scroll listener.
     * @param position is the absolute position this placeholder should get
     */
    @Override
    void setFirstPosition(int position) {
        super.setFirstPosition(position);

        if (mRecyclerViewListener != null) {
            // setPosition on the listener also makes the view visible and moves it to match the
            // new position.
            mRecyclerViewListener.setPosition(position);
        }
    }

    /**
     * Sets the adapter position of the item whose scrolling drives the transition. When scrolling
     * comes to rest inside the transition range, the scroll position is snapped to its start or end.
     * @param position is the position of the item used for the transition.
     *                 The position must be 0 or more to activate the transition.
     */
    public void setTransitionPosition(int position) {
        mTransitionPosition = position;
    }

    /**
     * The dependent StickySection is the sticky item stacked above this one. Its height and anchor offset
     * are added to the offset of this section when it is not hidden.
     * @param section is the section above this one
     */
    public void setDependentStickySection(StickySection section) {
        mDependentStickySection = section;

        if (mRecyclerViewListener != null) {
            mRecyclerViewListener.setDependentSection(section);
        }
    }

    /**
     * A static y offset position for this StickySection
     * @param y a positive integer increases the offset whereas a negative reduces the offset
     */
    public void setAnchorOffset(int y) {
        mAnchorOffsetY = y;
    }

    @Override
    public final int getItemCount() {
        // Side effect: each count query attaches or detaches the floating view to match isHidden.
        ensureViewVisibility();

        // The section contributes exactly one placeholder row, or none while hidden.
        return !isHidden()
                ? 1
                : 0;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One placeholder view is created and reused while it has no parent. A new one is created
        // when the previous one is still attached to a list.
        if (mPlaceholderView == null || mPlaceholderView.getParent() != null) {
            // Needs mView to be inflated already, which attachView does when the section is
            // attached to the RecyclerView.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mView.getLayoutParams());

            if (mPlaceholderHeight == -1) {
                // Measured against the list parent so the row matches the sticky view's real
                // height.
                layoutParams.height = ViewUtil.calculateHeightForView(parent, mView);
            } else {
                layoutParams.height = mPlaceholderHeight;
            }

            mPlaceholderView = new View(mContext);
            mPlaceholderView.setLayoutParams(layoutParams);
            mPlaceholderView.setBackgroundResource(R.color.list_item_background);
        }

        return new ViewHolder(this, mPlaceholderView);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position, int offset) {
        // Order matters: configure the content, make sure the view is attached, then queue a
        // layout pass that repositions it.
        configureView();
        ensureViewVisibility();
        mRecyclerViewListener.onBoundViewHolder(mRecyclerView.get());
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        configureView();
        ensureViewVisibility();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The reference is stored first so later visibility checks can reach the list.
        mRecyclerView = new WeakReference<>(recyclerView);
        attachView(recyclerView);
        // Listeners come after attachView because setPosition reads mView, which attachView
        // inflates when missing.
        setupListeners(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Listeners are removed before the view is detached and the reference cleared last, so no
        // scroll callback moves a view being taken away.
        removeListeners(recyclerView);
        detachView(recyclerView);
        mRecyclerView.clear();
    }

    protected void resizePlaceholderView() {
        // -1 returns the placeholder to measuring mView.
        resizePlaceholderView(-1);
    }

    protected void resizePlaceholderView(int heightInPixels) {
        mPlaceholderHeight = heightInPixels;
        applyPlaceholderHeightChange();
    }

    private void applyPlaceholderHeightChange() {
        if (mPlaceholderView != null) {
            // The change is posted, and the height is read when the runnable runs, so the last
            // value set before then is applied.
            mPlaceholderView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = mPlaceholderView.getLayoutParams();

                    if (mPlaceholderHeight == -1) {
                        layoutParams.height = ViewUtil.calculateHeightForView(mView);
                    } else {
                        layoutParams.height = mPlaceholderHeight;
                    }

                    mPlaceholderView.setLayoutParams(layoutParams);
                }
            });
        }
    }

    private void setupListeners(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // The listener works with vertical item positions and decorated tops, so only a
        // LinearLayoutManager is accepted; any other layout manager throws.
        if (layoutManager instanceof LinearLayoutManager) {
            mRecyclerViewListener = new StickyListener((LinearLayoutManager) layoutManager);
            mRecyclerViewListener.setPosition(getFirstPosition());
            mRecyclerViewListener.setDependentSection(mDependentStickySection);
            registerScrollListener(recyclerView, mRecyclerViewListener);
            recyclerView.addOnLayoutChangeListener(mRecyclerViewListener);
        } else {
            throw new IllegalStateException("RecyclerView must use a LinearLayoutManager for StickySection to work.");
        }
    }

    private void removeListeners(RecyclerView recyclerView) {
        recyclerView.removeOnLayoutChangeListener(mRecyclerViewListener);
        unregisterScrollListener(recyclerView, mRecyclerViewListener);
    }

    private ViewGroup findParentView(RecyclerView recyclerView) {
        ViewParent recyclerViewParent = recyclerView.getParent();
        ViewGroup parentView;

        if (recyclerViewParent instanceof SwipeRefreshLayout) {
            // skip the SwipeRefreshLayout and use its parent
            parentView = (ViewGroup) recyclerViewParent.getParent();
        } else {
            // A null parent passes through as null and attachView and detachView then skip the
            // post.
            parentView = (ViewGroup) recyclerViewParent;
        }

        return parentView;
    }

    private void attachView(RecyclerView recyclerView) {
        if (recyclerView == null) return;

        final ViewGroup parentView = findParentView(recyclerView);

        if (mView == null) {
            // The view is inflated even while hidden, so later visibility changes only need to
            // attach it.
            onCreateView(recyclerView);
        }

        // Attachment is posted rather than done immediately; onAttachViewToParent checks the
        // parent again because several posts can be queued before the first runs.
        if (mView.getParent() == null && !isHidden()) {
            if (parentView != null) {
                parentView.post(new Runnable() {
                    @Override
                    public void run() {
                        onAttachViewToParent(parentView);
                    }
                });
            }
        }
    }

    private void detachView(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        // Nothing to do when the view exists but is not attached; a null mView falls through and
        // the later null check stops it.
        if (mView != null && mView.getParent() == null) return;

        final ViewGroup parentView = findParentView(recyclerView);

        if (parentView != null && mView != null) {
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    onDetachViewFromParent(parentView);
                }
            });
        }
    }

    /**
     * Called from getItemCount, onBindViewHolder and notifyDataSetChanged, so a change in isHidden
     * takes effect the next time the adapter queries the section.
     */
    private void ensureViewVisibility() {
        if (isHidden()) {
            ensureViewHidden();
        } else {
            ensureViewVisible();
        }
    }

    private void ensureViewHidden() {
        if (mView != null && mView.getParent() != null) {
            detachView(mRecyclerView.get());
        }
    }

    private void ensureViewVisible() {
        if (mView != null && mView.getParent() == null) {
            attachView(mRecyclerView.get());
        }
    }

    /**
     * Inflates the sticky view and injects its views into this section.
     * @param parentView used as the parent for inflating the layout
     */
    protected void onCreateView(ViewGroup parentView) {
        // attachToRoot is false: the parent only supplies layout params, and the view is added
        // later by onAttachViewToParent; ButterKnife.inject then binds this section's annotated
        // fields from the inflated view.
        mView = LayoutInflater.from(mContext).inflate(mLayoutResId, parentView, false);
        ButterKnife.inject(this, mView);
    }

    /**
     * Called when this StickySection is allowed to add its view to the given parentView
     * @param parentView which will contain the sticky view
     */
    private void onAttachViewToParent(ViewGroup parentView) {
        if (mView.getParent() == null) {
            parentView.addView(mView);
            // bringToFront keeps the sticky view drawn above the RecyclerView and earlier
            // siblings.
            mView.bringToFront();
        }

        configureView();
    }

    private void onDetachViewFromParent(ViewGroup parentView) {
        if (mView.getParent() != null) {
            parentView.removeView(mView);
        }
    }

    public Animator animationToOriginalPosition() {
        float originalViewY = mView.getTranslationY();
        // Animates from wherever the view is now back to the position the listener would give it.
        float lowerTo = mRecyclerViewListener.getStickyTranslationY();

        return ObjectAnimator.ofFloat(
                mView,
                "translationY",
                originalViewY,
                lowerTo
        );
    }

    public Animator animationOffTopScreen() {
        float firstFrom = mRecyclerViewListener.getPlaceholderTop();
        // Ends at twice the height above the top, for example -200 for a 100px section, starting
        // from the placeholder's current top.
        float firstTo = -(getHeight() * 2);

        return ObjectAnimator.ofFloat(
                mView,
                "translationY",
                firstFrom,
                firstTo
        );
    }

    public Animator animationOffBottomScreen() {
        float lastFrom = mRecyclerViewListener.getPlaceholderTop();
        int layoutHeight = mRecyclerViewListener.mLayoutManager.getHeight();
        // Ends below the list, for example 1000 + 200 = 1200 for a 1000px list and a 100px
        // section.
        float lastTo = layoutHeight + (getHeight() * 2);

        return ObjectAnimator.ofFloat(
                mView,
                "translationY",
                lastFrom,
                lastTo
        );
    }

    /**
     * Hook run on attach, on bind and on notifyDataSetChanged; empty by default.
     */
    public void configureView() {}

    /**
     * Called while scrolling with the transition progress, between 0 and 1.
     */
    protected void onDidTransition(float percentageDone) {}

    /**
     * Default is never hidden; overriding it removes both the placeholder row and the floating
     * view.
     */
    public boolean isHidden() { return false; }

    /**
     * Listener in the RecyclerView for responding to scroll events, and calling the StickySection.onDidTransition() function
     */
    class StickyListener extends RecyclerView.OnScrollListener implements View.OnLayoutChangeListener {
        private final LinearLayoutManager mLayoutManager;
        /**
         * Adapter position of the placeholder row; -1 until the section receives its first
         * position.
         */
        private int mPlaceholderPosition = -1;
        private StickySection mDependentSection;
        /**
         * Set when the user starts dragging and cleared only after a snap, so a fling that ends
         * inside the transition range still snaps.
         */
        private boolean mTransitionInvalidated = false;
        /**
         * Scroll distances of the transition item between which the transition runs, set by
         * calculateTransitionPoints.
         */
        private int mTransitionStartY;
        private int mTransitionEndY;
        /**
         * Constructor for the listener class in StickySection.
         * @param layoutManager must be a LinearLayoutManager because of the vertical orientation assumption present.
         */
        public StickyListener(LinearLayoutManager layoutManager) {
            mLayoutManager = layoutManager;
        }

        public int getPosition() {
            return mPlaceholderPosition;
        }

        private void setPosition(int position) {
            mPlaceholderPosition = position;

            // -1 means no position yet, so the view is left as it is.
            if (position > -1) {
                if (mView.getVisibility() != View.VISIBLE) {
                    mView.setVisibility(View.VISIBLE);
                }

                translateView();
            }
        }

        private void setDependentSection(StickySection dependentSection) {
            mDependentSection = dependentSection;

            if (mPlaceholderPosition > -1) {
                translateView();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Progress is reported before the view is moved, on every scroll.
            if (mTransitionPosition > -1) {
                transitionView();
            }

            translateView();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                mTransitionInvalidated = true;
            }

            // Snapping is only tried when the list comes to rest after a drag began.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mTransitionInvalidated) {
                finalizeTransition();
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (v instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) v;
                // Reuses onScrolled with zero deltas to reposition the view, then recomputes
                // transition points because item heights may have changed.
                onScrolled(recyclerView, 0, 0);
                calculateTransitionPoints();
            } else {
                Log.w(LOG_TAG, "onLayoutChange notification delivered to StickyItemScrollListener was from a non-RecyclerView. You should only attach this to a RecyclerView.");
            }
        }

        public void onBoundViewHolder(final RecyclerView recyclerView) {
            // Posted so the layout pass runs after the bound row has been laid out.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.OnLayoutChangeListener listener = StickyListener.this;
                    listener.onLayoutChange(recyclerView, 0, 0, 0, 0, 0, 0, 0, 0);
                }
            });
        }

        private View findPlaceholderView() {
            View placeholderView = null;

            if (mPlaceholderPosition > -1) {
                placeholderView = mLayoutManager.findViewByPosition(mPlaceholderPosition);
            }

            return placeholderView;
        }

        private View findTransitionView() {
            View transitionView = null;

            if (mTransitionPosition > -1) {
                transitionView = mLayoutManager.findViewByPosition(mTransitionPosition);
            }

            return transitionView;
        }

        private int getPlaceholderTop() {
            View placeholderView = findPlaceholderView();

            int placeholderViewTop = placeholderView != null
                    ? mLayoutManager.getDecoratedTop(placeholderView)
                    : 0;

            return placeholderViewTop;
        }

        private int getStickyTranslationY() {
            int totalItemOffsetY = getDependentOffset() + mAnchorOffsetY;

            if (findPlaceholderView() != null) {
                // The view follows the placeholder until its top reaches the offset, then sticks;
                // with offset 50, a top of 200 gives 200 and a top of -30 gives 50.
                return Math.max(getPlaceholderTop(), totalItemOffsetY);
            }

            // A placeholder below the last visible row pushes the view to the list height, just
            // off the bottom; otherwise it has scrolled off the top and the view stays pinned at
            // the offset.
            if (mPlaceholderPosition > mLayoutManager.findLastVisibleItemPosition()) {
                return mLayoutManager.getHeight();
            }

            return totalItemOffsetY;
        }

        private int getDependentOffset() {
            // A hidden dependent section adds nothing, so this section moves up into its space.
            int dependentOffset = mDependentSection != null && !mDependentSection.isHidden()
                    ? mDependentSection.getHeight() + mDependentSection.mAnchorOffsetY
                    : 0;

            return dependentOffset;
        }

        private void calculateTransitionPoints() {
            View transitionView = findTransitionView();

            if (transitionView != null && mView != null) {
                int stickyViewHeight = getHeight();
                int transitionViewHeight = transitionView.getHeight();

                // The transition covers the last sticky-height of scrolling past the item: a 300px
                // item and a 100px sticky view give start 200 and end 300.
                mTransitionStartY = transitionViewHeight - stickyViewHeight;
                mTransitionEndY = mTransitionStartY + stickyViewHeight;
            }
        }

        private void transitionView() {
            View transitionView = findTransitionView();
            float transitionProcess = 1.0f;

            if (transitionView != null) {
                // Negating the decorated top gives how far the item has scrolled above the list
                // top.
                int transitionTop = mLayoutManager.getDecoratedTop(transitionView) * -1;
                int totalTransition = mTransitionEndY - mTransitionStartY;

                if (totalTransition != 0) {
                    // Top -250 gives 250, and (250 - 200) / 100 = 0.5, clamped into 0 to 1.
                    transitionProcess = (float) (transitionTop - mTransitionStartY) / totalTransition;
                    transitionProcess = Math.min(transitionProcess, 1);
                    transitionProcess = Math.max(transitionProcess, 0);

                    onDidTransition(transitionProcess);
                }
            } else {
                // When the transition item is not laid out, progress is reported as complete (1);
                // a zero-length range reports nothing.
                onDidTransition(transitionProcess);
            }
        }

        private void translateView() {
            View placeholderView = mLayoutManager.findViewByPosition(mPlaceholderPosition);
            int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
            int totalItemOffsetY = getDependentOffset() + mAnchorOffsetY;

            // Without a placeholder position the view is hidden but keeps its space.
            if (mPlaceholderPosition == -1) {
                mView.setVisibility(View.INVISIBLE);
            } else if (placeholderView != null) {
                mView.setTranslationY(Math.max(getPlaceholderTop(), totalItemOffsetY));
            } else {
                if (mPlaceholderPosition > lastVisibleItemPosition) {
                    mView.setTranslationY(mLayoutManager.getHeight());
                } else {
                    mView.setTranslationY(totalItemOffsetY);
                }
            }
        }

        private void finalizeTransition() {
            View transitionView = findTransitionView();
            RecyclerView recyclerView = mRecyclerView.get();

            if (transitionView != null && recyclerView != null) {
                int transitionViewPos = mLayoutManager.getDecoratedTop(transitionView) * -1;

                if (transitionViewPos > mTransitionStartY
                        && transitionViewPos < mTransitionEndY) {
                    // With start 200 and end 300 the middle is 250; a position of 230 snaps to
                    // 200, giving a diff of -30 and a smooth scroll back by 30px.
                    float middle = mTransitionStartY + ((mTransitionEndY - mTransitionStartY) / 2.0f);
                    float finalReposition = transitionViewPos < middle
                            ? mTransitionStartY
                            : mTransitionEndY;
                    int snapBackDiff = (int) finalReposition - transitionViewPos;
                    recyclerView.smoothScrollBy(0, snapBackDiff);
                    // Cleared only when a snap is issued; a rest outside the range leaves it set
                    // for the next idle state.
                    mTransitionInvalidated = false;
                }
            }
        }
    }
}

/*
 * Shows a full-screen loading overlay on an Activity and disables a linked SwipeRefreshLayout
 * while it is visible. beginLoading creates the view lazily via onCreateView, sets an optional
 * title, attaches it with addContentView when it has no parent and fires onShowedLoadingView.
 * endLoading detaches it through a posted Runnable, re-enables the refresh layout and fires
 * onDismissedLoadingView. Subclasses can override onCreateView, shouldShowLoadingView and the two
 * hooks.
 */
package com.solrolia.carabao.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.solrolia.carabao.widget.LoadingView;

public class LoadingManager {

    private Activity mContext;
    /**
     * Set in beginLoading and cleared in endLoading; also checked when a refresh layout is
     * attached mid-load.
     */
    private boolean mLoading;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadingView mLoadingView;

    public LoadingManager(Activity context) {
        mContext = context;
    }

    private boolean isLoading() {
        return mLoading;
    }

    /**
     * Set's the swipe refresh layout to disable while loading.
     */
    public void setSwipeRefreshLayout(final SwipeRefreshLayout layout) {
        mSwipeRefreshLayout = layout;

        // A layout attached while loading is disabled at once so it matches the current state.
        if (mSwipeRefreshLayout != null && isLoading()) {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    public void beginLoading() {
        // -1 means no title, because only positive resource ids are applied.
        beginLoading(-1);
    }

    public void beginLoading(@StringRes int messageResourceId) {

        // When shouldShowLoadingView returns false, nothing changes and mLoading keeps its
        // previous value.
        if (mContext != null && shouldShowLoadingView()) {
            mLoading = true;

            if (mLoadingView == null) {

                mLoadingView = onCreateView(mContext);
            }

            if (messageResourceId > 0) {
                mLoadingView.setTitle(mContext.getString(messageResourceId));
            }

            // Repeated calls reuse the attached view and only update its title, so the overlay is
            // never added twice.
            if (mLoadingView.getParent() == null) {
                showLoadingView();
            }

            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setEnabled(false);
            }

            onShowedLoadingView();
        }
    }

    /**
     * Show the loading view. This is called the first time the manager is
     * shown, but also if it's detatched again for some reason.
     */
    private void showLoadingView() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // addContentView layers the view at full size over the existing content instead of
        // replacing it.
        mContext.addContentView(mLoadingView, lp);
    }

    public void endLoading() {
        if (mLoadingView != null) {

            //check if it has a parent, if so remove it.
            final ViewGroup parent = (ViewGroup) mLoadingView.getParent();
            // Captured locally because mLoadingView is cleared before the posted removal runs.
            final View loadingView = mLoadingView;

            if (parent != null) {
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(loadingView);
                    }
                });

                // Cleared only when the view was attached; a detached view is kept and reused by
                // the next beginLoading.
                mLoadingView = null;
            }

            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setEnabled(true);
            }

            onDismissedLoadingView();
            mLoading = false;
        }
    }

    public void destroyView() {
        // Ends any loading first so the refresh layout is re-enabled before its reference is
        // dropped.
        endLoading();
        mSwipeRefreshLayout = null;
    }

    public LoadingView onCreateView(Context context) {
        return new LoadingView(context);
    }

    protected void onShowedLoadingView() {

    }

    protected void onDismissedLoadingView() {

    }

    @Nullable
    public LoadingView getLoadingView() {
        return mLoadingView;
    }

    public boolean shouldShowLoadingView() {
        return true;
    }

}

/*
 * Binds the views of a users-list screen into the fields of a UsersListActivity and clears them
 * again. inject looks up the list and the swipe container as required views, so a layout missing
 * either fails at lookup. The follow-all button and its progress bar are optional and may stay
 * null. reset nulls all four fields so the activity drops its view references.
 */
package com.solrolia.carabao.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.PullToRefreshLayout;

@SuppressWarnings("all")
public class UsersListActivity$$ViewInjector {

    public static void inject(final ButterKnife.Finder finder, final UsersListActivity target, Object source) {

        target.recyclerView = (RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'recyclerView'");
        target.swipeContainer = (PullToRefreshLayout) finder.findRequiredView(source, R.id.swipe_container,
                "field 'swipeContainer'");

        // The click listener is attached only when the button exists. The debouncing listener
        // drops rapid repeat taps before it calls onFollowAllClicked.
        View view = finder.findOptionalView(source, R.id.follow_all_button);
        target.followAllButton = view;
        if (view != null) {
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onFollowAllClicked();
                }
            });
        }
        target.followAllProgress = (ProgressBar) finder.findOptionalView(source, R.id.follow_all_progress);
    }

    public static void reset(UsersListActivity target) {
        target.recyclerView = null;
        target.swipeContainer = null;
        target.followAllButton = null;
        target.followAllProgress = null;
    }
}

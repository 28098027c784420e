/*
 * Tracks the follow requests the current user starts, so views can show which users have a request
 * in flight. Each request first passes the guest manager's protected action. It then queues a
 * FollowUserJob and adds the target ids to a requesting set, and completion events from the bus
 * remove those ids. The listener is told every time that set changes. onAttach must run before any
 * follow call, because it creates the guest manager, and the host must forward onActivityResult so
 * a guarded action can resume.
 */
package com.solrolia.carabao.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.solrolia.carabao.fragment.ControllerFragment;
import com.solrolia.carabao.job.FollowUserJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.GuestManager;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FollowUserController implements ControllerFragment.Controller {

    public static final String TAG = "com.solrolia.carabao.controllers.FollowUserController";

    public interface FollowUserListener {
        void onFollowRequestStateChanged();
    }

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private Context mContext;
    private GuestManager mGuestManager;

    /**
     * Optional source of users for follow-all. Without it, canFollowAll is false and followAll
     * does nothing.
     */
    private @Nullable UsersController mUsersController;
    private FollowUserListener mListener;

    /**
     * Holds the ids of users with a queued follow job. onJobCompletion removes them using the
     * event's sourceIds.
     */
    private Set<Long> mRequestingUsers = new HashSet<>();

    public FollowUserController() {
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onAttach(ControllerFragment fragment, Activity activity) {
        mContext = activity;
        mGuestManager = new GuestManager(activity);
    }

    @Override
    public void onPause(ControllerFragment fragment) {

    }

    @Override
    public void onDestroy(ControllerFragment fragment) {
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDetach(ControllerFragment fragment) {
        mContext = null;
        mListener = null;
    }

    public void setUsersController(@Nullable UsersController controller) {
        mUsersController = controller;
    }

    public void setListener(FollowUserListener listener) {
        mListener = listener;
    }

    public boolean canFollowAll() {
        return mUsersController != null && mUsersController.getUnfollowedUsers().size() > 0;
    }

    public boolean isRequesting() {
        return mRequestingUsers.size() > 0;
    }

    public boolean isRequestingForUser(User user) {
        return (user != null && mRequestingUsers.contains(user.getId()));
    }

    /**
     * Returns early while any earlier request is still pending, so a second tap does not queue
     * another batch.
     */
    public void followAll() {
        if ((mUsersController == null) || mUsersController.size() == 0) {
            return;
        }

        final List<User> users = mUsersController.getUnfollowedUsers();
        if (users.size() == 0 || isRequesting()) {
            return;
        }

        mGuestManager.protectAction("Follow", new GuestManager.Action() {
            @Override
            protected void execute(Context context) {
                User currentUser = User.getCurrentUser();
                if (currentUser == null) return;

                // The current user is left out of the requesting set, but the job still receives
                // the full list.
                for (User user : users) {
                    if (user.getId() != currentUser.getId()) {
                        mRequestingUsers.add(user.getId());
                    }
                }

                FollowUserJob job = new FollowUserJob(currentUser, users);
                JobProvider.getInstance().addJob(job);

                if (mListener != null) {
                    mListener.onFollowRequestStateChanged();
                }
            }
        });
    }

    /**
     * This method does not choose between following and unfollowing. FollowUserJob receives the
     * two users and the analytics event name, and this method only marks the target id and
     * notifies the listener.
     */
    public void followOrUnfollowUser(final User user, final String analyticsEvent) {
        mGuestManager.protectAction("Follow", new GuestManager.Action() {
            @Override
            protected void execute(Context context) {
                User currentUser = User.getCurrentUser();
                if (currentUser == null || user == null) return;

                mRequestingUsers.add(user.getId());

                FollowUserJob job = new FollowUserJob(currentUser, user);
                job.setFollowAnalyticsEvent(analyticsEvent);
                JobProvider.getInstance().addJob(job);

                if (mListener != null) {
                    mListener.onFollowRequestStateChanged();
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mGuestManager.onProtectedActionResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onJobCompletion(FollowUserJob.CompletedEvent event) {
        for (final Long sourceId : event.sourceIds) {
            mRequestingUsers.remove(sourceId);
        }

        if (mListener != null) {
            mListener.onFollowRequestStateChanged();
        }
    }
}

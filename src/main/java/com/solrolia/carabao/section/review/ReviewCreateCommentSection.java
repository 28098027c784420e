/*
 * Runs the sticky section where the current user writes a comment on a review. Gaining focus in
 * the content field switches it to the active state: the field expands, the keyboard opens, the
 * options menu becomes the comment actions and the listener is told. Back, the home item, losing
 * focus or a successful post switch it back, collapse the field and clear the text. mActive holds
 * this state and gates the menu and back handling, so the hosting activity has to forward
 * onOptionsItemSelected, onPrepareOptionsMenu and onBackPressed. Activation and deactivation do
 * nothing until the section is attached to a RecyclerView. Guests see a protector over the
 * composer, and mention suggestions are inserted below the composer while they are offered.
 */
package com.solrolia.carabao.section.review;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.solrolia.carabao.R;
import com.solrolia.carabao.activity.BaseActivity;
import com.solrolia.carabao.controller.CommentsController;
import com.solrolia.carabao.model.MentionStruct;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.section.core.StickySection;
import com.solrolia.carabao.util.GuestManager;
import com.solrolia.carabao.widget.AvatarImageView;
import com.solrolia.carabao.widget.CarabaoEditText;
import com.solrolia.carabao.widget.MentionUsersDisplayController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class ReviewCreateCommentSection extends StickySection implements MentionUsersDisplayController.OnMentionListener {

    @InjectView(R.id.create_comment_container) ViewGroup containerView;
    @InjectView(R.id.create_comment_composer) ViewGroup composerView;
    @InjectView(R.id.create_comment_avatar) AvatarImageView avatarView;
    @InjectView(R.id.create_comment_content) CarabaoEditText contentField;
    @InjectView(R.id.create_comment_guest_protector) View guestProtectorView;

    private final CommentsController mController;
    private final GuestManager mGuestManager;
    /**
     * Held weakly and starting empty, so get() returns null before attachment or after the objects
     * are gone, and every caller checks for null.
     */
    private WeakReference<BaseActivity> mActivity = new WeakReference<>(null);
    private WeakReference<RecyclerView> mRecyclerView = new WeakReference<>(null);

    /**
     * True from activateCommenting until deactivateCommenting; the menu, back and focus handling
     * all read it.
     */
    private boolean mActive = false;
    private MentionUsersDisplayController mMentionController;
    private OnCommentActionsListener mListener;

    /**
     * Posted to the field rather than run at once, so hiding can cancel it with removeCallbacks
     * before it opens the keyboard again.
     */
    private final Runnable mShowImeRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager service = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null, in which case the keyboard request is skipped.
            if (service != null)
                service.showSoftInput(contentField, 0);
        }
    };
    private final View.OnLayoutChangeListener mScrollFocusListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Keep the section scrolled into view while the field changes size
            final RecyclerView recyclerView = getRecyclerView();
            final int position = getFirstPosition();

            // NO_POSITION is -1, so a position of -1 or less means the section has no row to
            // scroll to.
            if (recyclerView == null || position <= RecyclerView.NO_POSITION) return;
            // Posted so the scroll runs after the layout pass that changed the field's size.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(position);
                }
            });
        }
    };

    public ReviewCreateCommentSection(BaseActivity activity, CommentsController controller, GuestManager guestManager) {
        super(activity, R.layout.view_create_comment);
        mActivity = new WeakReference<>(activity);
        mController = controller;
        mGuestManager = guestManager;
    }

    public interface OnCommentActionsListener {
        void onBeginCreatingComment(ReviewCreateCommentSection section);
        void onEndCreatingComment(ReviewCreateCommentSection section);
    }

    public boolean isActive() {
        return mActive;
    }

    @Nullable
    private RecyclerView getRecyclerView() {
        return mRecyclerView.get();
    }

    @Nullable
    private User getCurrentUser() {
        return User.getCurrentUser();
    }

    public void setListener(OnCommentActionsListener listener) {
        mListener = listener;
    }

    private void setImeVisibility(boolean visible) {
        if (visible) {
            contentField.post(mShowImeRunnable);
        } else {
            // A pending show request is removed first so it cannot reopen the keyboard after
            // hiding.
            contentField.removeCallbacks(mShowImeRunnable);
            InputMethodManager service = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (service != null)
                service.hideSoftInputFromWindow(contentField.getWindowToken(), 0);
        }
    }

    /**
     * Returns true only for items handled while active; an inactive post or home item returns
     * false so the activity can handle it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_item_post: {
            if (mActive) {
                postComment();
                return true;
            }
            break;
        }
        case android.R.id.home: {
            if (mActive) {
                deactivateCommenting();
                return true;
            }
        }
        }

        return false;
    }

    /**
     * While active, the menu is replaced with comment_actions and the title set; returning false
     * leaves the caller's own menu in place.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        final BaseActivity activity = mActivity.get();

        if (mActive && activity != null) {
            menu.clear();
            activity.getMenuInflater().inflate(R.menu.comment_actions, menu);

            activity.setTitle(R.string.title_activity_write_comment);
            return true;
        }

        return false;
    }

    public boolean onBackPressed() {
        if (mActive) {
            deactivateCommenting();
            return true;
        }

        return false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = new WeakReference<>(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clearing the reference makes activation and deactivation return early once the section
        // is detached.
        mRecyclerView.clear();
    }

    @Override
    protected void onCreateView(ViewGroup view) {
        super.onCreateView(view);

        // Built here, not in the constructor, because it needs contentField from the created view;
        // until then mMentionController is null.
        mMentionController = new MentionUsersDisplayController(mContext, contentField);
        mMentionController.setListener(this);
    }

    @Override
    public void configureView() {
        User user = getCurrentUser();
        // Worked case: no user, or a guest user, shows the protector over the composer; a
        // signed-in non-guest hides it.
        boolean isProtected = user == null || user.isGuest();

        avatarView.setUser(mContext, user);
        guestProtectorView.setVisibility(isProtected ? View.VISIBLE : View.GONE);

        // configureView may run before onCreateView, when no mention controller exists yet; the
        // current user is excluded from mention suggestions.
        if (mMentionController != null) {
            mMentionController.setExcludedUsers(Collections.singletonList(user));
        }
    }

    @OnClick(R.id.create_comment_guest_protector)
    public void onGuestClick() {
        // When GuestManager runs the action, configureView refreshes the composer for the now
        // signed-in user and requestFocus triggers onFocusChange, which activates commenting.
        mGuestManager.protectAction("Comment", new GuestManager.Action() {
            @Override
            protected void execute(Context context) {
                configureView();
                contentField.requestFocus();
            }
        });
    }

    @OnFocusChange(R.id.create_comment_content)
    public void onFocusChange(boolean hasFocus) {
        // Ignore focus changes that match the current commenting state
        if ((hasFocus && mActive) || (!hasFocus && !mActive)) return;

        // Focus entering the field starts commenting and focus leaving it ends commenting, so
        // tapping outside also cancels the draft.
        if (hasFocus) {
            activateCommenting();
        } else {
            deactivateCommenting();
        }
    }

    @Override
    public void onMentionUsersShouldPresent(MentionUsersDisplayController controller) {
        final View mentionView = controller.getView();
        int mentionListViewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mention_list_height);

        // The suggestions are as wide as the container, a fixed height from mention_list_height,
        // placed below the composer and stretched to both edges.
        final RelativeLayout.LayoutParams mentionLp = new RelativeLayout.LayoutParams(containerView.getWidth(), mentionListViewHeight);
        mentionLp.addRule(RelativeLayout.BELOW, composerView.getId());
        mentionLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mentionLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        // Adding the view is posted to the container's queue, then resizePlaceholderView is called
        // so the placeholder can follow the new height.
        containerView.post(new Runnable() {
            @Override
            public void run() {
                containerView.addView(mentionView, mentionLp);
                resizePlaceholderView();
            }
        });
    }

    @Override
    public void onMentionUsersShouldDismiss(MentionUsersDisplayController controller) {
        final View mentionView = controller.getView();
        // With no view there is nothing to remove and the placeholder keeps its size.
        if (mentionView != null) {
            containerView.post(new Runnable() {
                @Override
                public void run() {
                    containerView.removeView(mentionView);
                    resizePlaceholderView();
                }
            });
        }
    }

    private void activateCommenting() {
        final BaseActivity activity = mActivity.get();
        final RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) return; // We should not continue on this state

        // mActive is only set after the RecyclerView check, so an early return leaves the state
        // unchanged.
        mActive = true;
        // Puts the cursor after any text already in the field.
        contentField.setSelection(contentField.getText().length());
        // The scroll listener is attached only while active and removed again in
        // deactivateCommenting.
        contentField.addOnLayoutChangeListener(mScrollFocusListener);

        resizeCommentBox(true);
        setImeVisibility(true);

        if (activity != null) {
            // Invalidating the menu makes the activity call onPrepareOptionsMenu, which swaps in
            // the comment actions.
            activity.invalidateOptionsMenu();
        }
        if (mListener != null) {
            mListener.onBeginCreatingComment(this);
        }
    }

    private void deactivateCommenting() {
        final BaseActivity activity = mActivity.get();
        final RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) return; // We should not continue on this state

        // mActive goes false before focus moves away, so the focus loss caused by
        // composerView.requestFocus meets the matching-state check in onFocusChange and does not
        // call back in here.
        mActive = false;
        contentField.removeOnLayoutChangeListener(mScrollFocusListener);
        // Clearing the text discards the draft whenever commenting ends, whether by cancel or by a
        // successful post.
        contentField.setText(null);
        composerView.requestFocus();

        resizeCommentBox(false);
        setImeVisibility(false);

        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
        if (mListener != null) {
            mListener.onEndCreatingComment(this);
        }
    }

    /**
     * Posted so the height changes after the current event; active picks the expanded height and
     * inactive the collapsed one, then the placeholder follows the field.
     */
    private void resizeCommentBox(final boolean active) {
        contentField.post(new Runnable() {
            @Override
            public void run() {
                int heightDimenRes = (active) ? R.dimen.create_comment_expanded_height : R.dimen.create_comment_collapsed_height;
                ViewGroup.LayoutParams lp = contentField.getLayoutParams();
                lp.height = mContext.getResources().getDimensionPixelSize(heightDimenRes);
                contentField.setLayoutParams(lp);
                resizePlaceholderView();
            }
        });
    }

    private void postComment() {
        String text = contentField.getText().toString();
        ArrayList<MentionStruct> mentions = mMentionController.getMentions();

        // The composer closes only when the controller accepts the post; on false the text and the
        // active state stay so the user can try again.
        if (mController.postComment(getCurrentUser(), text, mentions)) {
            deactivateCommenting();
        }
    }

}

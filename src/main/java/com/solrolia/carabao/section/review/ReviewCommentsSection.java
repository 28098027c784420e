/*
 * Supplies the list rows that show a review's comments, one row per comment held by the
 * CommentsController, with each row's text taken from the CommentDecorator. A single decorator
 * serves every row: onBindViewHolder points it at the row's comment with setModel and only then
 * reads its getters. Taps and long presses in a row reach the holder's annotated handlers, which
 * pass the view id up through Section.ViewHolder. The overrides here then look the comment up
 * again by position and open the author's profile, retry a failed post, or offer a delete menu to
 * a user allowed to delete the comment.
 */
package com.solrolia.carabao.section.review;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.IdRes;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.CommentsController;
import com.solrolia.carabao.decorator.CommentDecorator;
import com.solrolia.carabao.model.Comment;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.section.core.Section;
import com.solrolia.carabao.util.IntentHelpers;
import com.solrolia.carabao.util.ModelUtil;
import com.solrolia.carabao.widget.AvatarImageView;

public class ReviewCommentsSection extends Section<ReviewCommentsSection.ViewHolder> {

    private final CommentsController mController;
    private final CommentDecorator mDecorator;

    public ReviewCommentsSection(Context context, CommentsController controller, CommentDecorator decorator) {
        super(context);
        mController = controller;
        mDecorator = decorator;
    }

    @Override
    public int getItemCount() {
        // A null controller gives zero rows, so the calls to mController elsewhere are only
        // reached when rows exist.
        return (mController != null) ? mController.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment, parent, false);
        return new ViewHolder(this, item);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, int subPosition) {
        Comment comment = mController.get(position);

        // The decorator is shared by all rows, so its model must be set before any getter is read;
        // a getter read later could describe another comment.
        mDecorator.setModel(comment);

        // The id is formatted as a whole number, so comment 42 gets the description "Comment 42".
        holder.itemView.setContentDescription(String.format("Comment %d", comment.getId()));

        holder.avatarView.setUser(mContext, mDecorator.getAuthor());
        holder.contentView.setText(mDecorator.getContent());
        holder.authorView.setText(mDecorator.getAuthorName());
        holder.dateView.setText(mDecorator.getCreatedAt());

        // The decorator's state decides whether the overlay, progress bar and retry button show,
        // and whether the avatar and text can be used.
        holder.setState(mDecorator.getState());
    }

    @Override
    public void onItemViewClick(ViewHolder holder, int position, int subPosition, @IdRes int viewId) {
        Comment comment = mController.get(position);
        // The comment is fetched again at click time, and a click on a row whose comment is no
        // longer there is ignored.
        if (comment == null) return;

        if (viewId == R.id.review_comment_avatar) {
            onAvatarClick(comment);
        }
        else if (viewId == R.id.review_comment_retry_button) {
            onRetryClick(comment);
        }
    }

    @Override
    public boolean onItemLongClick(ViewHolder holder, int position, int subPosition) {
        User currentUser = User.getCurrentUser();
        Comment comment = mController.get(position);
        // Without a signed-in user or a comment, false is returned and the long press is not
        // consumed.
        if (comment == null || currentUser == null) return false;

        if (ModelUtil.isCommentDeletableByUser(currentUser, comment)) {
            String[] actions = mContext.getResources().getStringArray(R.array.review_comment_actions);
            // The listener keeps the comment at this row, so the picked action applies to it even
            // if the list changes while the dialog is open.
            new AlertDialog.Builder(mContext).setItems(actions, new CommentMenuListener(comment)).show();
            return true;
        }

        // Users who may not delete the comment get Section's default long-press handling.
        return super.onItemLongClick(holder, position, subPosition);
    }

    private void onAvatarClick(Comment comment) {
        User user = comment.getUser();
        // A comment with no author ignores the avatar tap instead of opening an empty profile.
        if (user == null) return;

        IntentHelpers.startUserActivity(mContext, user);
    }

    private void onRetryClick(Comment comment) {
        mController.retryPostComment(comment);
    }

    private void onDeleteCommentClick(final Comment comment) {
        mController.deleteComment(comment);
    }

    /**
     * Maps the index of the picked entry in review_comment_actions to an action; only index 0,
     * delete, is handled, and other indexes do nothing.
     */
    class CommentMenuListener implements DialogInterface.OnClickListener {

        private final Comment comment;

        public CommentMenuListener(Comment comment) {
            this.comment = comment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case 0: // delete
                onDeleteCommentClick(comment);
                break;
            }
        }

    }

    static class ViewHolder extends Section.ViewHolder {

        @InjectView(R.id.review_comment_content) TextView contentView;
        @InjectView(R.id.review_comment_avatar) AvatarImageView avatarView;
        @InjectView(R.id.review_comment_author) TextView authorView;
        @InjectView(R.id.review_comment_date) TextView dateView;
        @InjectView(R.id.review_comment_disabled_overlay) View overlayView;
        @InjectView(R.id.review_comment_progress_bar) ProgressBar progressBar;
        @InjectView(R.id.review_comment_retry_button) ImageButton retryButton;

        ViewHolder(Section s, View v) {
            super(s, v);

            // LinkMovementMethod lets link spans in the comment text respond to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Worked cases: NORMAL hides the overlay, progress bar and retry button and enables avatar
         * and text; LOADING shows the overlay and progress bar and disables them; FAILED shows the
         * overlay and retry button and disables them; any other state only hides the overlay and
         * enables them.
         */
        public void setState(CommentDecorator.State state) {
            int commentVisibility = View.VISIBLE;

            switch (state) {
                case NORMAL: {
                    commentVisibility = View.GONE;
                    progressBar.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    break;
                }
                case LOADING: {
                    retryButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                }
                case FAILED: {
                    retryButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                }
                default: {
                    commentVisibility = View.GONE;
                    break;
                }
            }

            overlayView.setVisibility(commentVisibility);
            // The avatar and text accept input only when the overlay is hidden, so a pending or
            // failed comment cannot open a profile or the delete menu.
            avatarView.setEnabled(commentVisibility == View.GONE);
            contentView.setEnabled(commentVisibility == View.GONE);
        }

        @OnClick(R.id.review_comment_avatar)
        public void onAvatarClick() {
            // The view id lets the section tell an avatar tap from a retry tap.
            onItemViewClick(R.id.review_comment_avatar);
        }

        @OnClick(R.id.review_comment_retry_button)
        public void onRetryClick() {
            onItemViewClick(R.id.review_comment_retry_button);
        }

        @OnLongClick(R.id.review_comment_content)
        public boolean onContentLongClick() {
            // Returning the section's answer tells the long-click listener whether the press was
            // consumed.
            return onItemLongClick();
        }

    }

}

/*
 * Binds the views of one comment row into a ReviewCommentsSection.ViewHolder and connects their
 * touch events to the holder's handler methods. inject finds each view by id through the finder,
 * casts it to the field's type and, for the content, avatar and retry views, attaches a listener
 * that calls back into the holder. reset clears the same seven fields.
 */
package com.solrolia.carabao.section.review;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.AvatarImageView;

public class ReviewCommentsSection$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReviewCommentsSection.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the description names the
    // field and method that needed it so the failure can be traced.
    view = finder.findRequiredView(source, R.id.review_comment_content, "field 'contentView' and method 'onContentLongClick'");
    target.contentView = (TextView) view;
    // The holder's return value is passed straight back, so a true from onContentLongClick
    // consumes the long press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onContentLongClick();
      }
    });
    view = finder.findRequiredView(source, R.id.review_comment_avatar, "field 'avatarView' and method 'onAvatarClick'");
    target.avatarView = (AvatarImageView) view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a quick double tap opens the
    // author profile only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onAvatarClick();
        }
      });
    view = finder.findRequiredView(source, R.id.review_comment_author, "field 'authorView'");
    target.authorView = (TextView) view;
    view = finder.findRequiredView(source, R.id.review_comment_date, "field 'dateView'");
    target.dateView = (TextView) view;
    view = finder.findRequiredView(source, R.id.review_comment_disabled_overlay, "field 'overlayView'");
    // The overlay is used only for visibility, so it is stored as a plain View with no cast.
    target.overlayView = view;
    view = finder.findRequiredView(source, R.id.review_comment_progress_bar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.review_comment_retry_button, "field 'retryButton' and method 'onRetryClick'");
    target.retryButton = (ImageButton) view;
    // Debounced like the avatar, so a double tap on retry does not ask for the comment to be
    // posted twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRetryClick();
        }
      });
  }

  /**
   * Setting the fields to null lets the holder drop its references to the row's views.
   */
  public static void reset(ReviewCommentsSection.ViewHolder target) {
    target.contentView = null;
    target.avatarView = null;
    target.authorView = null;
    target.dateView = null;
    target.overlayView = null;
    target.progressBar = null;
    target.retryButton = null;
  }
}

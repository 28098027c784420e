/*
 * Finds the composer views of ReviewCreateCommentSection by id and assigns them to its fields,
 * then hooks focus changes of the content field to onFocusChange and taps on the guest protector
 * to onGuestClick. reset clears the five fields so the section drops its view references.
 */
package com.solrolia.carabao.section.review;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solrolia.carabao.R;
import com.solrolia.carabao.widget.AvatarImageView;
import com.solrolia.carabao.widget.CarabaoEditText;

public class ReviewCreateCommentSection$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReviewCreateCommentSection target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.create_comment_container, "field 'containerView'");
    target.containerView = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.create_comment_composer, "field 'composerView'");
    target.composerView = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.create_comment_avatar, "field 'avatarView'");
    target.avatarView = (AvatarImageView) view;
    view = finder.findRequiredView(source, R.id.create_comment_content, "field 'contentField' and method 'onFocusChange'");
    target.contentField = (CarabaoEditText) view;
    // Only the new focus state is forwarded; the section decides from it whether to enter or leave
    // commenting.
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View p0, boolean p1) {
          target.onFocusChange(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.create_comment_guest_protector, "field 'guestProtectorView' and method 'onGuestClick'");
    target.guestProtectorView = view;
    // Debounced so a double tap on the guest protector starts the guest check only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onGuestClick();
        }
      });
  }

  public static void reset(ReviewCreateCommentSection target) {
    target.containerView = null;
    target.composerView = null;
    target.avatarView = null;
    target.contentField = null;
    target.guestProtectorView = null;
  }
}

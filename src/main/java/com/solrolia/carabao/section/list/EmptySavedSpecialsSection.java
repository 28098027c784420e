/*
 * Empty state for saved specials: an illustration, a title with an inline special icon, and a
 * message with an inline button image. The drawable and both spannable strings are built once in
 * the constructor. configureView only assigns them to the three injected views.
 */
package com.solrolia.carabao.section.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.decorator.SpecialDecorator;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.util.CenteredImageSpan;

public class EmptySavedSpecialsSection extends EmptySection {

    @InjectView(R.id.empty_list_screen) ImageView screenView;
    @InjectView(R.id.empty_list_title) TextView titleView;
    @InjectView(R.id.empty_list_message) TextView messageView;

    private Drawable emptyStateDrawable;

    private SpannableStringBuilder titleSpannableString;
    private SpannableStringBuilder messageSpannableString;

    public EmptySavedSpecialsSection(Context context) {
        super(context, 0, R.layout.view_empty_list);
        // Loaded once, so every configureView call reuses the same drawable instead of fetching it
        // again.
        emptyStateDrawable = mContext.getResources().getDrawable(R.drawable.saved_specials_empty_state);
        buildMessageSpannableString(context);
        buildTitleSpannableString(context);
    }

    private void buildTitleSpannableString(Context context) {
        titleSpannableString = new SpannableStringBuilder()
                .append("Save your favorite ")
                .append(" ");

        // The last space is replaced by the special icon
        int imageStartIndex = titleSpannableString.length() - 1;
        // "Save your favorite " is 19 characters and the extra space makes 20, so the icon span
        // runs from index 19 to 20.
        int imageStopIndex = titleSpannableString.length();
        titleSpannableString.setSpan(
                new SpecialDecorator.SpecialIconSpan(context),
                imageStartIndex, imageStopIndex, 0);

        titleSpannableString.append(" Specials!");
    }

    private void buildMessageSpannableString(Context context) {
        messageSpannableString = new SpannableStringBuilder()
                .append("Just tap ")
                .append(" ");

        // The last space is replaced by the button image
        int imageStartIndex = messageSpannableString.length() - 1;
        // As in the title, the span covers only the one-space slot: "Just tap " plus " " is 10
        // characters, giving index 9 to 10.
        int imageStopIndex = messageSpannableString.length();
        messageSpannableString.setSpan(
                new CenteredImageSpan(context, R.drawable.saved_specials_empty_state_button),
                imageStartIndex, imageStopIndex, 0);

        messageSpannableString.append(" on any Special Offer screen.");
    }

    @Override
    protected void configureView() {
        screenView.setImageDrawable(emptyStateDrawable);
        titleView.setText(titleSpannableString);
        messageView.setText(messageSpannableString);
    }
}

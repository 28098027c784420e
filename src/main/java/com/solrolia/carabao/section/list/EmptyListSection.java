/*
 * Empty state for lists: a message with an inline button image that tells the user where to add
 * places. The spannable text is built once in the constructor and set on the injected messageView
 * each time configureView runs.
 */
package com.solrolia.carabao.section.list;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.section.core.EmptySection;
import com.solrolia.carabao.util.CenteredImageSpan;

public class EmptyListSection extends EmptySection {

    @InjectView(R.id.empty_list_message) TextView messageView;

    private SpannableStringBuilder messageSpannableString;

    public EmptyListSection(Context context) {
        super(context, 0, R.layout.view_empty_list);
        buildMessageSpannableString(context);
    }

    private void buildMessageSpannableString(Context context) {
        messageSpannableString = new SpannableStringBuilder()
                .append("Just tap ")
                .append(" ");

        // The last space is replaced by the button image
        int imageStartIndex = messageSpannableString.length() - 1;
        // "Just tap " plus " " is 10 characters long, so the span runs from index 9 to 10 and
        // covers only the trailing space.
        int imageStopIndex = messageSpannableString.length();
        messageSpannableString.setSpan(
                new CenteredImageSpan(context, R.drawable.list_empty_state_button),
                imageStartIndex, imageStopIndex, 0);

        messageSpannableString.append(" on any Place Profile screen.");
    }

    @Override
    protected void configureView() {
        messageView.setText(messageSpannableString);
    }
}

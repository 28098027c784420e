/*
 * Builds two texts for a review summary from the review's ordinal: a styled heading and a plain
 * sentence that adds the place name. Both format the ordinal through mOrdinalFormatter and fill a
 * string resource. In the heading the ordinal digits are enlarged and the rest of the label is
 * raised and shrunk.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.Review;

public class ReviewSummaryDecorator extends ReviewDecorator {
    public ReviewSummaryDecorator(Context context) {
        super(context);
    }

    public ReviewSummaryDecorator(Context context, Review model) {
        super(context, model);
    }

    public SpannableString getSummaryOrdinal() {
        String ordinal = Integer.toString(model.getOrdinal());
        String reviewLabel = mOrdinalFormatter.format(model.getOrdinal());
        String completeString = String.format(getString(R.string.nth_review_summary),
                reviewLabel);
        SpannableString ss = new SpannableString(completeString);
        // The ranges assume the formatted string begins with the label, and that the label begins
        // with the ordinal's digits. For a 2-digit ordinal with a 4-character label, indices 0-2
        // are enlarged, 2-4 are raised and shrunk, and the rest stays at normal size.
        ss.setSpan(new RelativeSizeSpan(1.9f), 0, ordinal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new SuperscriptSpan(), ordinal.length(), reviewLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(0.8f), ordinal.length(), reviewLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(1f), reviewLabel.length(), completeString.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public String getSummaryDescription() {
        return String.format(getString(R.string.review_summary_description),
                mOrdinalFormatter.format(model.getOrdinal()),
                getPlaceName());
    }

}

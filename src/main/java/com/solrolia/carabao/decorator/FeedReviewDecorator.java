/*
 * Review decorator for feed rows that shows only the review's content preview, as plain text
 * without mention spans.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;
import android.text.SpannableString;

import com.solrolia.carabao.model.Review;

public class FeedReviewDecorator extends ReviewDecorator {
    public FeedReviewDecorator(Context context) {
        super(context);
    }

    public FeedReviewDecorator(Context context, Review review) {
        super(context, review);
    }

    @Override
    public SpannableString getContent() {
        return new SpannableString(getContentPreview());
    }

    public String getContentPreview() {
        // An empty or null preview becomes an empty string.
        return !isEmpty(model.getContentPreview()) ? model.getContentPreview() : "";
    }
}

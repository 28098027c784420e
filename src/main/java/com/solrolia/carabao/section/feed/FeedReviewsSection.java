/*
 * Review-list section for the feed: it hands its collaborators and the list_item_review row layout
 * to BaseReviewsSection and wraps each row in the plain BaseReviewsSection.ViewHolder.
 */
package com.solrolia.carabao.section.feed;

import android.content.Context;
import android.view.View;

import com.solrolia.carabao.R;
import com.solrolia.carabao.controller.ReviewsController;
import com.solrolia.carabao.decorator.ReviewDecorator;
import com.solrolia.carabao.section.BaseReviewsSection;
import com.solrolia.carabao.util.GuestManager;

public class FeedReviewsSection extends BaseReviewsSection<BaseReviewsSection.ViewHolder> {

    public FeedReviewsSection(Context context, ReviewsController controller,ReviewDecorator decorator, GuestManager guestManager) {
        super(context, controller, decorator,  guestManager, R.layout.list_item_review);
    }

    /**
     * Each inflated row gets a base ViewHolder that keeps this section as its owner.
     */
    @Override
    protected ViewHolder onCreateViewHolderForView(View view) {
        return new ViewHolder(this, view);
    }
}

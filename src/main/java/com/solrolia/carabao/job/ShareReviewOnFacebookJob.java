/*
 * Shares a stored review's short URL on the feed of the signed-in Facebook account. onExecute
 * finds the review by uuid and throws IllegalStateException if it is missing or has an empty short
 * URL. It then posts to /me/feed through the Graph API with the URL as "link" and the current
 * access token. executeAndWait blocks the job thread until the request finishes. onCompleted, set
 * as the request's callback, logs the response and records either a success event or the error's
 * exception in analytics.
 */
package com.solrolia.carabao.job;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.util.Analytics;
import com.path.android.jobqueue.Params;

import timber.log.Timber;

public class ShareReviewOnFacebookJob extends BaseJob implements GraphRequest.Callback {
    private final String mReviewUuid;

    public ShareReviewOnFacebookJob(String reviewUuid) {
        super(new Params(Priority.MIN).groupBy("share"));
        mReviewUuid = reviewUuid;
    }

    @Override
    public void onExecute() throws Throwable {
        Review review = getRealm().where(Review.class).equalTo("uuid", mReviewUuid).findFirst();
        if (review == null) {
            throw new IllegalStateException("Expected to share review, but no review found.");
        }
        // TextUtils.isEmpty treats null and an empty string alike, so both stop the share before
        // any request is made.
        if (TextUtils.isEmpty(review.getShortUrl())) {
            throw new IllegalStateException("Expected to share review with a URL, but URL is missing.");
        }
        Bundle parameters = new Bundle();
        parameters.putString("link", review.getShortUrl());
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/feed",
                parameters,
                HttpMethod.POST,
                this
        ).executeAndWait();
    }

    @Override
    public void onCompleted(GraphResponse response) {
        Timber.d("Completed sharing on Facebook: %s", response);
        if (response.getError() == null) {
            Analytics.trackEvent("User shared review on Facebook");
        } else {
            Analytics.trackException("User failed to share review on Facebook", response.getError().getException());
        }
    }
}

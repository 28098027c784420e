/*
 * Creates a review for a place locally first, then posts it to the server, and on the reply either
 * finishes the follow-up work or undoes the local review. Setters fill in rating, content,
 * mentions, photos, recommendations, credits and share flags before the job runs. onExecute
 * sanitizes the content, writes the Review, bumps the author's review count, then sends the POST;
 * photo upload and Facebook sharing follow as their own jobs. The completion callbacks award any
 * badge, or roll back and report why the post failed, finding the review by a uuid fixed at
 * construction.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solrolia.carabao.model.Badge;
import com.solrolia.carabao.model.MentionStruct;
import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.network.mapping.ReviewMapping;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.ModelUtil;
import com.solrolia.carabao.util.StringUtils;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Review place.
 */
public class ReviewPlaceJob extends BaseJob implements RestRequest.OnRequestCompletionListener {

    private static final String RESOURCE_PATH = "/places/%d/reviews";

    /**
     * Non-null once setCreditToRecommendationIds has run, since that setter turns null into an
     * empty set; buildParameters calls size() on it without a check, so the setter has to be
     * called before the job executes.
     */
    private Set<Long> mCreditToRecommendationIds;

    private final String mReviewUuid;

    private final long mPlaceId;

    private long mAuthorId;

    private int mRating;

    private String mContent;

    /**
     * Same rule as the credit ids: setRecommendToUserIds must run before execution, since
     * buildParameters reads size() directly.
     */
    private Set<Long> mRecommendToUserIds;

    private List<MentionStruct> mMentions;

    private List<String> mPhotoUuids;

    private boolean mShareOnFacebook;

    private boolean mShareOnTwitter;

    public ReviewPlaceJob(long id) {
        super(new Params(Priority.UX));
        mPlaceId = id;
        // A fresh random uuid per job ties together the local Review, the rollback, the
        // CompletedEvent and the Facebook share job.
        mReviewUuid = UUID.randomUUID().toString();
    }

    public void setAuthor(User user) {
        mAuthorId = user.getId();
    }

    public void setRating(int rating) {
        mRating = rating;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setMentions(List<MentionStruct> mentions) {
        mMentions = mentions;
    }

    /**
     * Only photo uuids are kept; the photos are looked up again by uuid in uploadPhotos. A null
     * list becomes an empty list, which later skips the upload.
     */
    public void setPhotos(List<Photo> photos) {
        if (photos != null) {
            mPhotoUuids = new ArrayList<>(photos.size());
            for (Photo photo : photos) {
                mPhotoUuids.add(photo.getUuid());
            }
        } else {
            mPhotoUuids = Collections.emptyList();
        }
    }

    public void setRecommendToUserIds(Set<Long> ids) {
        mRecommendToUserIds = (ids == null) ? new HashSet<Long>() : ids;
    }

    public void setCreditToRecommendationIds(Set<Long> ids) {
        mCreditToRecommendationIds = (ids == null) ? new HashSet<Long>() : ids;
    }

    public void setShareOnTwitter(boolean shareOnTwitter) {
        mShareOnTwitter = shareOnTwitter;
    }

    public void setShareOnFacebook(boolean shareOnFacebook) {
        mShareOnFacebook = shareOnFacebook;
    }

    /**
     * Returns null when no review with this job's uuid exists, for example after rollback removed
     * it.
     */
    private Review lookupReview(Realm realm) {
        return realm.where(Review.class).equalTo("uuid", mReviewUuid).findFirst();
    }

    @Override
    public void onExecute() throws Throwable {
        Realm realm = getRealm();
        Place place = realm.where(Place.class).equalTo("id", mPlaceId).findFirst();
        User user = realm.where(User.class).equalTo("id", mAuthorId).findFirst();

        // Must precede createReview and buildParameters, which both read the sanitized mContent.
        sanitizeContent();
        Review review = createReview(realm, place, user);
        postReview(realm, review);
        // onRequestFailure sets this error; when it has already run, the review has been rolled
        // back, so photos and sharing are skipped.
        if (getError() != null) {
            return;
        }

        if (mPhotoUuids != null && mPhotoUuids.size() > 0) {
            uploadPhotos();
        }

        if (mShareOnFacebook) {
            shareReview();
        }
    }

    private void sanitizeContent() {
        mContent = MentionStruct.sanitizedParagraphsAffectingMentions(
                StringUtils.safeNull(mContent), mMentions);
    }

    private Map<String, Object> buildParameters(Review review) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("rating", review.getRating());
        // The content key is sent only for non-empty content; its value is the stored review
        // content with the mentions marked up.
        if (!TextUtils.isEmpty(mContent)) {
            parameters.put("content", MentionStruct.markupContent(review.getContent(), mMentions));
        }
        if (mRecommendToUserIds.size() > 0) {
            parameters.put("recommend_to", mRecommendToUserIds);
        }
        if (mCreditToRecommendationIds.size() > 0) {
            parameters.put("credit_to", mCreditToRecommendationIds);
        }
        // With Twitter sharing on, a "share" map is always sent; it carries the active session's
        // token fields only when a session with an auth token exists, otherwise it is empty.
        if (mShareOnTwitter) {
            Map<String, Object> shareParameters = new HashMap<>();
            TwitterSession session = Twitter.getSessionManager().getActiveSession();
            TwitterAuthToken authToken = session != null ? session.getAuthToken() : null;
            if (authToken != null) {
                Map<String, Object> tokenParameters = new HashMap<>();
                tokenParameters.put("token", authToken.token);
                tokenParameters.put("secret", authToken.secret);
                shareParameters.put("twitter", tokenParameters);
            }
            parameters.put("share", shareParameters);
        }

        return parameters;
    }

    private Review createReview(Realm realm, Place place, User user) {
        try {
            // The transaction is opened by hand so any exception can cancel it and be rethrown,
            // leaving no half-written Review and no open transaction.
            realm.beginTransaction();

            Review review = realm.createObject(Review.class);
            review.setUuid(mReviewUuid);
            review.setPlace(place);
            review.setUser(user);

            review.setRating(mRating);
            review.setContent(StringUtils.safeEmpty(mContent));
            review.setContentPreview(ModelUtil.createReviewContentPreview(mContent));
            review.setMentions(MentionStruct.mentionsFromStructs(realm, mMentions));
            review.setBelongsToFeed(true);

            // The author's review count goes up with the review; rollback takes the same one back
            // off.
            user.setNumberOfReviews(user.getNumberOfReviews() + 1);
            realm.commitTransaction();

            return review;
        } catch (Exception e) {
            realm.cancelTransaction();
            throw e;
        }
    }

    private void postReview(Realm realm, Review review) {
        String resourcePath = String.format(Locale.US, RESOURCE_PATH, mPlaceId);
        Map<String, Object> parameters = buildParameters(review);
        // The mapper is built around this local review, and a ReviewMapping is passed with it for
        // the response.
        ObjectMapper<Review> mapper = new ObjectMapper<>(realm, review, null);

        RestRequest request = new RestRequest<>(RestClient.getInstance(), RestRequest.Method.POST, resourcePath, mapper,
                new ReviewMapping());
        request.setBodyParameter("review", parameters);
        request.setCompletionListener(this);
        request.execute();
    }

    private void awardBadge(Realm realm, final Badge badge, final User user) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The unlock time comes from the device clock; the badge is linked to the user
                // both as an object and by id, and the user's badge count rises by one in the same
                // transaction.
                badge.setUnlockedAt(new Date());
                badge.setUser(user);
                badge.setUserId(user.getId());

                int numberOfBadges = user.getNumberOfBadges();
                user.setNumberOfBadges(numberOfBadges + 1);
            }
        });

        Analytics.trackEvent("User earned a badge", Collections.singletonMap("Type", badge.getName()));
    }

    private void uploadPhotos() {
        final Realm realm = getRealm();
        final List<Photo> photos = ModelUtil.findPhotosByUuid(realm, mPhotoUuids);
        // Positions start at 1.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // previousIndex() after next() is the index of the photo just returned, so three
                // photos get positions 1, 2 and 3.
                ListIterator<Photo> iterator = photos.listIterator();
                while (iterator.hasNext()){
                    iterator.next().setPosition(iterator.previousIndex() + 1);
                }
            }
        });
        // The upload runs as a separate job added synchronously, carrying the review found again
        // by uuid.
        UploadPhotosJob job = new UploadPhotosJob(photos);
        job.setReview(lookupReview(realm));
        JobProvider.getInstance().addJobSynchronous(job);
    }

    private void shareReview() {
        if (mShareOnFacebook) {
            shareReviewOnFacebook();
        }
    }

    private void shareReviewOnFacebook() {
        ShareReviewOnFacebookJob job = new ShareReviewOnFacebookJob(mReviewUuid);
        JobProvider.getInstance().addJobSynchronous(job);
    }

    private void rollback() {
        Realm realm = getRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Looked up inside the transaction; if the review is already gone nothing changes,
                // so a second rollback does not lower the count again.
                Review review = lookupReview(realm);
                if (review != null) {
                    User user = review.getUser();
                    user.setNumberOfReviews(user.getNumberOfReviews() - 1);
                    review.removeFromRealm();
                }
            }
        });
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        Realm realm = getRealm();
        Review review = lookupReview(realm);
        // If the review row carries a badge, it is awarded to the review's author before the
        // success event is posted.
        if (review.getBadge() != null) {
            awardBadge(realm, review.getBadge(), review.getUser());
        }

        postEvent(new CompletedEvent(mReviewUuid, true));
        trackAnalytics();
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        // Set before rolling back, so the check in onExecute after postReview can see it.
        setError(new JobError(error));
        rollback();

        // Picks the event's error: a RATE_LIMITED status gives RATE_LIMIT, UNPROCESSABLE gives
        // UNPROCESSABLE, and anything else, including a null error from cancellation, gives
        // UNKNOWN.
        if (error != null && error.getStatusCode() == RestError.Status.RATE_LIMITED) {
            postEvent(new CompletedEvent(mReviewUuid, Error.RATE_LIMIT));
        } else if (error != null && error.getStatusCode() == RestError.Status.UNPROCESSABLE) {
            postEvent(new CompletedEvent(mReviewUuid, Error.UNPROCESSABLE));
        } else {
            postEvent(new CompletedEvent(mReviewUuid, Error.UNKNOWN));
        }

        Analytics.trackNetworkError("User failed to submit review", error);
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        onRequestFailure(request, null);
    }

    private void trackAnalytics() {
        // Counts fall back to zero when a collection was never set; only counts above zero send
        // the bucketed count events below.
        final int recommendCount = (mRecommendToUserIds != null) ? mRecommendToUserIds.size() : 0;
        final int creditCount =
                (mCreditToRecommendationIds != null) ? mCreditToRecommendationIds.size() : 0;
        final int mentionCount = (mMentions != null) ? mMentions.size() : 0;
        Map<String, Object> properties = new HashMap<>();
        properties.put("Rating", mRating);
        properties.put("Commented", !TextUtils.isEmpty(mContent));
        properties.put("Photo", mPhotoUuids != null && mPhotoUuids.size() > 0);
        properties.put("Recommended", recommendCount > 0);
        properties.put("Credited", creditCount > 0);
        properties.put("Mentioned", mentionCount > 0);
        properties.put("Shared on Facebook", mShareOnFacebook);
        Analytics.trackEvent("User submitted review", properties);

        if (recommendCount > 0) {
            Analytics.trackEventWithBucketedCount("User recommended other users", "Count",
                    recommendCount);
        }
        if (creditCount > 0) {
            Analytics.trackEventWithBucketedCount("User credited other users", "Count",
                    creditCount);
        }
        if (mentionCount > 0) {
            Analytics.trackEventWithBucketedCount("User mentioned people in review", "Count",
                    mentionCount);
        }
    }

    /**
     * Carries either a plain success flag with no error, or an Error that always makes successful
     * false.
     */
    public static final class CompletedEvent {

        public final String reviewUuid;

        public final Error error;

        public final boolean successful;

        CompletedEvent(String reviewUuid, boolean successful) {
            this.reviewUuid = reviewUuid;
            this.error = null;
            this.successful = successful;
        }

        CompletedEvent(String reviewUuid, Error error) {
            this.reviewUuid = reviewUuid;
            this.error = error;
            this.successful = false;
        }
    }

    /**
     * Failure kinds for listeners; RATE_LIMIT and UNPROCESSABLE mirror the matching RestError
     * statuses, and UNKNOWN covers the rest.
     */
    public enum Error {
        RATE_LIMIT, UNPROCESSABLE, UNKNOWN
    }

}

/*
 * Edits an existing review's text and photo set, both locally and on the server. onExecute looks
 * up the review by the id captured at construction, cleans the content against the mentions and
 * sends a PUT with the marked-up content. It then reconciles photos by comparing the review's
 * current photo UUIDs with those given to setPhotos. The listener callbacks decide the local
 * outcome: success writes the content into Realm and posts a successful CompletedEvent, while
 * failure posts an error event and, for an unprocessable response, marks the review as no longer
 * editable. Removed photos are deleted one job at a time, and new ones are handed to an upload
 * job.
 */
package com.solrolia.carabao.job;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.solrolia.carabao.model.MentionStruct;
import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.ReviewPhoto;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestError;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.ModelUtil;
import com.solrolia.carabao.util.StringUtils;
import com.path.android.jobqueue.Params;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class EditReviewJob extends BaseJob implements RestRequest.OnRequestCompletionListener {
    /** The review edit resource URI. */
    private static final String RESOURCE_PATH = "/reviews/%d";

    private final long mReviewId;

    private List<MentionStruct> mMentions;

    private List<String> mPhotoUuids;

    private String mContent;

    public EditReviewJob(Review review) {
        super(new Params(Priority.UX).groupBy("review"));

        // A null review leaves the id at 0, which lookupReview then searches for in onExecute.
        mReviewId = review != null ? review.getId() : 0L;
    }

    private Review lookupReview(Realm realm) {
        return realm.where(Review.class)
            .equalTo("id", mReviewId)
            .findFirst();
    }

    /**
     * @param content the review content
     */
    public void setContent(String content) {
        mContent = content;
    }

    /**
     * @param mentions the user mentions in the review
     */
    public void setMentions(List<MentionStruct> mentions) {
        mMentions = mentions;
    }

    /**
     * @param photos the photos attached to the review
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

    @Override
    public void onExecute() throws Throwable {
        final Realm realm = getRealm();

        final Review review = lookupReview(realm);

        if (review == null) {
            throw new IllegalStateException("Expected to edit review. Got null instead.");
        }

        // Sanitizing first means the PUT body and the later local commit in onRequestSuccess both
        // use the same cleaned mContent.
        sanitizeContent();
        putContentChanges(realm, review);
        putPhotoChanges(realm, review);
    }

    private void sanitizeContent() {
        mContent = MentionStruct.sanitizedParagraphsAffectingMentions(
                StringUtils.safeNull(mContent), mMentions);
    }

    private void putContentChanges(Realm realm, final Review review) {
        String resourcePath = String.format(Locale.US, RESOURCE_PATH, mReviewId);

        // The body is sent as a "review" object holding only "content", with the mentions marked
        // up into the text.
        Map<String, String> content = Collections.singletonMap("content", StringUtils.safeNull(
                MentionStruct.markupContent(mContent, mMentions)));

        final RestRequest request = new RestRequest<>(
                RestClient.getInstance(), RestRequest.Method.PUT, resourcePath);

        request.setBodyParameter("review", content);
        request.setCompletionListener(this);
        request.execute();
    }

    /**
     * Called only from onRequestSuccess, so the local content, preview and mentions change only
     * after the server accepts the edit.
     */
    private void commitContentChanges(Realm realm, final Review review) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                review.setContent(StringUtils.safeEmpty(mContent));
                review.setContentPreview(ModelUtil.createReviewContentPreview(mContent));
                review.setMentions(MentionStruct.mentionsFromStructs(realm, mMentions));
            }
        });
    }

    private void putPhotoChanges(Realm realm, Review review) {
        List<String> original = getPhotoUuidsFromReview(review);
        List<String> updated = mPhotoUuids;

        //delete photos from API side that are not in the edited list
        Set<String> delete = new HashSet<>(original);
        // These are the UUIDs on the review but absent from the edited list; with original [a, b,
        // c] and updated [b, d] this leaves {a, c}.
        delete.removeAll(updated);

        //upload new photos only if they don't exist on the API
        Set<String> upload = new LinkedHashSet<>(updated);
        // A LinkedHashSet keeps the edited list's order, so the same example leaves {d} to upload.
        upload.removeAll(original);

        // Every photo in the edited list, kept or new, is renumbered below, not just the uploaded
        // ones.
        final List<Photo> newPhotos = ModelUtil.findPhotosByUuid(realm, updated);

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ListIterator<Photo> iterator = newPhotos.listIterator();

                while (iterator.hasNext()) {
                    Photo photo = iterator.next();
                    // previousIndex right after next is the index of the photo just returned, so
                    // positions run 1, 2, 3 in the order findPhotosByUuid returns the photos.
                    int i = iterator.previousIndex();
                    photo.setPosition(i + 1);
                }
            }
        });

        // Deletions are handled before any upload is queued.
        if (delete.size() > 0) {
            deletePhotos(delete, review);
        }

        if (upload.size() > 0) {
            uploadPhotos(upload, review);
        }
    }

    private void deletePhotos(Collection<String> uuids, Review review) {
        for (String uuid : uuids) {
            // Each delete runs inline through runSynchronously, removing the local objects and
            // sending its own DELETE before the next UUID is handled.
            new DeleteReviewPhotoJob(review.getId(), uuid).runSynchronously();
        }
    }

    private void uploadPhotos(Collection<String> uuids, Review review) {
        List<Photo> photos = ModelUtil.findPhotosByUuid(getRealm(), uuids);

        UploadPhotosJob job = new UploadPhotosJob(photos);
        job.setReview(review);

        // The upload is handed to the shared job queue as a separate job with the review set on
        // it, not run inline like the deletes.
        JobProvider.getInstance().addJobSynchronous(job);
    }

    private List<String> getPhotoUuidsFromReview(Review review) {
        // Only each review photo's original photo counts; entries whose original is null or has an
        // empty UUID are skipped, so they never land in the delete set.
        List<ReviewPhoto> photos = review.getPhotos();
        List<String> uuids = new ArrayList<>(photos.size());

        for (ReviewPhoto photo : photos) {
            Photo variant = photo.getOriginalPhoto();

            if (variant != null && !TextUtils.isEmpty(variant.getUuid())) {
                uuids.add(variant.getUuid());
            }
        }

        return uuids;
    }

    private void timeLimitExpired() {
        Realm realm = getRealm();
        final Review review = lookupReview(realm);

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Moving the deadline an hour into the past makes a check against the current time
                // see the edit window as closed.
                review.setEditableUntil(new Date(System.currentTimeMillis() -
                        DateUtils.HOUR_IN_MILLIS));
            }
        });
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        Analytics.trackEvent("User edited review");

        commitContentChanges(getRealm(), lookupReview(getRealm()));
        postEvent(new CompletedEvent(true));
    }

    @Override
    public void onRequestFailure(Request request, RestError error) {
        // Only an unprocessable status is read as the edit window having closed; a null error, as
        // passed on cancel, or any other status posts UNKNOWN.
        if (error != null && error.getStatusCode() == RestError.Status.UNPROCESSABLE) {
            timeLimitExpired();
            postEvent(new CompletedEvent(Error.TIME_EXPIRED));
        } else {
            postEvent(new CompletedEvent(Error.UNKNOWN));
        }
    }

    @Override
    public void onRequestCanceled(@NonNull Request request) {
        onRequestFailure(request, null);
    }

    public enum Error {
        TIME_EXPIRED,
        UNKNOWN
    }

    /**
     * A successful event carries a null error, and an event built from an error always has
     * successful set to false.
     */
    public static class CompletedEvent {
        public final Error error;

        public final boolean successful;

        public CompletedEvent(boolean successful) {
            this.successful = successful;
            this.error = null;
        }

        public CompletedEvent(Error error) {
            this.successful = false;
            this.error = error;
        }
    }
}

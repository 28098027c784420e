/*
 * Holds the form state of a review being written for one place. It loads the server draft with
 * FetchDraftReviewJob, submits with ReviewPlaceJob and reports results through Listener.
 * setPlaceId should come first, because it sets the draft's place id and the id used by the submit
 * job. The draft's recommend and credit data decide whether those choices are sent. The submission
 * counter and the last share choices are kept in default SharedPreferences.
 */
package com.solrolia.carabao.controller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import com.solrolia.carabao.CarabaoApp;
import com.solrolia.carabao.fragment.ControllerFragment;
import com.solrolia.carabao.job.BaseJob;
import com.solrolia.carabao.job.FetchDraftReviewJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.job.ReviewPlaceJob;
import com.solrolia.carabao.model.DraftReview;
import com.solrolia.carabao.model.MentionStruct;
import com.solrolia.carabao.model.Photo;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.DatabaseContext;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReviewPlaceController implements ControllerFragment.Controller, BaseJob.JobListener<FetchDraftReviewJob> {

  public static final String TAG = "com.solrolia.carabao.controller.ReviewPlaceController";

  /**
   * Preference keys for the count of successful submissions and for the remembered share choices.
   */
  public static final String REVIEW_SUBMISSIONS_COUNTER_KEY = "com.solrolia.carabao.REVIEW_SUBMISSION_COUNTER";
  public static final String REVIEW_SUBMISSIONS_SHARE_FACEBOOK_KEY = "com.solrolia.carabao.REVIEW_SUBMISSIONS_SHARE_FACEBOOK_KEY";
  public static final String REVIEW_SUBMISSIONS_SHARE_TWITTER_KEY = "com.solrolia.carabao.REVIEW_SUBMISSIONS_SHARE_TWITTER_KEY";

  private Place mPlace;
  private long mPlaceId;
  private int mRating;
  private boolean mShareOnFacebook;
  private boolean mShareOnTwitter;
  private String mContent;
  private ArrayList<MentionStruct> mMentions;
  private List<Photo> mPhotos = new ArrayList<>();
  private HashSet<Long> mRecommendToUserIds = new HashSet<>();
  private HashSet<Long> mCreditToUserIds = new HashSet<>();

  private final SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(CarabaoApp.getInstance());
  private final JobProvider mJobProvider = JobProvider.getInstance();
  /**
   * Fetch jobs still in flight; loading stays true while this set is non-empty, and cancelLoading
   * cancels every job in it.
   */
  private final Set<FetchDraftReviewJob> mFetchJobs = new HashSet<>();

  /**
   * Passed to each fetch job, and its recommendTo and creditTo data drive the validity checks and
   * the credit id lookup.
   */
  private DraftReview mDraftReview = new DraftReview();
  /**
   * Closed and set to null in onDestroy, so the Realm lookups here need the controller not yet
   * destroyed.
   */
  private DatabaseContext mDatabaseContext = new DatabaseContext();
  private Listener mListener;
  private boolean mLoading;
  private boolean mSuccessfullyLoaded;

  public ReviewPlaceController() {
    BusProvider.getInstance().register(this);
  }

  @Override
  public void onAttach(ControllerFragment controllerFragment, Activity activity) {

  }

  @Override
  public void onPause(ControllerFragment controllerFragment) {

  }

  @Override
  public void onDetach(ControllerFragment controllerFragment) {
    // With the listener dropped, later results are not delivered, because each callback checks for
    // null.
    mListener = null;
  }

  @Override
  public void onDestroy(ControllerFragment controllerFragment) {
    // Loading is cancelled before the listener is dropped, so onDraftReviewCanceledLoad still
    // reaches it.
    if(isLoading()) cancelLoading();
    onDetach(controllerFragment);
    mDatabaseContext.close();
    mDatabaseContext = null;
    BusProvider.getInstance().unregister(this);
  }

  public DraftReview getDraftReview() {
    return mDraftReview;
  }

  @Nullable
  public Place getPlace() {
    return mPlace;
  }

  public int getRating() {
    return mRating;
  }

  public String getContent() {
    return mContent;
  }

  public ArrayList<MentionStruct> getMentions() {
    return mMentions;
  }

  public List<Photo> getPhotos() {
    return mPhotos;
  }

  public HashSet<Long> getRecommendToUserIds() {
    return mRecommendToUserIds;
  }

  public HashSet<Long> getCreditToUserIds() {
    return mCreditToUserIds;
  }

  public int getReviewCounter() {
    // Returns 0 when no review has been submitted yet.
    return mSharedPreferences.getInt(REVIEW_SUBMISSIONS_COUNTER_KEY, 0);
  }

  private void incrementReviewCounter() {
    int count = getReviewCounter();
    // The count is read and then written back plus one; apply stores it asynchronously.
    mSharedPreferences.edit().putInt(REVIEW_SUBMISSIONS_COUNTER_KEY, count + 1).apply();
  }

  public boolean getShareFacebookByDefault() {
    return mSharedPreferences.getBoolean(REVIEW_SUBMISSIONS_SHARE_FACEBOOK_KEY, false);
  }

  private void setShareFacebookByDefault(boolean value) {
    mSharedPreferences.edit().putBoolean(REVIEW_SUBMISSIONS_SHARE_FACEBOOK_KEY, value).apply();
  }

  public boolean getShareTwitterByDefault() {
    return mSharedPreferences.getBoolean(REVIEW_SUBMISSIONS_SHARE_TWITTER_KEY, false);
  }

  private void setShareTwitterByDefault(boolean value) {
    mSharedPreferences.edit().putBoolean(REVIEW_SUBMISSIONS_SHARE_TWITTER_KEY, value).apply();
  }

  public void setListener(Listener listener) {
    mListener = listener;
  }

  public void setPlaceId(long placeId) {
    mPlaceId = placeId;
    mDraftReview.setPlaceId(mPlaceId);
    // Null when the place is not stored locally, which is why getPlace is marked @Nullable.
    mPlace = mDatabaseContext.getRealm().where(Place.class).equalTo("id", mPlaceId).findFirst();
  }

  public void setRating(int rating) {
    mRating = rating;
  }

  public boolean isShareOnFacebook() {
    return mShareOnFacebook;
  }

  public boolean isShareOnTwitter() {
    return mShareOnTwitter;
  }

  public void setContent(String str) {
    mContent = str;
  }

  public void setMentions(ArrayList<MentionStruct> mentions) {
    mMentions = mentions;
  }

  public void setPhotos(List<Photo> photos) {
    // A null argument becomes an empty list, so mPhotos is never null when a review is submitted.
    if (photos == null) {
      mPhotos = new ArrayList<>();
    } else {
      mPhotos = photos;
    }
  }

  public void setRecommendToUserIds(HashSet<Long> recommendToUserIds) {
    // A null argument becomes an empty set, so these fields are never null after a setter runs.
    mRecommendToUserIds = recommendToUserIds == null ? new HashSet<Long>() : recommendToUserIds;
  }

  public void setCreditToUserIds(HashSet<Long> creditToUserIds) {
    mCreditToUserIds = creditToUserIds == null ? new HashSet<Long>() : creditToUserIds;
  }

  public void setShareOnFacebook(boolean shareOnFacebook) {
    mShareOnFacebook = shareOnFacebook;
    // The choice is also saved as the default for the next review.
    setShareFacebookByDefault(shareOnFacebook);
  }

  public void setShareOnTwitter(boolean shareOnTwitter) {
    mShareOnTwitter = shareOnTwitter;
    setShareTwitterByDefault(shareOnTwitter);
  }

  private Set<Long> lookupCreditRecommendationIds() {
    if (mCreditToUserIds != null) {
      // Maps each credited user id to its recommendation id through the draft's creditTo map, e.g.
      // creditTo {7→42} with credited ids {7} gives {42}. Every credited id must be a key there,
      // because a missing key gives null and unboxing it to long throws.
      Map<Long, Long> userIdsToRecommendationIds = mDraftReview.getCreditTo();
      Set<Long> returnSet = new HashSet<>(mCreditToUserIds.size());
      for (long userId : mCreditToUserIds) {
        long recommendationId = userIdsToRecommendationIds.get(userId);
        returnSet.add(recommendationId);
      }
      return returnSet;
    } else {
      return Collections.emptySet();
    }
  }


  public boolean isValid() {
    return isValidRating();
  }

  private boolean isValidRating() {
    // Valid ratings are 1 to 5 inclusive; the default 0 means no rating yet and is invalid.
    return mRating <= 5 && mRating > 0;
  }

  public boolean isValidToRecommend() {
    Set<Long> userIds = mDraftReview.getRecommendTo();
    // Recommending needs a rating of at least 3 and a non-empty recommendTo set in the draft, e.g.
    // rating 2 gives false whatever the set holds.
    return mRating >= 3 && userIds != null && userIds.size() > 0;
  }

  public boolean isValidToCredit() {
    Map<Long, Long> userIds = mDraftReview.getCreditTo();
    return mRating >= 3 && userIds != null && userIds.size() > 0;
  }

  public boolean isLoading() {
    return mLoading;
  }

  public boolean hasSuccessfullyLoaded() {
    return mSuccessfullyLoaded;
  }

  public void reload() {
    // Each call queues another job and adds it to mFetchJobs, so several reloads can be in flight
    // at once.
    mLoading = true;
    FetchDraftReviewJob job = new FetchDraftReviewJob(mDraftReview);
    job.setListener(this);
    mFetchJobs.add(job);
    mJobProvider.addJob(job);
  }

  public void cancelLoading() {
    for (FetchDraftReviewJob job : mFetchJobs) {
      mJobProvider.cancelJob(job);
    }
    mFetchJobs.clear();
    // Loading is cleared here; the completion handler skips cancelled jobs, so they never clear
    // it.
    mLoading = false;
    if (mListener != null) mListener.onDraftReviewCanceledLoad();
  }

  @Override
  public void onJobCompletion(FetchDraftReviewJob job) {
    if (job != null) {
      // The job leaves the set even if it was cancelled, so the set only holds jobs still running.
      mFetchJobs.remove(job);
    }
    if (job != null && !job.isCanceled()) {
      // Loading stays true while other fetch jobs remain, e.g. after two reloads the first
      // completion leaves one job and loading stays true.
      mLoading = mFetchJobs.size() > 0;
      mSuccessfullyLoaded = job.getError() == null;
      // A place that is gone takes the deleted path instead of the reloaded path.
      if (job.isPlaceGone()) {
        onDraftReviewDeleted();
      } else {
        onDraftReviewReloaded();
      }
    }
  }

  private void onDraftReviewReloaded() {
    // After each reload the credited users reset to a copy of all creditable users in the draft.
    setCreditToUserIds(new HashSet<>(mDraftReview.getCreditableUserIds()));
    if (mListener != null) mListener.onDraftReviewReloaded();
  }

  private void onDraftReviewDeleted() {
    if (mListener != null) mListener.onDraftReviewDeleted();
  }

  public void submitReview(User userPosting) {
    // The job takes the current field values at call time; isLoading does not track the submit.
    ReviewPlaceJob submitJob = new ReviewPlaceJob(mPlaceId);
    submitJob.setAuthor(userPosting);
    submitJob.setRating(mRating);
    submitJob.setContent(mContent);
    submitJob.setMentions(mMentions);
    submitJob.setPhotos(mPhotos);
    // Recommend and credit data are sent only when valid, otherwise null.
    submitJob.setRecommendToUserIds(isValidToRecommend() ? mRecommendToUserIds : null);
    submitJob.setCreditToRecommendationIds(isValidToCredit() ? lookupCreditRecommendationIds() : null);
    submitJob.setShareOnTwitter(mShareOnTwitter);
    submitJob.setShareOnFacebook(mShareOnFacebook);
    JobProvider.getInstance().addJob(submitJob);
  }

  @Subscribe
  public void onSubmissionCompleted(ReviewPlaceJob.CompletedEvent event) {
    // The counter goes up on success even when no listener is attached.
    if (event.successful) incrementReviewCounter();
    if (mListener != null) {
      if (event.successful) {
        // The new review is looked up by the event's uuid and may be null if it is not stored
        // locally.
        Review review = mDatabaseContext.getRealm().where(Review.class).equalTo("uuid", event.reviewUuid).findFirst();
        mListener.onReviewSubmitted(review);
      } else {
        mListener.onReviewFailed(event.error);
      }
    }
  }

  public interface Listener {
    void onDraftReviewReloaded();

    void onDraftReviewCanceledLoad();

    void onDraftReviewDeleted();

    void onReviewSubmitted(Review review);

    void onReviewFailed(ReviewPlaceJob.Error error);
  }
}

/*
 * Holds the state of one Review and owns a comments controller and a special controller for the
 * reviewed place. Lifecycle callbacks go to the base class first and are then forwarded to both
 * children. Setting, setting by id or refreshing the review rebuilds the comments descriptor, and
 * setting or refreshing also updates the place and special of the special controller. Liking is
 * queued as a job on the bus, and a flag keeps isLoading true until a like completion event
 * arrives.
 */
package com.solrolia.carabao.controller;

import android.app.Activity;

import com.solrolia.carabao.descriptor.ReviewCommentsDescriptor;
import com.solrolia.carabao.fragment.ControllerFragment;
import com.solrolia.carabao.job.FetchObjectJob;
import com.solrolia.carabao.job.FetchReviewJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.job.LikeReviewJob;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.util.BusProvider;
import com.solrolia.carabao.util.ModelUtil;
import com.squareup.otto.Subscribe;

public class ReviewController extends ObjectController<Review> {

  public static final String TAG = "com.solrolia.carabao.controllers.ReviewController";

  private CommentsController mCommentsController;
  private SpecialController mSpecialController;
  private boolean mLikingReview;

  public ReviewController() {
    super(Review.class);
    // It registers on the bus at construction and unregisters only in onDestroy, so onDestroy must
    // be called to take it off the bus.
    BusProvider.getInstance().register(this);
    createCommentsController();
    createSpecialController();
  }

  @Override
  public void onAttach(ControllerFragment controllerFragment, Activity activity) {
    super.onAttach(controllerFragment, activity);
    if (mSpecialController != null) mSpecialController.onAttach(controllerFragment, activity);
    if (mCommentsController != null) mCommentsController.onAttach(controllerFragment, activity);
  }

  @Override
  public void onDetach(ControllerFragment controllerFragment) {
    super.onDetach(controllerFragment);
    if (mSpecialController != null) mSpecialController.onDetach(controllerFragment);
    if (mCommentsController != null) mCommentsController.onDetach(controllerFragment);
  }

  @Override
  public void onDestroy(ControllerFragment controllerFragment) {
    super.onDestroy(controllerFragment);
    if (mSpecialController != null) mSpecialController.onDestroy(controllerFragment);
    if (mCommentsController != null) mCommentsController.onDestroy(controllerFragment);
    BusProvider.getInstance().unregister(this);
  }

  @Override
  public boolean isLoading() {
    // Also reports loading while a like job is in flight, not only while the review is fetched.
    return mLikingReview || super.isLoading();
  }

  public CommentsController getCommentsController() {
    return mCommentsController;
  }

  @Override
  public Review getObject() {
    Review object = super.getObject();
    if (object == null) {
      return ModelUtil.BLANK_REVIEW;
    } else {
      return object;
    }
  }

  @Override
  public void setObject(Review review) {
    super.setObject(review);
    // A new comments descriptor is built for each review, so the comments always match the current
    // review.
    mCommentsController.setDescriptor(new ReviewCommentsDescriptor(review));
    mSpecialController.setPlace(review != null ? review.getPlace() : null);
    // The special comes from the review's place and is null when either the review or its place is
    // missing.
    mSpecialController.setObject(review != null && review.getPlace() != null ? review.getPlace().getSpecial() : null);
  }

  public void setCommentsListener(CollectionController.CollectionControllerListener listener) {
    mCommentsController.setListener(listener);
  }

  public void setSpecialExpirationListener(SpecialController.ExpirationListener listener) {
    mSpecialController.setExpirationListener(listener);
  }

  @Override
  public void setObjectFromId(long id) {
    super.setObjectFromId(id);
    // getObject never returns null here, because it falls back to BLANK_REVIEW, so the descriptor
    // always gets a review.
    mCommentsController.setDescriptor(new ReviewCommentsDescriptor(getObject()));
  }

  @Override
  protected FetchObjectJob<Review> buildFetchJob() {
    // Relies on getObject's BLANK_REVIEW fallback, so an id is always available.
    return new FetchReviewJob(getObject().getId());
  }

  private void createCommentsController() {
    mCommentsController = new CommentsController();
  }

  private void createSpecialController() {
    mSpecialController = new SpecialController();
  }

  @Override
  public void refreshObject() {
    super.refreshObject();
    mCommentsController.setDescriptor(new ReviewCommentsDescriptor(getObject()));
    mSpecialController.setPlace(getObject() != null ? getObject().getPlace() : null);
    mSpecialController.setObject(getObject() != null && getObject().getPlace() != null ? getObject().getPlace().getSpecial() : null);
  }

  public void likeOrUnlikeReview() {
    // The new state is the inverse of the current one, e.g. a liked review queues a job with liked
    // set to false.
    boolean liked = !getObject().isLiked();
    LikeReviewJob job = new LikeReviewJob(getObject(), liked);
    // The flag is set before queuing so isLoading turns true at once.
    mLikingReview = true;
    JobProvider.getInstance().addJob(job);
  }

  @Subscribe
  public void onLikeCompletion(LikeReviewJob.CompletedEvent event) {
    // The event is not matched to this controller's job, so the completion of any like job clears
    // the flag.
    mLikingReview = false;
    notifyChanged();
  }
}

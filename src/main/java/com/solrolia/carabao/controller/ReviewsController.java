/*
 * Manages a collection of reviews and likes or unlikes single reviews. The ids of reviews with a
 * like job in flight are tracked so the UI can show them as pending. Like completion events from
 * the bus clear the id and notify listeners. It registers on the bus at construction and
 * unregisters in onDestroy.
 */
package com.solrolia.carabao.controller;

import com.solrolia.carabao.fragment.ControllerFragment;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.job.LikeReviewJob;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.util.BusProvider;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

public class ReviewsController extends CollectionController<Review> {

  /**
   * Ids of reviews whose like job has not yet completed.
   */
  private Set<Long> mRequestingReviews = new HashSet<>();

  public ReviewsController() {
    super();
    BusProvider.getInstance().register(this);
  }

  @Override
  public void onDestroy(ControllerFragment controllerFragment) {
    super.onDestroy(controllerFragment);
    BusProvider.getInstance().unregister(this);
  }

  public boolean isRequestingForReview(Review review) {
    // A null review is never reported as requesting.
    return review != null && mRequestingReviews.contains(review.getId());
  }

  protected void beginRequestingForReview(Review review) {
    mRequestingReviews.add(review.getId());
  }

  protected void endRequestingForList(long reviewId) {
    mRequestingReviews.remove(reviewId);
  }

  public void likeOrUnlikeReview(Review review) {
    // The new state is the inverse of the current one, and the id is marked before queuing so the
    // review shows as pending at once.
    boolean liked = !review.isLiked();
    LikeReviewJob job = new LikeReviewJob(review, liked);
    beginRequestingForReview(review);
    JobProvider.getInstance().addJob(job);
  }

  @Subscribe
  public void onJobCompletion(LikeReviewJob.CompletedEvent event) {
    // Removing an id that is not in the set does nothing, so events for reviews liked elsewhere
    // are harmless.
    endRequestingForList(event.reviewId);
    notifyChanged();
  }
}

/*
 * Holds the state of one Place for a detail screen and owns two child controllers, one for the
 * place's special and one for its reviews. Each lifecycle callback runs the base class first and
 * is then forwarded to both children. Setting or refreshing the place pushes its special and a new
 * reviews descriptor into the children. When a place fetch finishes, the review ids it returned
 * seed the reviews controller's displayed ids and paging state before the base class handles
 * completion.
 */
package com.solrolia.carabao.controller;

import android.app.Activity;

import com.solrolia.carabao.descriptor.reviews.PlaceReviewsDescriptor;
import com.solrolia.carabao.fragment.ControllerFragment;
import com.solrolia.carabao.job.FetchObjectJob;
import com.solrolia.carabao.job.FetchPlaceJob;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.util.ModelUtil;

public class PlaceController extends ObjectController<Place> {

  public static final String TAG = "com.solrolia.carabao.controllers.PlaceController";

  private ReviewsController mReviewsController;
  private SpecialController mSpecialController;

  /**
   * The children are created here, before any other call, so setObject and the listener setters
   * can use them without null checks.
   */
  public PlaceController() {
    super(Place.class);
    createSpecialController();
    createReviewsController();
  }

  @Override
  public void onAttach(ControllerFragment controllerFragment, Activity activity) {
    super.onAttach(controllerFragment, activity);
    if (mSpecialController != null) mSpecialController.onAttach(controllerFragment, activity);
    if (mReviewsController != null) mReviewsController.onAttach(controllerFragment, activity);
  }

  @Override
  public void onDetach(ControllerFragment controllerFragment) {
    super.onDetach(controllerFragment);
    if (mSpecialController != null) mSpecialController.onDetach(controllerFragment);
    if (mReviewsController != null) mReviewsController.onDetach(controllerFragment);
  }

  @Override
  public void onDestroy(ControllerFragment controllerFragment) {
    super.onDestroy(controllerFragment);
    if (mSpecialController != null) mSpecialController.onDestroy(controllerFragment);
    if (mReviewsController != null) mReviewsController.onDestroy(controllerFragment);
  }


  @Override
  protected FetchObjectJob<Place> buildFetchJob() {
    // Because getObject falls back to the blank placeholder, this never dereferences null, even
    // before a place is set.
    return new FetchPlaceJob(getObject().getId());
  }

  @Override
  public Place getObject() {
    Place object = super.getObject();
    // Returning BLANK_PLACE instead of null lets callers such as buildFetchJob read fields without
    // checking.
    if (object == null) {
      return ModelUtil.BLANK_PLACE;
    } else {
      return object;
    }
  }

  public ReviewsController getReviewsController() {
    return mReviewsController;
  }

  public boolean shouldLoadMoreReviews() {
    // More reviews load only while the place fetch itself is idle, so review paging never runs
    // alongside the place fetch.
    return !isLoading() && mReviewsController != null && mReviewsController.shouldLoadMore();
  }

  public void loadMoreReviews() {
    if (mReviewsController != null) mReviewsController.loadMore();
  }

  public void setSpecialExpirationListener(SpecialController.ExpirationListener listener) {
    mSpecialController.setExpirationListener(listener);
  }

  public void setReviewsListener(CollectionController.CollectionControllerListener listener) {
    mReviewsController.setListener(listener);
  }

  @Override
  public void setObject(Place object) {
    super.setObject(object);
    // A new descriptor is built on every set, so the reviews list always follows the current
    // place.
    mReviewsController.setDescriptor(new PlaceReviewsDescriptor(object));
    mSpecialController.setObject(object != null ? object.getSpecial() : null);
    mSpecialController.setPlace(object);
  }

  @Override
  public void refreshObject() {
    super.refreshObject();
    // Re-reads the special after the base refresh so the special controller sees the refreshed
    // place's value.
    mSpecialController.setObject(getObject() != null ? getObject().getSpecial() : null);
  }

  @Override
  public void onJobCompletion(FetchObjectJob<Place> job) {
    // The cast holds because buildFetchJob only ever creates FetchPlaceJob instances.
    FetchPlaceJob fetchPlaceJob = (FetchPlaceJob) job;
    int lastReviewLoadSize = fetchPlaceJob.getFetchedReviewIds().size();
    mReviewsController.getDescriptor().setDisplayedObjectIds(fetchPlaceJob.getFetchedReviewIds());
    // The offset equals the number of ids fetched, e.g. 10 ids gives offset 10; zero ids sets
    // gotZeroOnLast to true. This runs before the base completion, so the reviews state is already
    // updated when the base class handles the job.
    mReviewsController.setLoadedOffset(lastReviewLoadSize);
    mReviewsController.setGotZeroOnLast(lastReviewLoadSize == 0);
    super.onJobCompletion(job);
  }

  private void createSpecialController() {
    mSpecialController = new SpecialController();
  }

  private void createReviewsController() {
    mReviewsController = new ReviewsController();
  }
}

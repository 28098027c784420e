package com.solrolia.carabao.controller;

import com.solrolia.carabao.fragment.ControllerFragment;
import com.solrolia.carabao.job.FetchObjectJob;
import com.solrolia.carabao.job.FetchSpecialJob;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Special;
import com.solrolia.carabao.util.SpecialUtil;
import com.solrolia.carabao.util.WeakCountDownTimer;

/**
 * Tracks one Place's special and fires ExpirationListener once it stops being active, checked on
 * each timer tick.
 */
public class SpecialController extends ObjectController<Special> implements WeakCountDownTimer.Ticker {

    public static final String TAG = "com.solrolia.carabao.controllers.SpecialController";

    private Place mPlace;

    private ExpirationListener mExpirationListener;
    private WeakCountDownTimer mExpirationTimer;

    public SpecialController() {
        super(Special.class);
    }

    public void setExpirationListener(ExpirationListener listener) {
        mExpirationListener = listener;
    }

    public Place getPlace() {
        return mPlace;
    }

    @Override
    public void setObject(Special object) {
        super.setObject(object);

        // A null special sets the id to 0. A special that went missing during refresh sets it to
        // -1.
        mObjectId = object != null ? object.getId() : 0;
        refreshTimer();
    }

    public void setPlace(Place place) {
        mPlace = place;
    }

    /**
     * The listener is dropped on detach so a tick cannot reach a UI that is gone. The timer itself
     * is stopped only on destroy.
     */
    @Override
    public void onDetach(ControllerFragment controllerFragment) {
        super.onDetach(controllerFragment);
        mExpirationListener = null;
    }

    @Override
    public void onDestroy(ControllerFragment controllerFragment) {
        super.onDestroy(controllerFragment);

        if (mExpirationTimer != null) {
            mExpirationTimer.cancel();
            mExpirationTimer = null;
        }
    }

    @Override
    public void onJobCompletion(FetchObjectJob<Special> completedJob) {
        super.onJobCompletion(completedJob);
        // The link check that waited for the fetch runs now, unless the fetch was cancelled.
        if (completedJob != null && !completedJob.isCanceled()) {
            onChange();
        }
    }

    @Override
    protected FetchObjectJob<Special> buildFetchJob() {
        // Needs setPlace to have been called first.
        return new FetchSpecialJob(mPlace.getId(), mObjectId);
    }

    @Override
    public void refreshObject() {
        // there are some cases when the specials change
        // case-1: a user deletes the special (Place.getSpecial is null but we are holding a valid special id)
        // case-2: there is an unexpected special (Place.getSpecial id != mObjectId)
        // While a fetch runs, the place is linked to the special only after the special is stored,
        // so the link is checked once the fetch has completed.
        if (!isLoading() && mPlace != null && (mPlace.getSpecial() == null || mPlace.getSpecial().getId() != mObjectId)) {
            // The held id no longer matches the place's special, so the stale id is discarded
            // before the fetch.
            mObjectId = -1;
        }

        super.refreshObject();
        refreshTimer();
    }

    /**
     * Any running timer is cancelled first, so at most one ticks. A new one starts only while the
     * special is active.
     */
    private void refreshTimer() {
        if (mExpirationTimer != null) {
            mExpirationTimer.cancel();
        }

        if (SpecialUtil.isSpecialActive(getObject())) {
            mExpirationTimer = new WeakCountDownTimer(this);
            mExpirationTimer.start();
        }
    }

    public void onTick() {
        // The listener is notified and the timer cancelled on the first tick where the special is
        // no longer active.
        if (!SpecialUtil.isSpecialActive(getObject())) {
            if (mExpirationListener != null) {
                mExpirationListener.onSpecialExpiration();
            }
            if (mExpirationTimer != null) {
                mExpirationTimer.cancel();
            }
        }
    }

    public interface ExpirationListener {

        public void onSpecialExpiration();
    }
}

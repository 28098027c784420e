/*
 * Marks a stored special as redeemed on this device, stamped with network time, then reports the
 * redemption to sales analytics. The job keeps only the place and special ids and reloads both
 * rows when it runs. It checks that the special can be redeemed, writes the local flag in one
 * transaction, and reverts that flag if the write or the analytics calls throw.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.Special;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.NetworkClock;
import com.solrolia.carabao.util.SalesAnalytics;
import com.solrolia.carabao.util.SpecialUtil;
import com.path.android.jobqueue.Params;

import io.realm.Realm;

import java.util.Date;

import timber.log.Timber;

/**
 * Redeem special.
 */
public class RedeemSpecialJob extends BaseJob {

    private final long mPlaceId;

    private final long mSpecialId;

    public RedeemSpecialJob(Place place, Special special) {
        // Jobs grouped under "special", including SaveSpecialJob, run one at a time in the job
        // queue.
        super(new Params(Priority.UX).groupBy("special"));
        mPlaceId = place.getId();
        mSpecialId = special.getId();
    }

    @Override
    public void onExecute() throws Throwable {
        final Realm realm = getRealm();
        Place place = realm.where(Place.class).equalTo("id", mPlaceId).findFirst();
        final Special special = realm.where(Special.class).equalTo("id", mSpecialId).findFirst();
        // Network time, not the device clock, stamps the redemption; a null result aborts the job
        // below.
        final Date networkDate = NetworkClock.date();

        if (place == null || special == null) {
            throw new IllegalStateException("Unable to redeem special. Place, special, " +
                    "or user not found.");
        }

        if (networkDate == null) {
            throw new IllegalStateException("Unable to redeem special. Network clock is not set.");
        }

        // A special that fails SpecialUtil.isSpecialRedeemable ends the job with a JobError
        // instead of an exception, so nothing is written.
        if (!validateSpecialRedeemable(special)) {
            setError(new JobError());
            return;
        }

        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    special.setIsLocalRedeemed(true);
                    special.setLocalRedeemedAt(networkDate);
                }
            });

            SalesAnalytics.trackRedemption(special, place);
            SalesAnalytics.uploadAllData();

            Analytics.trackEvent("User redeemed special");
        } catch (Exception e) {
            Timber.e(e, "Failed to redeem special.");
            Analytics.trackException("User failed to redeem special", e);
            // Runs for failures in the transaction and in both analytics calls: the flag goes back
            // to false and the timestamp to the epoch, new Date(0L), before the exception is
            // rethrown.
            rollbackRedemption(special);
            throw e;
        }
    }

    private boolean validateSpecialRedeemable(Special special) {
        return SpecialUtil.isSpecialRedeemable(special);
    }

    private void rollbackRedemption(final Special special) {
        Realm realm = getRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                special.setIsLocalRedeemed(false);
                special.setLocalRedeemedAt(new Date(0L));
            }
        });
    }
}

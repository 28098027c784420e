/*
 * Refreshes stored autocomplete locations from the server's /locations resource. It runs only when
 * none were ever seeded, none are stored, or a week has passed. onExecute snapshots the existing
 * rows, runs FetchCollectionJob's fetch with the request from buildRequest, and reads the result
 * through getResponse. Only when that list is non-empty does it delete the snapshot rows and
 * record the current time. The last-seeded time is shared with SeedLocationsLocalJob, so a run of
 * either job changes when the other reseeds.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.model.AutocompleteLocation;
import com.solrolia.carabao.network.RestClient;
import com.solrolia.carabao.network.RestRequest;
import com.solrolia.carabao.network.mapping.AutocompleteLocationMapping;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.util.RealmCollections;
import com.solrolia.carabao.util.SeedHelper;
import com.path.android.jobqueue.Params;

import io.realm.Realm;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SeedLocationsWebJob extends FetchCollectionJob<AutocompleteLocation> {

    /**
     * 24 * 7 hours is 168 hours, or 604,800,000 ms.
     */
    private static final long SEED_FROM_WEB_INTERVAL = TimeUnit.HOURS.toMillis(24 * 7);

    public SeedLocationsWebJob() {
        super(new Params(Priority.PREFETCH).requireNetwork().groupBy("seed_job"));
    }

    private boolean shouldSeedLocations() {
        return hasNeverSeeded()
                || isPastSeedInterval()
                || hasNoLocations();
    }

    private boolean hasNeverSeeded() {
        return SeedHelper.getLocationsLastSeededAt() == null;
    }

    private boolean isPastSeedInterval() {
        Date lastSeededAt = SeedHelper.getLocationsLastSeededAt();
        // Only reached when a stored date exists, because hasNeverSeeded is checked first.
        // Example: a seed 8 days ago gives 691,200,000 ms elapsed, which is at least the interval,
        // so it reseeds.
        return System.currentTimeMillis() - lastSeededAt.getTime() >= SEED_FROM_WEB_INTERVAL;
    }

    private boolean hasNoLocations() {
        return getRealm().where(AutocompleteLocation.class).count() == 0;
    }

    @Override
    public void onExecute() throws Throwable {
        if (!shouldSeedLocations()) {
            explainNoSeed();
            return;
        }

        Realm realm = getRealm();
        // Taken before the fetch so the later cleanup deletes only rows that existed beforehand,
        // not the ones the fetch maps in.
        List<AutocompleteLocation> oldLocations = getExistingLocations(realm);
        super.onExecute();
        List<AutocompleteLocation> locations = getResponse();
        // On a null or empty list the old rows and the stored date stay as they are, and the next
        // run decides again from the same state.
        if (locations != null && locations.size() > 0) {
            // Remove the old locations after the data is available
            cleanupOldLocations(realm, oldLocations);
            // Stores the device's current time, not a server date; buildRequest sends it back as
            // If-Modified-Since on the next fetch.
            SeedHelper.putLocationsLastSeededAt(new Date());
            Timber.i("Successfully seeded %d locations from web.", getResponse().size());
        }
    }

    @Override
    protected RestRequest<List<AutocompleteLocation>> buildRequest(RestClient client,
                                                                   ObjectMapper<AutocompleteLocation> mapper) {
        Date lastSeededAt = SeedHelper.getLocationsLastSeededAt();
        RestRequest<List<AutocompleteLocation>> request = new RestRequest<>(client, RestRequest.Method.GET,
                "/locations", mapper, new AutocompleteLocationMapping());
        // With no stored date the header is left out, so the request carries no date condition.
        if (lastSeededAt != null) {
            request.addHeader("If-Modified-Since", RestRequest.getRFC1123Formatter()
                    .print(lastSeededAt.getTime()));
        }
        return request;
    }

    private List<AutocompleteLocation> getExistingLocations(Realm realm) {
        return RealmCollections.copy(realm.where(AutocompleteLocation.class).findAll());
    }

    private void cleanupOldLocations(Realm realm, final List<AutocompleteLocation> oldLocations) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (AutocompleteLocation location : oldLocations) {
                    location.removeFromRealm();
                }
            }
        });
    }

    private void explainNoSeed() {
        // The null guard would give seconds since the epoch. This method only runs when
        // shouldSeedLocations is false, which needs a stored date.
        Date lastSeededAt = SeedHelper.getLocationsLastSeededAt();
        Timber.d("Skipping seed locations from web. "
                        + "last seed: %s; since now: %d; has locations: %b",
                lastSeededAt, TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()
                        - (lastSeededAt != null ? lastSeededAt.getTime() : 0)),
                !hasNoLocations());
    }

}

/*
 * Seeds the local Realm database with autocomplete locations from the bundled locations.json
 * asset. onExecute reads the "locations" array and the asset's "last_updated_at" date. If
 * shouldSeedLocations says no, or the array is missing, it only logs. Otherwise it clears all
 * AutocompleteLocation rows, maps the array in, and stores the asset's date. That stored time is
 * the same one SeedLocationsWebJob reads and writes, so a local seed also resets the web job's
 * weekly interval and its If-Modified-Since value.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.CarabaoApp;
import com.solrolia.carabao.model.AutocompleteLocation;
import com.solrolia.carabao.network.mapping.AutocompleteLocationMapping;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.network.mapping.ObjectMapping;
import com.solrolia.carabao.util.SeedHelper;
import com.path.android.jobqueue.Params;

import io.realm.Realm;

import java.util.Date;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import timber.log.Timber;

public class SeedLocationsLocalJob extends BaseJob {

    private static final String SEED_FILE_NAME = "locations.json";

    public SeedLocationsLocalJob() {
        // In the "seed_job" group, so it runs serially with the web location seed,
        // which shares the same last-seeded time.
        super(new Params(Priority.PREFETCH).groupBy("seed_job"));
    }

    private boolean shouldSeedLocations(Date lastUpdatedAt) {
        // hasNeverSeeded is evaluated first, so isModifiedSinceLastSeed only runs when a stored
        // date exists.
        return hasNeverSeeded() || isModifiedSinceLastSeed(lastUpdatedAt) || hasNoLocations();
    }

    private boolean hasNeverSeeded() {
        return SeedHelper.getLocationsLastSeededAt() == null;
    }

    private boolean isModifiedSinceLastSeed(Date date) {
        // A null asset date always counts as modified; an equal date does not, because after is
        // strict.
        return date == null || date.after(SeedHelper.getLocationsLastSeededAt());
    }

    private boolean hasNoLocations() {
        return getRealm().where(AutocompleteLocation.class).count() == 0;
    }

    @Override
    public void onExecute() throws Throwable {
        JSONObject seed = SeedHelper.loadSeedAsset(CarabaoApp.getInstance(), SEED_FILE_NAME);
        JSONArray locations = (JSONArray) seed.get("locations");
        Date lastUpdatedAt = ObjectMapping.getDate(seed, "last_updated_at");
        // A missing array skips seeding even when the decision says to seed, keeping the old rows.
        if (!shouldSeedLocations(lastUpdatedAt) || locations == null) {
            explainNoSeed(lastUpdatedAt);
            return;
        }

        // Deletion runs in its own transaction before mapping, and the date is stored last, so an
        // exception in either step leaves the previous date for the next run to compare against.
        Realm realm = getRealm();
        // Remove the old locations first
        removeAllLocations(realm);
        // Convert all the JsonObjects to AutocompleteLocation objects
        mapLocations(realm, locations);
        // Update the last seed time
        SeedHelper.putLocationsLastSeededAt(lastUpdatedAt);
        Timber.i("Successfully seeded %d locations from local.", locations.size());
    }


    private void removeAllLocations(Realm realm) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(AutocompleteLocation.class).findAll().clear();
            }
        });
    }

    private void mapLocations(Realm realm, JSONArray locationsArray) {
        new ObjectMapper<AutocompleteLocation>(realm).mapCollection(locationsArray, new AutocompleteLocationMapping());
    }

    private void explainNoSeed(Date assetUpdatedAt) {
        Date seedUpdatedAt = SeedHelper.getLocationsLastSeededAt();
        Timber.d("Skipping seed locations from local. "
                        + "last seed: %s; asset modified: %s; has locations: %b",
                seedUpdatedAt, assetUpdatedAt, !hasNoLocations());
    }

}

/*
 * Seeds the local Realm database with categories from the bundled categories.json asset. onExecute
 * reads the asset's "categories" array and "last_updated_at" date, then asks shouldSeedCategories
 * whether to go on. If it should not, or the array is absent, it only logs why. Otherwise it
 * deletes every stored Category, maps the array into new rows, and stores the asset's date through
 * SeedHelper so later runs can compare against it.
 */
package com.solrolia.carabao.job;

import com.solrolia.carabao.CarabaoApp;
import com.solrolia.carabao.model.Category;
import com.solrolia.carabao.network.mapping.CategoryMapping;
import com.solrolia.carabao.network.mapping.ObjectMapper;
import com.solrolia.carabao.network.mapping.ObjectMapping;
import com.solrolia.carabao.util.SeedHelper;
import com.path.android.jobqueue.Params;

import io.realm.Realm;

import java.util.Date;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import timber.log.Timber;

public class SeedCategoriesLocalJob extends BaseJob {

    private static final String SEED_FILE_NAME = "categories.json";

    public SeedCategoriesLocalJob() {
        // In the "seed_job" group, so it runs one at a time with the other seed jobs.
        super(new Params(Priority.PREFETCH).groupBy("seed_job"));
    }

    /**
     * The order matters: hasNeverSeeded short-circuits first, so isModifiedSinceLastSeed never
     * reads a null stored date here.
     */
    private boolean shouldSeedCategories(Date lastUpdatedAt) {
        return hasNeverSeeded()
                || isModifiedSinceLastSeed(lastUpdatedAt)
                || hasNoCategories();
    }

    private boolean hasNeverSeeded() {
        return SeedHelper.getCategoriesLastSeededAt() == null;
    }

    private boolean isModifiedSinceLastSeed(Date lastUpdatedAt) {
        // A missing asset date counts as modified. Date.after is strict, so an asset date equal to
        // the stored one does not trigger a reseed.
        return lastUpdatedAt == null || lastUpdatedAt.after(SeedHelper.getCategoriesLastSeededAt());
    }

    private boolean hasNoCategories() {
        return getRealm().where(Category.class).count() == 0;
    }

    @Override
    public void onExecute() throws Throwable {
        JSONObject seed = SeedHelper.loadSeedAsset(CarabaoApp.getInstance(), SEED_FILE_NAME);
        JSONArray categories = (JSONArray) seed.get("categories");
        Date lastUpdatedAt = ObjectMapping.getDate(seed, "last_updated_at");
        // The array check comes after the decision, so a run that would seed but finds no array
        // leaves the existing rows and the stored date untouched.
        if (!shouldSeedCategories(lastUpdatedAt) || categories == null) {
            explainNoSeed(lastUpdatedAt);
            return;
        }

        // The stored date is written only after deletion and mapping both return, so if either
        // throws the old date stays and the next run tries again.
        Realm realm = getRealm();
        // Remove the old Categories first
        removeAllCategories(realm);
        // Convert all the JsonObjects to Category objects
        mapCategories(realm, categories);
        // Update the last seed time
        SeedHelper.putCategoriesLastSeededAt(lastUpdatedAt);
        Timber.i("Successfully seeded %d categories from local.", categories.size());
    }

    private void removeAllCategories(Realm realm) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Category.class).findAll().clear();
            }
        });
    }

    private void mapCategories(Realm realm, JSONArray categoriesArray) {
        new ObjectMapper<Category>(realm).mapCollection(categoriesArray, new CategoryMapping());
    }

    private void explainNoSeed(Date assetLastUpdatedAt) {
        // Logs every input to shouldSeedCategories.
        Date seedLastUpdatedAt = SeedHelper.getCategoriesLastSeededAt();
        Timber.d("Skipping seed categories from local. "
                        + "last seed: %s; asset modified: %s; has categories: %b",
                seedLastUpdatedAt, assetLastUpdatedAt, !hasNoCategories());
    }

}

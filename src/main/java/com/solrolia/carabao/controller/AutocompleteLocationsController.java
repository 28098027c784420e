/*
 * Offers autocomplete matches for a typed prefix by running a Realm query off the main thread.
 * setPrefix normalizes the text and starts a background task that gathers matching location ids,
 * mapping nicknames to the location they refer to. Back on the main thread those ids are
 * re-queried in the controller's own Realm, sorted by normalized name, and stored in an inner list
 * that size, get and isEmpty read. Listeners get onCollectionDidChange each time a query finishes.
 */
package com.solrolia.carabao.controller;

import android.os.AsyncTask;

import com.solrolia.carabao.model.AutocompleteLocation;
import com.solrolia.carabao.util.RealmCollections;
import com.solrolia.carabao.util.StringUtils;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.AbstractList;
import java.util.HashSet;
import java.util.Set;

public class AutocompleteLocationsController extends CollectionController<AutocompleteLocation> {
    private final LocationsList mCollection = new LocationsList();
    private String mPrefix;
    private ExecuteLocationQuery mQueryTask;

    public String getPrefix() {
        return mPrefix;
    }

    /**
     * A task that is still running is cancelled first. AsyncTask skips onPostExecute for cancelled
     * tasks, so a slower query for an older prefix cannot overwrite newer results.
     */
    public void setPrefix(String prefix) {
        if (mQueryTask != null && !mQueryTask.isCancelled()) {
            mQueryTask.cancel(true);
            mQueryTask = null;
        }

        mPrefix = StringUtils.normalizedString(prefix);
        mQueryTask = new ExecuteLocationQuery();
        mQueryTask.execute(mPrefix);
    }

    @Override
    public int size() {
        return mCollection.size();
    }

    @Override
    public AutocompleteLocation get(int i) {
        return mCollection.get(i);
    }

    @Override
    public boolean isEmpty() {
        return mCollection.isEmpty();
    }

    private class ExecuteLocationQuery extends AsyncTask<String, Void, Set<Long>> {
        @Override
        protected Set<Long> doInBackground(String... params) {
            // Realm instances are bound to the thread that opened them, so the background work
            // opens its own instance and closes it in the finally block. Only plain ids leave this
            // thread.
            Realm backgroundRealm = Realm.getDefaultInstance();
            String prefix = params[0];

            try {
                Set<Long> ids;
                // An empty prefix skips the query and yields an empty id set.
                if (prefix.length() > 0) {
                    RealmResults<AutocompleteLocation> results = backgroundRealm.where(AutocompleteLocation.class)
                            .beginsWith("normalizedName", prefix, Case.INSENSITIVE)
                            .findAll();

                    // Nicknames resolve to the location they stand for.
                    ids = new HashSet<>(results.size());
                    for (AutocompleteLocation loc : results) {
                        // A positive nickname id marks the row as an alias. For example, a row
                        // with nickname id 7 contributes 7 rather than its own id. The set drops
                        // duplicates when a name and its nickname both match.
                        if (loc.getNicknameForId() > 0) {
                            ids.add(loc.getNicknameForId());
                        } else {
                            ids.add(loc.getId());
                        }
                    }
                } else {
                    ids = new HashSet<>();
                }
                return ids;
            } finally {
                if (backgroundRealm != null) {
                    backgroundRealm.close();
                }
            }
        }

        @Override
        protected void onPostExecute(Set<Long> result) {
            // Runs on the main thread, so the ids become live results in the controller's Realm,
            // ordered ascending by normalized name.
            RealmResults<AutocompleteLocation> results = RealmCollections.queryWhereIdIn(getDatabaseContext().getRealm(), AutocompleteLocation.class, result)
                    .findAllSorted("normalizedName", Sort.ASCENDING);
            mCollection.setRealmResults(results);

            if (mListener != null) {
                mListener.onCollectionDidChange(AutocompleteLocationsController.this);
            }
        }
    }

    /**
     * Read-only List view over the latest results. Until the first query finishes it reports size
     * 0, and get returns null.
     */
    private static class LocationsList extends AbstractList<AutocompleteLocation> {
        private RealmResults<AutocompleteLocation> mResults;

        void setRealmResults(RealmResults<AutocompleteLocation> results) {
            mResults = results;
        }

        @Override
        public AutocompleteLocation get(int location) {
            return mResults != null ? mResults.get(location) : null;
        }

        @Override
        public int size() {
            return mResults != null ? mResults.size() : 0;
        }
    }
}

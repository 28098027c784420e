/*
 * Keeps the last run time of three seed jobs (locations, categories, mentionable users) as epoch
 * milliseconds in the app's default shared preferences, and parses JSON seed files from the app's
 * assets. Each getter pairs with a put method under the same key. All preference access goes
 * through getSharedPreferences, which uses the application instance, so callers need no Context.
 */
package com.solrolia.carabao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.solrolia.carabao.CarabaoApp;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import timber.log.Timber;

public final class SeedHelper {

    public static final String SEED_GROUP_BY_KEY = "seed_job";

    private static final String LOCATIONS_LAST_SEEDED_AT_KEY = "com.solrolia.carabao.jobs.locations.last_seeded_at";

    private static final String CATEGORIES_LAST_SEEDED_AT_KEY = "com.solrolia.carabao.jobs.categories.last_seeded_at";

    private static final String MENTIONABLE_USERS_LAST_SEEDED_AT_KEY = "com.solrolia.carabao.jobs.mentionable_users.last_seeded_at";

    private static final String SEED_FILE_CHARSET = "UTF-8";

    public static Date getLocationsLastSeededAt() {

        long lastLocationsSeededAtLong = getSharedPreferences().getLong(
                LOCATIONS_LAST_SEEDED_AT_KEY, 0);
        // The default of 0 for a missing key means "never seeded", so a value that is not positive
        // comes back as null.
        if (lastLocationsSeededAtLong > 0) {
            return new Date(lastLocationsSeededAtLong);
        } else {
            return null;
        }
    }

    /**
     * lastSeededAt must be non-null, since getTime() is called on it directly; apply() updates the
     * in-memory preferences at once and writes to disk asynchronously.
     */
    public static void putLocationsLastSeededAt(Date lastSeededAt) {

        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(LOCATIONS_LAST_SEEDED_AT_KEY, lastSeededAt.getTime());
        editor.apply();
    }

    public static Date getCategoriesLastSeededAt() {

        long lastCategoriesSeededAtLong = getSharedPreferences().getLong(
                CATEGORIES_LAST_SEEDED_AT_KEY, 0);
        if (lastCategoriesSeededAtLong > 0) {
            return new Date(lastCategoriesSeededAtLong);
        } else {
            return null;
        }
    }

    public static void putCategoriesLastSeededAt(Date lastSeededAt) {

        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(CATEGORIES_LAST_SEEDED_AT_KEY, lastSeededAt.getTime());
        editor.apply();
    }

    public static Date getMentionableUsersLastSeededAt() {

        long lastMentionableUsersSeededAtLong = getSharedPreferences().getLong(
                MENTIONABLE_USERS_LAST_SEEDED_AT_KEY, 0);
        if (lastMentionableUsersSeededAtLong > 0) {
            return new Date(lastMentionableUsersSeededAtLong);
        } else {
            return null;
        }
    }

    public static void putMentionableUsersLastSeededAt(Date lastSeededAt) {

        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(MENTIONABLE_USERS_LAST_SEEDED_AT_KEY, lastSeededAt.getTime());
        editor.apply();
    }

    /**
     * Parses the named asset as UTF-8 JSON and returns its top-level object, or logs and returns
     * null if the asset cannot be opened or parsed.
     */
    public static JSONObject loadSeedAsset(Context context, String fileName) {

        AssetManager assetManager = context.getAssets();

        JSONParser parser = new JSONParser();

        InputStream is = null;
        InputStreamReader isr = null;

        try {

            // open the asset and process the json
            is = assetManager.open(fileName);
            isr = new InputStreamReader(is, SEED_FILE_CHARSET);

            // The cast expects a top-level JSON object; the finally block still closes the reader
            // and the stream after this return.
            return (JSONObject) parser.parse(isr);

        } catch (IOException | ParseException e) {

            Timber.e(e, "Unable to parse seed file '%s'", fileName);

        } finally {

            // Close failures are swallowed, so they cannot replace the parsed result or the null
            // return.
            try {

                if (isr != null) {
                    isr.close();
                }
                if (is != null) {
                    is.close();
                }

            } catch (IOException e) {
                // ignore this exception
            }

        }

        return null;

    }

    private static SharedPreferences getSharedPreferences() {

        return PreferenceManager.getDefaultSharedPreferences(CarabaoApp.getInstance());
    }

}

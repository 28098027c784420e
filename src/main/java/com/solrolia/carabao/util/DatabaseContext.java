/*
 * Wraps Realm access for the app. setup installs a default configuration that deletes the database
 * when its schema no longer matches, then opens and closes one Realm so that check happens at
 * startup. A main-thread singleton lazily opens and holds a single Realm, which getDefaultRealm,
 * reset and the listener methods all share. close releases it and clears the field, so the next
 * getRealm call opens a fresh instance. Code on other threads must open its own Realm, because
 * getDefaultInstance throws off the main looper.
 */
package com.solrolia.carabao.util;

import android.content.Context;
import android.os.Looper;

import com.solrolia.carabao.model.CarabaoList;
import com.solrolia.carabao.model.CarabaoNotification;
import com.solrolia.carabao.model.Comment;
import com.solrolia.carabao.model.Device;
import com.solrolia.carabao.model.Mention;
import com.solrolia.carabao.model.MenuItem;
import com.solrolia.carabao.model.MenuOption;
import com.solrolia.carabao.model.MenuSection;
import com.solrolia.carabao.model.PhotoUpload;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.model.PlaceStats;
import com.solrolia.carabao.model.Review;
import com.solrolia.carabao.model.SavedSpecial;
import com.solrolia.carabao.model.Special;
import com.solrolia.carabao.model.User;
import com.solrolia.carabao.model.UserActivity;
import com.solrolia.carabao.model.UserAvatar;
import com.solrolia.carabao.model.UserInfluence;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import timber.log.Timber;

public class DatabaseContext {
    private Realm mRealm;
    private static DatabaseContext mDefaultInstance;

    public static void setup(Context context) {
        RealmConfiguration realmConfig = new RealmConfiguration.Builder(context)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(realmConfig);
        Realm defaultRealm = null;
        // Opening the default Realm here makes any schema mismatch surface during setup rather
        // than at first use, and the finally block leaves no instance open afterwards.
        try {
            defaultRealm = Realm.getDefaultInstance();
        } catch (RealmMigrationNeededException e) {
            Timber.i("Migration of database needed. Executing...");
            // Deletes the file named by a plain configuration built from the same context, then
            // retries once; if the retry also throws, that exception leaves setup and nothing is
            // closed.
            Realm.deleteRealm(new RealmConfiguration.Builder(context).build());
            defaultRealm = Realm.getDefaultInstance();
            Timber.i("Migration complete.");
        } finally {
            if (defaultRealm != null) {
                defaultRealm.close();
            }
        }
    }

    public static DatabaseContext getDefaultInstance() {
        // Realm instances are confined to the thread that opened them, and this unsynchronized
        // singleton is only ever touched from the main thread because of this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot get default database instance outside of main thread. Use a local instance.");
        }
        if (mDefaultInstance == null) {
            mDefaultInstance = new DatabaseContext();
        }
        return mDefaultInstance;
    }

    public static Realm getDefaultRealm() {
        return getDefaultInstance().getRealm();
    }

    public Realm getRealm() {
        // Opens lazily, and opens again after close has set the field back to null.
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance();
        }
        return mRealm;
    }

    public void reset() {
        Realm realm = getRealm();
        // All listed model classes are emptied in one transaction; a model class left out of this
        // list keeps its rows after reset.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.clear(Review.class);
                realm.clear(Comment.class);
                realm.clear(Place.class);
                realm.clear(PlaceStats.class);
                realm.clear(MenuItem.class);
                realm.clear(MenuOption.class);
                realm.clear(MenuSection.class);
                realm.clear(User.class);
                realm.clear(UserActivity.class);
                realm.clear(UserAvatar.class);
                realm.clear(UserInfluence.class);
                realm.clear(Device.class);
                realm.clear(CarabaoNotification.class);
                realm.clear(Mention.class);
                realm.clear(CarabaoList.class);
                realm.clear(PhotoUpload.class);
                realm.clear(Special.class);
                realm.clear(SavedSpecial.class);
            }
        });
    }

    public void addChangeListener(RealmChangeListener listener) {
        getRealm().addChangeListener(listener);
    }

    public void removeChangeListener(RealmChangeListener listener) {
        getRealm().removeChangeListener(listener);
    }

    /**
     * Safe to call twice: the null check makes the second call do nothing.
     */
    public void close() {
        if (mRealm != null) {
            mRealm.close();
            mRealm = null;
        }
    }
}

// Stand-in for Realm's Java API (in-memory): io.realm.RealmConfiguration.
package io.realm;

import android.content.Context;

import java.io.File;

/** Names the store by the path the file would have ("default.realm" in the app's files dir). */
public class RealmConfiguration {
    private final String mPath;

    private RealmConfiguration(Builder builder) {
        mPath = builder.mPath;
    }

    String getPath() {
        return mPath;
    }

    public static class Builder {
        private final String mPath;

        public Builder(Context context) {
            mPath = new File(context.getFilesDir(), "default.realm").getAbsolutePath();
        }

        /** Nothing is ever migrated in memory, so this has no effect. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}

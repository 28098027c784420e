// Stand-in for Realm's Java API (in-memory): io.realm.exceptions.RealmMigrationNeededException (never thrown in memory).
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
    }
}

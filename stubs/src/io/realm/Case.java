// Stand-in for Realm's Java API (in-memory): io.realm.Case.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}

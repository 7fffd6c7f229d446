// Stand-in for Realm's Sort (see Realm.java): the app sorts ascending only.
package io.realm;

public enum Sort {
    ASCENDING
}

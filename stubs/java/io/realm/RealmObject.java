// Stand-in for Realm's RealmObject (see Realm.java): the base of the app's saved model classes, which Realm keeps
// by their fields.
package io.realm;

public abstract class RealmObject {
}

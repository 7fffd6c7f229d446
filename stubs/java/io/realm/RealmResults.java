// Stand-in for Realm's RealmResults (see Realm.java): the objects a query found, in its order.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> found;

    RealmResults(Realm realm, Class<E> clazz, List<E> found) {
        this.realm = realm;
        this.clazz = clazz;
        this.found = found;
    }

    @Override
    public E get(int index) {
        return found.get(index);
    }

    @Override
    public int size() {
        return found.size();
    }

    /** Deletes the found objects from the Realm (inside a transaction); true when there were any. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean any = !found.isEmpty();
        realm.objects(clazz).removeAll(found);
        found.clear();
        return any;
    }
}

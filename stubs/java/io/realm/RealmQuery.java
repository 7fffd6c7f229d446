// Stand-in for Realm's RealmQuery (see Realm.java): equality filters on fields and a sort on one field, applied to
// the objects of one class when the query runs.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Filters and sorts the stub Realm's objects of one class by reflection when findAll runs, giving
 * a fixed list, unlike Realm's live, auto-updating results.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Map<String, Object> equalTo = new LinkedHashMap<>();
    private String sortField;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        equalTo.put(fieldName, value);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        equalTo.put(fieldName, value);
        return this;
    }

    /** Sorts by [fieldName], nulls first; equal values keep the order they were saved in. */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        // sortOrder is ignored here, unlike Realm, which honours it.
        sortField = fieldName;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        search:
        for (RealmObject object : realm.objects(clazz)) {
            for (Map.Entry<String, Object> filter : equalTo.entrySet()) {
                if (!Objects.equals(value(object, filter.getKey()), filter.getValue())) continue search;
            }
            found.add(clazz.cast(object));
        }
        if (sortField != null) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Comparator<Object> natural = Comparator.nullsFirst((Comparator) Comparator.naturalOrder());
            found.sort(Comparator.comparing(object -> value(object, sortField), natural));
        }
        return new RealmResults<>(realm, clazz, found);
    }

    private static Object value(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
    }
}

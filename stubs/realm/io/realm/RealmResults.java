// Stand-in for Realm's RealmResults (see Realm.java): the read-only result list of a query.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = objects;
    }

    @Override
    public E get(int index) {
        return objects.get(index);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /** A sorted copy of these results; null values come first in ascending order. */
    public RealmResults<E> sort(String fieldName, final Sort sortOrder) {
        if (objects.isEmpty()) {
            return this;
        }
        final Field field = Realm.field(objects.get(0).getClass(), fieldName);
        List<E> sorted = new ArrayList<>(objects);
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(E a, E b) {
                try {
                    Comparable x = (Comparable) field.get(a);
                    Comparable y = (Comparable) field.get(b);
                    int order = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                    return sortOrder == Sort.DESCENDING ? -order : order;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return new RealmResults<>(realm, sorted);
    }

    public E first() {
        if (objects.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return objects.get(0);
    }

    public boolean deleteAllFromRealm() {
        // Unlike Realm's live results, this list still holds the deleted objects afterwards, and
        // the return value only says whether it was non-empty.
        realm.checkInTransaction();
        for (E object : objects) {
            object.deleteFromRealm();
        }
        return !objects.isEmpty();
    }
}

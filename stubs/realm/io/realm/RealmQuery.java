// Stand-in for Realm's RealmQuery (see Realm.java). Conditions join with AND; or() starts another
// alternative, so AND binds tighter than OR, as in Realm; beginGroup()..endGroup() counts as one
// condition. Field names are the models' Java field names.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object value);
    }

    private static class FieldCondition {
        final Field field;
        final Condition condition;

        FieldCondition(Field field, Condition condition) {
            this.field = field;
            this.condition = condition;
        }

        boolean matches(Object object) throws IllegalAccessException {
            return condition.matches(field.get(object));
        }
    }

    /** The alternatives between beginGroup() and endGroup(). */
    private static final class Group extends FieldCondition {
        final List<List<FieldCondition>> alternatives;

        Group(List<List<FieldCondition>> alternatives) {
            super(null, null);
            this.alternatives = alternatives;
        }

        @Override
        boolean matches(Object object) throws IllegalAccessException {
            return RealmQuery.matches(alternatives, object);
        }
    }

    private final Realm realm;
    private final Class<E> clazz;
    private List<List<FieldCondition>> alternatives = new ArrayList<>();
    private final Deque<List<List<FieldCondition>>> outerGroups = new ArrayDeque<>();
    private final List<Field> distinctFields = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        alternatives.add(new ArrayList<FieldCondition>());
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        // Names are looked up only among the class's own fields, so Realm's dotted link paths fail
        // here with IllegalArgumentException.
        alternatives.get(alternatives.size() - 1).add(new FieldCondition(Realm.field(clazz, fieldName), condition));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, final Object value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object fieldValue) {
                // Objects.equals also compares the boxed types, so an Integer value never matches
                // a long field, which Realm's typed overloads accept.
                return Objects.equals(fieldValue, value);
            }
        });
    }

    public RealmQuery<E> in(String fieldName, Object[] values) {
        // An empty array is accepted and matches nothing, where Realm throws
        // IllegalArgumentException.
        final List<Object> list = Arrays.asList(values);
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object fieldValue) {
                return list.contains(fieldValue);
            }
        });
    }

    /** Case-sensitive, as Realm's default. */
    public RealmQuery<E> contains(String fieldName, final String value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object fieldValue) {
                return fieldValue != null && value != null && fieldValue.toString().contains(value);
            }
        });
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object fieldValue) {
                return fieldValue != null;
            }
        });
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> or() {
        alternatives.add(new ArrayList<FieldCondition>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        outerGroups.push(alternatives);
        alternatives = new ArrayList<>();
        alternatives.add(new ArrayList<FieldCondition>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        Group group = new Group(alternatives);
        alternatives = outerGroups.pop();
        alternatives.get(alternatives.size() - 1).add(group);
        return this;
    }

    /** Keeps the first object of each value of the field. */
    public RealmQuery<E> distinct(String fieldName) {
        distinctFields.add(Realm.field(clazz, fieldName));
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        Set<List<Object>> seen = new HashSet<>();
        try {
            // The results are a snapshot taken now; unlike Realm's live results, they don't change
            // when objects are later added or deleted.
            for (E object : new ArrayList<>(realm.table(clazz))) {
                if (!matches(alternatives, object)) {
                    continue;
                }
                List<Object> key = new ArrayList<>();
                for (Field field : distinctFields) {
                    key.add(field.get(object));
                }
                if (distinctFields.isEmpty() || seen.add(key)) {
                    found.add(object);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return new RealmResults<>(realm, found);
    }

    /** The first match, or null. */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public long count() {
        return findAll().size();
    }

    private static boolean matches(List<List<FieldCondition>> alternatives, Object object) throws IllegalAccessException {
        for (List<FieldCondition> alternative : alternatives) {
            boolean all = true;
            for (FieldCondition condition : alternative) {
                if (!condition.matches(object)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}

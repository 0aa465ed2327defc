// Stand-in for Realm (io.realm, not usable on the JVM: native core and bytecode transformer).
// A working in-memory database with only what the app calls: init, configurations, transactions,
// object creation, deletion, queries and detached copies. Each configuration name is one store,
// kept for the life of the process.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    static final class Store {
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        final RealmSchema schema = new RealmSchema();
        long schemaVersion;
        boolean inTransaction;
    }

    private static final Map<String, Store> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(defaultConfiguration);
    }

    /** Opens the store of the configuration; a store of an older schema version is migrated first. */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        // A null configuration fails here with a NullPointerException, where Realm rejects it with
        // IllegalArgumentException; a configuration with a lower version than the store's is also
        // accepted silently, which Realm refuses.
        Store store = stores.get(configuration.getRealmFileName());
        if (store == null) {
            store = new Store();
            store.schemaVersion = configuration.getSchemaVersion();
            stores.put(configuration.getRealmFileName(), store);
        } else if (store.schemaVersion < configuration.getSchemaVersion()) {
            if (configuration.getMigration() == null) {
                throw new IllegalStateException("Migration is required, but no migration was set for " + configuration.getRealmFileName());
            }
            configuration.getMigration().migrate(new DynamicRealm(store.schema), store.schemaVersion, configuration.getSchemaVersion());
            store.schemaVersion = configuration.getSchemaVersion();
        }
        return new Realm(store);
    }

    /** Runs the transaction; when it throws, the objects it created or deleted are put back as they were. */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            if (store.inTransaction) {
                throw new IllegalStateException("The Realm is already in a write transaction");
            }
            // Only which objects each table holds is saved, so a rollback leaves field values
            // written to existing objects changed, unlike Realm, which undoes every change of a
            // cancelled transaction.
            Map<Class<?>, List<RealmObject>> before = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : store.tables.entrySet()) {
                before.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            store.inTransaction = true;
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                store.tables.clear();
                store.tables.putAll(before);
                for (List<RealmObject> table : before.values()) {
                    for (RealmObject object : table) {
                        object.realm = this;
                    }
                }
                throw e;
            } finally {
                store.inTransaction = false;
            }
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            object.realm = this;
            table(clazz).add(object);
            // The class's schema is built from its first created object, so a migration sees only
            // classes created so far, whereas Realm's schema holds every model class from the
            // start.
            RealmObjectSchema objectSchema = store.schema.get(clazz.getSimpleName());
            if (objectSchema == null) {
                objectSchema = store.schema.create(clazz.getSimpleName());
                for (Field field : persistedFields(clazz)) {
                    objectSchema.addField(field.getName(), field.getType());
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz.getName(), e);
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        for (RealmObject object : table(clazz)) {
            object.realm = null;
        }
        table(clazz).clear();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** Unmanaged copies of the objects: the persisted fields are copied, ignored and transient ones keep the constructor's values. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        // Unlike Realm, unmanaged or deleted objects are copied too, and the copy is shallow:
        // fields holding other models or lists still point at the same instances.
        checkOpen();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            try {
                @SuppressWarnings("unchecked")
                E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
                for (Field field : persistedFields(object.getClass())) {
                    field.set(copy, field.get(object));
                }
                copies.add(copy);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not copy an object of " + object.getClass().getName(), e);
            }
        }
        return copies;
    }

    public void close() {
        // Only this instance is flagged; the store, its objects and other instances from
        // getInstance stay usable.
        closed = true;
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> table(Class<E> clazz) {
        synchronized (store) {
            List<RealmObject> table = store.tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                store.tables.put(clazz, table);
            }
            return (List<E>) table;
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (!store.inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /** The fields a model stores: every instance field of the class and its model superclasses, less @Ignore and transient ones. */
    static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isAnnotationPresent(io.realm.annotations.Ignore.class) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : persistedFields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }
}

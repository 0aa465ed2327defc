// Stand-in for Realm's RealmMigration (see Realm.java): called when a store of an older schema
// version is opened with a newer configuration.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}

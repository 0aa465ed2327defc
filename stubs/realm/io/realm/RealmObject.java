// Stand-in for Realm's RealmObject (see Realm.java): the base of the app's models; an object made by
// Realm.createObject is managed by that Realm until deleted.
package io.realm;

public abstract class RealmObject {

    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm.checkInTransaction();
        realm.table(getClass()).remove(this);
        realm = null;
    }
}

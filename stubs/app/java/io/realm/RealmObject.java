package io.realm;

/** Stand-in for Realm's base class of stored models (see Realm.java). */
public abstract class RealmObject {

    public final void deleteFromRealm() {
        synchronized (Realm.store) {
            Realm.store.remove(this);
        }
    }
}

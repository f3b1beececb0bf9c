package io.realm;

import java.util.ArrayList;

/** Stand-in for Realm's query results (see Realm.java): the objects found when the query ran. */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults() {
    }

    /** Removes these objects from the store; true when there were any. */
    public boolean deleteAllFromRealm() {
        synchronized (Realm.store) {
            Realm.store.removeAll(this);
        }
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}

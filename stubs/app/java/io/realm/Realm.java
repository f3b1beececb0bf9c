package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the Realm database: Realm's native core does not load on a desktop JVM. Objects are
 * kept in memory, one store per process (gone when it ends). Only the calls the app makes. As in
 * Realm, a write transaction holds off other threads' transactions until it is committed.
 */
public class Realm {

    static final List<RealmObject> store = new ArrayList<>();
    private static final ReentrantLock writeLock = new ReentrantLock();
    private static final Realm defaultInstance = new Realm();

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return defaultInstance;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        writeLock.lock();
    }

    public void commitTransaction() {
        writeLock.unlock();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
        synchronized (store) {
            store.add(object);
        }
        return object;
    }
}

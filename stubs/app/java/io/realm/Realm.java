package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the Realm database: Realm's native core does not load on a desktop JVM. Objects are
 * kept in memory, one store per process (gone when it ends). Only the calls the app makes. As in
 * Realm, a write transaction holds off other threads' transactions until it is committed, and an
 * instance that is closed can no longer be used.
 */
public class Realm {

    static final List<RealmObject> store = new ArrayList<>();
    private static final ReentrantLock writeLock = new ReentrantLock();
    private boolean closed;

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed.");
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        checkOpen();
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

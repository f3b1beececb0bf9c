package io.realm;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Realm's query (see Realm.java): conditions on the model's fields, by their names. */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final Map<Field, Object> equalTo = new LinkedHashMap<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        equalTo.put(field(fieldName), value);
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        synchronized (Realm.store) {
            for (RealmObject object : Realm.store) {
                if (clazz.isInstance(object) && matches(object)) {
                    results.add(clazz.cast(object));
                }
            }
        }
        return results;
    }

    /** findAll in the order of the field's values (null first when ascending, as in Realm). */
    public RealmResults<E> findAllSorted(String fieldName, final Sort sortOrder) {
        final Field field = field(fieldName);
        RealmResults<E> results = findAll();
        Collections.sort(results, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E a, E b) {
                Comparable<Object> x = (Comparable<Object>) value(field, a);
                Object y = value(field, b);
                int order = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return sortOrder == Sort.ASCENDING ? order : -order;
            }
        });
        return results;
    }

    private boolean matches(RealmObject object) {
        for (Map.Entry<Field, Object> condition : equalTo.entrySet()) {
            Object value = value(condition.getKey(), object);
            if (value == null ? condition.getValue() != null : !value.equals(condition.getValue())) {
                return false;
            }
        }
        return true;
    }

    private Field field(String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName, e);
        }
    }

    private static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

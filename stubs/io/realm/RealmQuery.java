// Stand-in for Realm's RealmQuery: filters the stored objects of one class on their fields by name.
// A field name that the class doesn't have fails as Realm does.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {

    private final Class<E> clazz;
    private final List<E> objects;
    private final List<Predicate<E>> conditions = new ArrayList<>();

    RealmQuery(Class<E> clazz, List<E> objects) {
        this.clazz = clazz;
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return where(fieldName, fieldValue -> Objects.equals(fieldValue, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return where(fieldName, fieldValue -> Objects.equals(fieldValue, value));
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        // A field that is not a number fails here only during findAll, while Realm rejects it when
        // the condition is added.
        return where(fieldName, fieldValue -> ((Number) fieldValue).longValue() > value);
    }

    /** Conditions are joined with AND already; this keeps the chain readable, as in Realm. */
    public RealmQuery<E> and() {
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        for (E object : objects) {
            boolean matching = true;
            for (Predicate<E> condition : conditions) {
                matching &= condition.test(object);
            }
            if (matching) {
                matches.add(object);
            }
        }
        // The list is fixed, while Realm's results update as the store changes.
        return new RealmResults<>(matches);
    }

    private RealmQuery<E> where(String fieldName, Predicate<Object> test) {
        Field field = findField(fieldName);
        conditions.add(object -> {
            try {
                return test.test(field.get(object));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        return this;
    }

    private Field findField(String fieldName) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no field " + fieldName);
    }
}

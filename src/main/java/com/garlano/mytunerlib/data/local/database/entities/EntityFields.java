package com.garlano.mytunerlib.data.local.database.entities;

import java.lang.reflect.Field;

/**
 * Refreshes an entity in place: copies every public field of a freshly read entity into it.
 */
final class EntityFields {
    private EntityFields() {
    }

    static void copy(Object from, Object to) {
        try {
            for (Field field : from.getClass().getFields()) {
                field.set(to, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for Realm (its Android library needs its native engine, which can't run here): the alarm
// flavour's start-up calls and a store of objects by class, kept in memory for the process (not on disk).
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Realm {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private static Context sContext;
    private static RealmConfiguration sDefaultConfiguration;
    private static Realm sDefaultInstance;

    private final Map<Class<?>, List<Object>> mObjects = new HashMap<>();

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return sDefaultConfiguration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (sDefaultInstance == null) {
            sDefaultInstance = new Realm();
        }
        return sDefaultInstance;
    }

    public synchronized <E> E copyToRealm(E object) {
        List<Object> list = mObjects.get(object.getClass());
        if (list == null) {
            list = new ArrayList<>();
            mObjects.put(object.getClass(), list);
        }
        list.add(object);
        return object;
    }

    @SuppressWarnings("unchecked")
    public synchronized <E> List<E> allObjects(Class<E> clazz) {
        List<Object> list = mObjects.get(clazz);
        return list == null ? new ArrayList<E>() : new ArrayList<>((List<E>) list);
    }

    private Realm() {
    }
}

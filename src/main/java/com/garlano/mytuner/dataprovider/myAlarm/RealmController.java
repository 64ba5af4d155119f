package com.garlano.mytuner.dataprovider.myAlarm;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm flavour's store of alarms. Its Realm engine is not in this build (see io.realm.Realm),
 * so it holds no alarms.
 */
public class RealmController {
    private static RealmController sInstance;

    public static synchronized RealmController getInstance() {
        if (sInstance == null) {
            sInstance = new RealmController();
        }
        return sInstance;
    }

    public List<Object> getEnabledAlarms() {
        return new ArrayList<>();
    }
}

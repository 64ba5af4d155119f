/*
 * Reads alarms and timers from the default Realm through one lazily made, synchronized singleton.
 * Filtering happens in Java rather than in Realm queries. Every read takes a default instance from
 * getRealm, scans all stored objects of the type and copies the matches into a new ArrayList, so
 * the list can be changed without touching the store.
 */
package com.garlano.mytuner.dataprovider.myAlarm;

import android.app.Application;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm flavour's store of alarms and timers, kept in the default Realm.
 */
public class RealmController {
    private static RealmController sInstance;

    public static synchronized RealmController getInstance() {
        if (sInstance == null) {
            sInstance = new RealmController();
        }
        return sInstance;
    }

    /**
     * Returns the same instance as getInstance; the Application is not read.
     */
    public static RealmController with(Application application) {
        return getInstance();
    }

    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    public List<Alarm> getEnabledAlarms() {
        List<Alarm> result = new ArrayList<>();
        for (Alarm alarm : getRealm().allObjects(Alarm.class)) {
            if (alarm.ismEnable()) {
                result.add(alarm);
            }
        }
        return result;
    }

    public List<Alarm> getNotDemoAlarms() {
        List<Alarm> result = new ArrayList<>();
        for (Alarm alarm : getRealm().allObjects(Alarm.class)) {
            if (!alarm.ismIsDemo()) {
                result.add(alarm);
            }
        }
        return result;
    }

    public AlarmTimer getTimer(String id) {
        // Linear scan over all timers. id must not be null, since equals is called on it, and null
        // comes back when no timer matches.
        for (AlarmTimer timer : getRealm().allObjects(AlarmTimer.class)) {
            if (id.equals(timer.getId())) {
                return timer;
            }
        }
        return null;
    }
}

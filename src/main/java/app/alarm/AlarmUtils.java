/*
 * Schedules and cancels exact alarms that start a service for a work spec, naming each alarm by an
 * integer system id remembered per work spec. scheduleAlarm looks up that id or allocates one from
 * a persisted counter, saves the pairing and hands off to setExactAlarm. cancelAlarm rebuilds the
 * pending intent from the same id and work spec id and cancels it.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.work.impl.WorkDatabase;

import work.Logger2;

import workimpl.WorkManagerImpl;

import workmodel.Preference2;
import workmodel.PreferenceDao;
import workmodel.PreferenceDaoBase;
import workmodel.SystemIdInfo;
import workmodel.SystemIdInfoDao;

import workutils.IdGenerator;

public final class AlarmUtils {
    public static final String TAG;

    static {
        TAG = Logger2.createTag("Alarms");
    }

    /**
     * The no-create flag makes getService return null when no matching pending intent exists. So
     * only an alarm set earlier with this same systemId as request code is cancelled; otherwise
     * nothing happens.
     */
    public static void cancelAlarm(Context context, String workSpecId, int systemId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        // FLAG_NO_CREATE, plus FLAG_IMMUTABLE from API 23 on
        PendingIntent service = PendingIntent.getService(context, systemId,
                androidx.work.impl.background.systemalarm.a_2.b(context, workSpecId),
                Build.VERSION.SDK_INT >= 23 ? 603979776 : 536870912);
        if (service != null && alarmManager != null) {
            Logger2.get().debug(TAG, String.format("Cancelling existing alarm with (workSpecId, systemId) (%s, %s)", new Object[]{workSpecId, Integer.valueOf(systemId)}));
            alarmManager.cancel(service);
        }
    }

    public static void scheduleAlarm(Context context, WorkManagerImpl workManager, String workSpecId, long triggerAtMillis) {
        WorkDatabase workDatabase = workManager.workDatabase;
        SystemIdInfoDao systemIdInfoDao = (SystemIdInfoDao) workDatabase.n();
        SystemIdInfo systemIdInfo = systemIdInfoDao.getSystemIdInfo(workSpecId);
        // An existing id is reused: the old alarm is cancelled, then set again at triggerAtMillis,
        // and no counter value is used up.
        if (systemIdInfo != null) {
            cancelAlarm(context, workSpecId, systemIdInfo.systemId);
            setExactAlarm(context, workSpecId, systemIdInfo.systemId, triggerAtMillis);
            return;
        }
        int alarmId;
        // The counter is read, advanced and written while holding the IdGenerator.class lock, so
        // two callers that take the same lock cannot both be handed a value before it moves on.
        // Example: stored 5 yields alarmId 5 and stores 6; no stored value yields 0 and stores 1.
        synchronized (IdGenerator.class) {
            workDatabase.c();
            try {
                Long storedId = ((PreferenceDao) workDatabase.m()).getLongValue("next_alarm_manager_id");
                int currentId = storedId != null ? storedId.intValue() : 0;
                // the stored counter wraps around to 0 after Integer.MAX_VALUE
                int nextId = 0;
                if (!(currentId == Integer.MAX_VALUE)) {
                    nextId = currentId + 1;
                }
                PreferenceDaoBase preferenceDao = workDatabase.m();
                Preference2 preference = new Preference2("next_alarm_manager_id", nextId);
                ((PreferenceDao) preferenceDao).insertPreference(preference);
                workDatabase.k();
                alarmId = currentId;
            } finally {
                workDatabase.f();
            }
        }
        // The pairing is saved before the alarm is set, so a later scheduleAlarm for this work
        // spec takes the reuse path above and cancelAlarm can find the id.
        SystemIdInfo newSystemIdInfo = new SystemIdInfo(workSpecId, alarmId);
        systemIdInfoDao.insert(newSystemIdInfo);
        setExactAlarm(context, workSpecId, alarmId, triggerAtMillis);
    }

    public static void setExactAlarm(Context context, String workSpecId, int systemId, long triggerAtMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        // FLAG_UPDATE_CURRENT, plus FLAG_IMMUTABLE from API 23 on
        int flags = Build.VERSION.SDK_INT >= 23 ? 201326592 : 134217728;
        PendingIntent service = PendingIntent.getService(context, systemId,
                androidx.work.impl.background.systemalarm.a_2.b(context, workSpecId), flags);
        // With no alarm service available the method returns without scheduling anything.
        if (alarmManager != null) {
            alarmManager.setExact(0, triggerAtMillis, service);
        }
    }
}

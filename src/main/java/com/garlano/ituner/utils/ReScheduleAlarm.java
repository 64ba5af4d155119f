/*
 * A broadcast receiver that re-arms every non-demo alarm stored in Realm whenever it receives an
 * intent, without checking the intent's action. onReceive fills the fields first, because
 * getAlarms reads myApplication and reScheduleAlarm reads mContext. Each alarm is then passed to
 * MyAlarmScheduler, as a weekly or a one-shot alarm depending on its repeat-day string.
 */
package com.garlano.ituner.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.mytuner.dataprovider.myAlarm.Alarm;
import com.garlano.mytuner.dataprovider.myAlarm.RealmController;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collection;

public class ReScheduleAlarm extends BroadcastReceiver {

    private MyApplication myApplication;
    public Context mContext;
    public Realm realm;


    /**
     * Valid only after onReceive has set myApplication. The Realm collection is copied into a new
     * list.
     */
    public ArrayList<Alarm> getAlarms() {
        RealmController rc = RealmController.with(myApplication);
        Collection<Alarm> collection = rc.getNotDemoAlarms();
        ArrayList<Alarm> result = new ArrayList<>(collection);

        Log.d("ResultAlarm", result.toString());

        return result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        myApplication = (MyApplication) context.getApplicationContext();
        mContext = context;
        realm = RealmController.with(myApplication).getRealm();
        reScheduleAllAlarm();
    }

    @SuppressLint("NewApi")
    public void reScheduleAlarm(String day, int hour, int minutes , String id, boolean active) {
        // A null day string skips the alarm. An empty one arms it once, for the next occurrence of
        // its time. Otherwise each weekday from 1 to 7 whose digit appears in the string is armed:
        // "1357" arms Sunday, Tuesday, Thursday and Saturday, and cancels the rest. An inactive
        // alarm cancels all seven days.
        if (day != null) {
            if (!day.isEmpty()) {
                MyAlarmScheduler.scheduleAlarmForWeek(mContext, day, hour, minutes, active, id);
            }
            else {
                MyAlarmScheduler.scheduleAlarmOnce(mContext, hour, minutes, active , id);
            }
        }
    }


    public void reScheduleAllAlarm() {
        ArrayList<Alarm> list = getAlarms();

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                reScheduleAlarm(list.get(i).getmRepeatDays(), list.get(i).getmTimeHour(), list.get(i).getmTimeMinute(), list.get(i).getId(), list.get(i).ismEnable());
            }
        }

    }

}

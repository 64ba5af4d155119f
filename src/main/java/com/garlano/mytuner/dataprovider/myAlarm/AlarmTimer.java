package com.garlano.mytuner.dataprovider.myAlarm;

/** A stored timer of the alarm flavour (a Realm object: io.realm.AlarmTimerRealmProxy maps its fields). */
public class AlarmTimer {
    private String id;
    private int mTimeHour;
    private int mTimeMinute;
    private int mTimeSecond;

    public String getId() { return id; }
    public void setId(String value) { id = value; }
    public int getmTimeHour() { return mTimeHour; }
    public void setmTimeHour(int value) { mTimeHour = value; }
    public int getmTimeMinute() { return mTimeMinute; }
    public void setmTimeMinute(int value) { mTimeMinute = value; }
    public int getmTimeSecond() { return mTimeSecond; }
    public void setmTimeSecond(int value) { mTimeSecond = value; }
}

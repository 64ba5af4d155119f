package com.garlano.mytuner.dataprovider.myAlarm;

/**
 * A stored alarm of the alarm flavour (a Realm object: io.realm.AlarmRealmProxy maps its fields).
 * mRepeatDays holds the weekday digits 1 (Sunday) to 7; empty means once.
 */
public class Alarm {
    private String id;
    private boolean mEnable;
    private int mTimeHour;
    private int mTimeMinute;
    private String mRepeatDays;
    private boolean mIsDemo;

    public String getId() { return id; }
    public void setId(String value) { id = value; }
    public boolean ismEnable() { return mEnable; }
    public void setmEnable(boolean value) { mEnable = value; }
    public int getmTimeHour() { return mTimeHour; }
    public void setmTimeHour(int value) { mTimeHour = value; }
    public int getmTimeMinute() { return mTimeMinute; }
    public void setmTimeMinute(int value) { mTimeMinute = value; }
    public String getmRepeatDays() { return mRepeatDays; }
    public void setmRepeatDays(String value) { mRepeatDays = value; }
    public boolean ismIsDemo() { return mIsDemo; }
    public void setmIsDemo(boolean value) { mIsDemo = value; }
}

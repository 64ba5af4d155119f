package com.garlano.mytuner.dataprovider.db.greendao;

/**
 * Entity mapped to table "reminder".
 */
public class GDAOReminder {

    private Long id;
    private String title;
    private String subtitle;
    private long start_time;
    private long end_time;
    private String weekday;
    private String time_zone;
    private long radio_id;
    private String date;

    public GDAOReminder() {
    }

    public GDAOReminder(Long id) {
        this.id = id;
    }

    public GDAOReminder(Long id, String title, String subtitle, long start_time, long end_time, String weekday, String time_zone, long radio_id, String date) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.start_time = start_time;
        this.end_time = end_time;
        this.weekday = weekday;
        this.time_zone = time_zone;
        this.radio_id = radio_id;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public long getRadio_id() {
        return radio_id;
    }

    public void setRadio_id(long radio_id) {
        this.radio_id = radio_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}

/*
 * Holds one stored day of the daily task: its row id, date text and day label. Only the date and
 * the day can be read back.
 */
package com.velrinix.newsapp.kmrgold.Model;

public class DailyTasksModel {

    private int id;
    private String date;
    private String day;

    public DailyTasksModel(int id, String date, String day) {
        this.id = id;
        this.date = date;
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }
}

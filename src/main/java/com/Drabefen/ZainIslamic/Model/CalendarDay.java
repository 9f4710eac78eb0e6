package com.Drabefen.ZainIslamic.Model;

import com.Drabefen.ZainIslamic.Fragment.CalendarPageFragment;

import java.util.GregorianCalendar;

import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One day of the calendar grid: a day of the server's "prayers/" answer, or a placeholder.
 */
public class CalendarDay {
    private String date;
    private String day;
    private String event;
    private String[] prayerTimes;
    private GregorianCalendar miladiDate;

    /**
     * prayerTimes runs from Isha down to Fajr.
     */
    public CalendarDay(String date, String day, String event, String[] prayerTimes) {
        this.date = date;
        this.day = day;
        this.event = event;
        this.prayerTimes = prayerTimes;
    }

    public CalendarDay(JSONObject json) throws JSONException {
        this(json.getString("hijri_day"),
                CalendarPageFragment.englishToArabicDaysMap.get(json.getString("day")),
                json.getString("event"),
                new String[]{json.getString("isha"), json.getString("maghrib"), json.getString("asr"),
                        json.getString("duhur"), json.getString("shorooq"), json.getString("fajr")});
        LocalDate miladi = LocalDate.parse(json.getString("date"));
        miladiDate = new GregorianCalendar(miladi.getYear(), miladi.getMonthOfYear() - 1, miladi.getDayOfMonth());
    }

    /**
     * The Hijri day of the month, as text.
     */
    public String getDate() {
        return date;
    }

    /**
     * The weekday, in Arabic.
     */
    public String getDay() {
        return day;
    }

    public String getEvent() {
        return event;
    }

    public String[] getPrayerTimes() {
        return prayerTimes;
    }

    /**
     * The Gregorian date at midnight; null for a placeholder.
     */
    public GregorianCalendar getMiladiDate() {
        return miladiDate;
    }
}

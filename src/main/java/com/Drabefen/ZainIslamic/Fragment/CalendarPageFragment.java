/*
 * Shows a 42-cell month grid of days, with the chosen day's date, weekday, event and six prayer
 * times above it. The grid first fills with numbered placeholders laid out by a saved column
 * offset. A Volley GET to base_URL plus the prayers path then returns the month's days. From the
 * first of those days the offset is recomputed, the grid is rebuilt, and each cell whose date text
 * matches is replaced by the server's day. The days list is the adapter's own backing list, so
 * each rebuild is followed by notifyDataSetChanged, while chosen and today drive both the header
 * and the cell highlights.
 */
package com.Drabefen.ZainIslamic.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.Drabefen.ZainIslamic.Activity.MainActivity;
import com.Drabefen.ZainIslamic.Model.CalendarDay;
import com.Drabefen.ZainIslamic.R;
import com.Drabefen.ZainIslamic.Singleton.JsonSingleton;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarPageFragment extends Fragment{
    /**
     * Backing list of the grid adapter: 42 cells, six rows of seven, rebuilt in place by
     * rePopulateDays and then patched with server days.
     */
    ArrayList<CalendarDay> days = new ArrayList<CalendarDay>();
    /**
     * Days parsed from the latest response, in response order; the first entry's weekday sets
     * daysOffset.
     */
    ArrayList<CalendarDay> netDays = new ArrayList<CalendarDay>();
    TextView date;
    TextView day;
    TextView event;
    /**
     * Indexed from isha at 0 to fajr at 5, so any times array passed to setPrayerTimes must follow
     * that order.
     */
    TextView[] prayerTimes = new TextView[6];
    CalendarDayAdapter adapter;
    GregorianCalendar dateToday;
    /**
     * Grid position shown in the header and drawn with the top-rounded background; today holds the
     * cell whose Gregorian date equals dateToday, or -1 while none has matched.
     */
    int chosen = 4;
    int today = -1;
    /**
     * Shifts day numbers across grid columns: a value of 7 - i puts day 1 in column i, so the
     * default 7 puts it in column 0, Saturday.
     */
    public int daysOffset = 7;
    String[] basePrayerTimes = {"-", "-", "-", "-", "-", "-"};
    /**
     * Weekday names indexed by grid column, Saturday at 0 through Sunday at 6; a cell's i % 7
     * picks its name.
     */
    final String[] DAYS_REFERENCE = {"السبت","الجمعة","الخميس","الأربعاء","الثلاثاء","الاثنين","الأحد"};
    final String DAYS_URL = "prayers/?format=json&hijri_month=9&limit=0";
    JsonObjectRequest jsonObjectRequest;
    /**
     * Static map from three-letter English weekday to the Arabic name above; it is refilled on
     * every view creation, where the same keys simply overwrite.
     */
    public static Map<String, String> englishToArabicDaysMap = new HashMap<String, String>();
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.calendar_page, null);
        DateTime utc = new DateTime(DateTimeZone.UTC);
        // Joda months run 1 to 12 and GregorianCalendar months 0 to 11, hence the minus one; the
        // result is today's UTC date at midnight, which updateView compares against each day's
        // Gregorian date.
        dateToday = new GregorianCalendar(utc.getYear(), utc.getMonthOfYear() - 1, utc.getDayOfMonth());
        // An offset saved from an earlier response wins over the default of 7.
        daysOffset = getActivity().getPreferences(Context.MODE_PRIVATE).getInt("offset", daysOffset);
        String jsonString = getActivity().getPreferences(Context.MODE_PRIVATE).getString("calendarJson", null);

        englishToArabicDaysMap.put("Sun", DAYS_REFERENCE[6]);
        englishToArabicDaysMap.put("Mon", DAYS_REFERENCE[5]);
        englishToArabicDaysMap.put("Tue", DAYS_REFERENCE[4]);
        englishToArabicDaysMap.put("Wed", DAYS_REFERENCE[3]);
        englishToArabicDaysMap.put("Thu", DAYS_REFERENCE[2]);
        englishToArabicDaysMap.put("Fri", DAYS_REFERENCE[1]);
        englishToArabicDaysMap.put("Sat", DAYS_REFERENCE[0]);

        // The grid opens on placeholders placed by the saved offset; the response then fills it.
        rePopulateDays();
        event = (TextView) view.findViewById(R.id.event_tv);
        day = (TextView) view.findViewById(R.id.day_tv);
        date = (TextView) view.findViewById(R.id.date_tv);

        event.setTypeface(MainActivity.ZAIN_FONT);
        day.setTypeface(MainActivity.ZAIN_FONT);


        TextView fajir_title = (TextView) view.findViewById(R.id.fajir_title);
        fajir_title.setTypeface(MainActivity.ZAIN_FONT);
        TextView shorooq_title = (TextView) view.findViewById(R.id.shorooq_title);
        shorooq_title.setTypeface(MainActivity.ZAIN_FONT);
        TextView duhur_title = (TextView) view.findViewById(R.id.duhur_title);
        duhur_title.setTypeface(MainActivity.ZAIN_FONT);
        TextView asir_title = (TextView) view.findViewById(R.id.asir_title);
        asir_title.setTypeface(MainActivity.ZAIN_FONT);
        TextView maghrib_title = (TextView) view.findViewById(R.id.maghrib_title);
        maghrib_title.setTypeface(MainActivity.ZAIN_FONT);
        TextView isha_title = (TextView) view.findViewById(R.id.isha_title);
        isha_title.setTypeface(MainActivity.ZAIN_FONT);

        TextView sat_title = (TextView) view.findViewById(R.id.sat_title);
        sat_title.setTypeface(MainActivity.ZAIN_FONT);
        TextView fri_title = (TextView) view.findViewById(R.id.fri_title);
        fri_title.setTypeface(MainActivity.ZAIN_FONT);
        TextView thu_title = (TextView) view.findViewById(R.id.thu_title);
        thu_title.setTypeface(MainActivity.ZAIN_FONT);
        TextView wed_title = (TextView) view.findViewById(R.id.wed_title);
        wed_title.setTypeface(MainActivity.ZAIN_FONT);
        TextView tue_title = (TextView) view.findViewById(R.id.tue_title);
        tue_title.setTypeface(MainActivity.ZAIN_FONT);
        TextView mon_title = (TextView) view.findViewById(R.id.mon_title);
        mon_title.setTypeface(MainActivity.ZAIN_FONT);
        TextView sun_title = (TextView) view.findViewById(R.id.sun_title);
        sun_title.setTypeface(MainActivity.ZAIN_FONT);


        prayerTimes[0] = (TextView) view.findViewById(R.id.isha_tv);
        prayerTimes[1] = (TextView) view.findViewById(R.id.maghrib_tv);
        prayerTimes[2] = (TextView) view.findViewById(R.id.asr_tv);
        prayerTimes[3] = (TextView) view.findViewById(R.id.duhur_tv);
        prayerTimes[4] = (TextView) view.findViewById(R.id.shorooq_tv);
        prayerTimes[5] = (TextView) view.findViewById(R.id.fajir_tv);
        return view;
    }
    public void rePopulateDays(){
        days.clear();
        int day;
        for (int i = 0; i < 42; i++) {
            // With i = 7r + c this reduces to 7r + 8 - c - daysOffset, so numbers grow from column
            // 6 toward column 0 within a row. For daysOffset 7, row 0 gives 1 at column 0 only,
            // and row 1 runs from 2 at column 6 to 8 at column 0.
            day = i + (4-i%7) * 2 - daysOffset;
            // Months are capped at 30; larger numbers, like those at or below zero, become blank
            // cells.
            if (day > 30)
                day = -1;
            // Placeholders carry the column's weekday, no event and dash prayer times.
            days.add(new CalendarDay((day > 0 ? day : "") + "", DAYS_REFERENCE[i % 7], "", basePrayerTimes));
        }
    }
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter wraps days itself, so later changes to days show after notifyDataSetChanged.
        adapter = new CalendarDayAdapter(getActivity(), days);
        getDaysData();

        // An out-of-range chosen falls back to today, and a still-negative one to cell 10, so the
        // header below never reads a negative index.
        if (chosen < 0 || chosen > adapter.getCount())
            chosen = today;
        if (chosen < 0)
            chosen = 10;
        date.setText(adapter.getItem(chosen).getDate());
        day.setText(adapter.getItem(chosen).getDay());
        event.setText(adapter.getItem(chosen).getEvent());
        setPrayerTimes(adapter.getItem(chosen).getPrayerTimes());

        GridView gridview = (GridView) this.getView().findViewById(R.id.gridview);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Blank cells have empty date text and ignore taps.
                if (adapter.getItem(position).getDate().length() >= 1) {
                    // The tapped cell is highlighted at once; updateView then redraws the grid,
                    // which moves the highlight off the old choice.
                    v.setBackgroundResource(R.drawable.rounded_edges_date_top);
                    updateView(position);
                }
            }
        });
        getDaysData();

        // today is read before updateView recomputes it, so while it is still -1 updateView falls
        // back to cell 2.
        updateView(today);

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each call queues a new GET for base_URL plus DAYS_URL on the shared JsonSingleton queue and,
     * on success, rebuilds the grid around the returned days.
     */
    public void getDaysData() {
        jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, getResources().getString(R.string.base_URL) + DAYS_URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        JSONArray jArray;
                        Log.d("jsonCalendar", response.toString());
                        try {
                            Log.d("CalendarPAgeFragment", "onResponse: " + response.toString());
                            // The day list sits as a JSON array under the objects key; a parse
                            // failure is rethrown as a RuntimeException.
                            jArray = new JSONArray(response.getString("objects"));
                            // Extract data from json and store into ArrayList as class objects
                            netDays.clear();
                            CalendarDay oneDay;
                            for (int i = 0; i < jArray.length(); i++) {
                                oneDay = new CalendarDay(jArray.getJSONObject(i));
                                netDays.add(oneDay);
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                        // The index whose name equals the first server day's weekday becomes that
                        // day's column, since daysOffset = 7 - i places day 1 there. For a first
                        // day on Sunday, i is 6 and the offset 1, so day 1 lands in column 6. With
                        // no match the offset stays as it was.
                        for(int i = 0; i<DAYS_REFERENCE.length;i++) {
                            if(netDays.get(0).getDay().equals(DAYS_REFERENCE[i])) {
                                daysOffset = 7 - i;
                            }
                        }

                        // Rebuilds the placeholders with the new offset before the server days are
                        // merged in.
                        rePopulateDays();


                        // Each server day replaces the first grid cell with the same date text; a
                        // server day whose date text matches no cell is not shown.
                        for (int i = 0; i < netDays.size(); i++) {
                            for (int j = 0; j < days.size(); j++) {
                                if (days.get(j).getDate().equals(netDays.get(i).getDate())) {
                                    days.set(j, netDays.get(i));
                                    break;
                                }
                            }
                        }
                        // updateView recomputes today, so it must run before today is shown and
                        // chosen.
                        updateView(chosen);
                        updateView(today);
                        adapter.notifyDataSetChanged();

                        try {
                            // getActivity() returns null once the fragment is detached; any
                            // exception while saving is only printed, and the views have already
                            // been updated by then.
                            SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            // The offset is read back in onCreateView the next time the view is
                            // created.
                            editor.putInt("offset", daysOffset);
                            editor.putString("calendarJson", response.toString());
                            editor.apply();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {

                    // Failures are ignored; the grid keeps its placeholders or earlier data.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        JsonSingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Draws each grid cell as a single TextView holding the day's date text, with its background
     * marking the chosen and today cells.
     */
    public class CalendarDayAdapter extends ArrayAdapter<CalendarDay> {
        public CalendarDayAdapter(Context context) {
            super(context, 0);
        }

        public CalendarDayAdapter(Context context, List<CalendarDay> days) {
            super(context, 0, days);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled convertView is a calendar_grid_cell TextView, so it is cast directly.
            TextView title = (TextView) view;
            if (view == null) {
                title = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.calendar_grid_cell, null);
                view = title;
            }

            title.setText(getItem(position).getDate());

            // chosen takes priority when it is also today; other cells have their background
            // cleared because a recycled view may still carry an old highlight.
            if (position == chosen)
                title.setBackgroundResource(R.drawable.rounded_edges_date_top);
            else if (position == today) {
                title.setBackgroundResource(R.drawable.rounded_edges_light_green);
            }
            else
                title.setBackgroundResource(0);


            return view;
        }
    }

    /**
     * Finds today's cell by comparing each day's Gregorian date with dateToday, with the last
     * match winning, then makes position the chosen cell and shows it in the header. A negative
     * position becomes 2; any other position is used as given, so it must be below days.size().
     */
    public void updateView(int position) {
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).getMiladiDate() != null && days.get(i).getMiladiDate().equals(dateToday))
                today = i;
        }
        if (position < 0)
            position = 2;
        chosen = position;
        adapter.notifyDataSetChanged();
        date.setText(adapter.getItem(position).getDate());
        day.setText(adapter.getItem(position).getDay());
        event.setText(adapter.getItem(position).getEvent());
        setPrayerTimes(adapter.getItem(position).getPrayerTimes());
    }

    /**
     * times needs at least six entries, in the isha-to-fajr order of prayerTimes.
     */
    public void setPrayerTimes(String[] times) {
        for (int i = 0; i < prayerTimes.length; i++) {
            prayerTimes[i].setText(times[i]);
        }
    }

    public void onResume() {
        super.onResume();
    }

}

/*
 * Checks the calendar page against a served month of ten Ramadan days whose fourth day is today.
 * One test reads the grid's cells for where day 1 falls, which cell carries today's mark and what
 * a tapped day's details show. The other reopens the calendar with the server shut, and then with
 * a one-day answer.
 */
package com.Drabefen.ZainIslamic;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CalendarPageFragmentTest extends AppTest {
    /**
     * The exact path and query the page asks for; Answers matches the whole string, so a changed
     * query gets a 404.
     */
    static final String PATH = "/api/prayers/?format=json&hijri_month=9&limit=0";
    /**
     * Ten days of Ramadan whose fourth day is today.
     */
    final LocalDate first = LocalDate.now(ZoneOffset.UTC).minusDays(3);
    /**
     * The grid's column of the first day: Saturday is column 0, Sunday column 6.
     */
    final int firstColumn = (13 - first.getDayOfWeek().getValue()) % 7;
    @Before
    public void start() throws Exception {
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            LocalDate date = first.plusDays(i);
            // Each day's isha and fajr end in its index, 19:00 to 19:09, so the details show which
            // day was tapped; weekday names go out short and in English, as "Mon".
            days.append(i == 0 ? "" : ",").append("{\"hijri_day\": ").append(i + 1)
                    .append(", \"date\": \"").append(date).append("\", \"day\": \"")
                    .append(date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH))
                    .append("\", \"event\": \"event ").append(i + 1).append("\", \"isha\": \"19:0").append(i)
                    .append("\", \"maghrib\": \"17:30\", \"asr\": \"15:00\", \"duhur\": \"12:00\", \"shorooq\": \"06:00\", \"fajr\": \"04:0").append(i).append("\"}");
        }
        answers.byPath.put(PATH, "{\"objects\": [" + days + "]}");
        startApp();
    }

    GridView grid() {
        return (GridView) activity.findViewById(R.id.gridview);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void placesTheDaysByTheFirstWeekdayMarksTodayAndShowsATappedDay() {
        GridView grid = grid();
        // Worked column: a Friday first day has getValue 5, so firstColumn is (13 - 5) % 7 = 1 and
        // day 1 is cell 1.
        assertEquals("1", ((TextView) grid.getChildAt(firstColumn)).getText().toString());
        // Day numbers rise from column 6 toward column 0, and on to the next row.
        int todayCell = firstColumn - 3 < 0 ? firstColumn - 3 + 14 : firstColumn - 3;
        // With firstColumn 1, day 2 sits in cell 0 and day 3 wraps to cell 13, so day 4 is in cell
        // 1 - 3 + 14 = 12.
        assertEquals("4", ((TextView) grid.getChildAt(todayCell)).getText().toString());
        // Only today's cell has a background; blank cells before day 1 and all other days have
        // none.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (i == todayCell)
                assertNotNull(grid.getChildAt(i).getBackground());
            else
                assertNull("cell " + i, grid.getChildAt(i).getBackground());
        }

        // Day 2 is one cell left of day 1, or cell 13, the start of the next row, when day 1 sits
        // in column 0.
        int secondDay = firstColumn == 0 ? 13 : firstColumn - 1;
        View cell = grid.getChildAt(secondDay);
        grid.performItemClick(cell, secondDay, secondDay);
        assertEquals("2", text(R.id.date_tv));
        assertEquals("event 2", text(R.id.event_tv));
        // These are the times of day index 1, so the details belong to the second day.
        assertEquals("19:01", text(R.id.isha_tv));
        assertEquals("04:01", text(R.id.fajir_tv));
    }

    @Test
    public void opensAgainOnTheSavedOffsetAndFills() throws Exception {
        AppLauncher.tap(activity, "Cities");
        AppLauncher.settle();
        // With the server shut the calendar cannot fetch, yet on reopening day 1 must still sit in
        // its column.
        answers.close();
        AppLauncher.tap(activity, "Ramadan calendar");
        AppLauncher.settle();
        assertEquals("1", ((TextView) grid().getChildAt(firstColumn)).getText().toString());

        // A new server on the same port, now answering one day whose times are 1 to 6.
        answers = new Answers();
        answers.byPath.put(PATH, "{\"objects\": [{\"hijri_day\": 1, \"date\": \"" + first + "\", \"day\": \""
                + first.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
                + "\", \"event\": \"first\", \"isha\": \"1\", \"maghrib\": \"2\", \"asr\": \"3\", \"duhur\": \"4\", \"shorooq\": \"5\", \"fajr\": \"6\"}]}");
        AppLauncher.tap(activity, "Ramadan calendar");
        AppLauncher.settle();
        // Today is not in this answer, so the details and the mark both fall back to cell 2.
        assertEquals(((TextView) grid().getChildAt(2)).getText().toString(), text(R.id.date_tv));
        assertNotNull(grid().getChildAt(2).getBackground());
        // Tapping day 1 shows the event of the new answer, not the old one.
        grid().performItemClick(grid().getChildAt(firstColumn), firstColumn, firstColumn);
        assertEquals("first", text(R.id.event_tv));
    }
}

/*
 * Starts the app under Robolectric and checks that it opens on the calendar page with an action
 * bar and a built grid. It then taps each menu label in turn and checks that the matching page
 * replaces the current one.
 */
package com.Drabefen.ZainIslamic;

import com.Drabefen.ZainIslamic.Fragment.CalendarPageFragment;
import com.Drabefen.ZainIslamic.Fragment.CitiesPageFragment;
import com.Drabefen.ZainIslamic.Fragment.EpisodesFragment;
import com.Drabefen.ZainIslamic.Fragment.QuraanPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void startsOnTheCalendarAndTheMenuOpensEachPage() throws Exception {
        startApp();
        assertNotNull(activity.getSupportActionBar());
        assertTrue(page() instanceof CalendarPageFragment);
        assertNotNull(page().getView().findViewById(R.id.gridview));

        // The arrays are parallel, so tapping items[i] must show a page of class pages[i]. The
        // last entry goes back to the calendar, which also covers returning to the start page.
        String[] items = {"Cities", "Quran", "Episodes", "Ramadan calendar"};
        Class<?>[] pages = {CitiesPageFragment.class, QuraanPageFragment.class, EpisodesFragment.class, CalendarPageFragment.class};
        for (int i = 0; i < items.length; i++) {
            AppLauncher.tap(activity, items[i]);
            AppLauncher.settle();
            assertEquals(pages[i], page().getClass());
        }
    }
}

/*
 * Serves one city answer, opens the Cities page from the menu and taps through it by visible text.
 * After each tap it checks which page stands in the frame and how the people rows show their tags.
 * It then checks that back steps out one page at a time until the app closes.
 */
package com.Drabefen.ZainIslamic;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Drabefen.ZainIslamic.Fragment.CitiesPageFragment;
import com.Drabefen.ZainIslamic.Fragment.MasajidPageFragment;
import com.Drabefen.ZainIslamic.Fragment.PeoplePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Cities, their mosques and the mosques' people, and back between them.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest extends AppTest {

    /**
     * Counts the list's child views, so position is a shown row rather than an adapter index.
     */
    View row(int position) {
        return ((ListView) activity.findViewById(android.R.id.list)).getChildAt(position);
    }

    @Test
    public void goesFromTheCitiesToAMosquesPeopleAndBack() throws Exception {
        // Empty has no mosques, Grand has no people, and Noor's two people carry available 1 and
        // 0.
        answers.byPath.put("/api/city/", "{\"objects\": [{\"name\": \"Empty\", \"mosques\": []},"
                + " {\"name\": \"Kuwait\", \"mosques\": [{\"name\": \"Grand\", \"area\": \"Sharq\", \"people\": []},"
                + " {\"name\": \"Noor\", \"area\": \"Oyoun\", \"people\": [{\"name\": \"Ahmad\", \"available\": 1}, {\"name\": \"Khalid\", \"available\": 0}]}]}]}");
        startApp();
        AppLauncher.tap(activity, "Cities");
        AppLauncher.settle();
        // The spinner is hidden once the answer has arrived.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        // A city without mosques opens nothing, so the Cities page stays.
        AppLauncher.tap(activity, "Empty");
        AppLauncher.settle();
        assertTrue(page() instanceof CitiesPageFragment);

        AppLauncher.tap(activity, "Kuwait");
        AppLauncher.settle();
        assertTrue(page() instanceof MasajidPageFragment);
        assertEquals("Oyoun", ((TextView) row(1).findViewById(R.id.area)).getText());
        // Likewise a mosque without people leaves the mosques page in place.
        AppLauncher.tap(activity, "Grand");
        AppLauncher.settle();
        assertTrue(page() instanceof MasajidPageFragment);

        AppLauncher.tap(activity, "Noor");
        AppLauncher.settle();
        assertTrue(page() instanceof PeoplePageFragment);
        assertEquals("Ahmad", ((TextView) row(0).findViewById(R.id.person_name)).getText());
        // Ahmad, available 1, shows only tag1; Khalid, available 0, shows only tag0.
        assertEquals(View.GONE, row(0).findViewById(R.id.tag0_image).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tag1_image).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.tag0_image).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.tag1_image).getVisibility());

        AppLauncher.tap(activity, "back");
        AppLauncher.settle();
        assertTrue(page() instanceof MasajidPageFragment);
        AppLauncher.tap(activity, "back");
        AppLauncher.settle();
        assertTrue(page() instanceof CitiesPageFragment);
        assertFalse(activity.isFinishing());
        // A third back, from the cities page, finishes the activity.
        AppLauncher.tap(activity, "back");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyAnswerShowsTheNoCitiesText() throws Exception {
        // An answer whose objects list is empty shows the no-cities text and still hides the
        // spinner.
        answers.byPath.put("/api/city/", "{\"objects\": []}");
        startApp();
        AppLauncher.tap(activity, "Cities");
        AppLauncher.settle();
        assertEquals(activity.getString(R.string.no_cities), ((TextView) activity.findViewById(R.id.no_cities_tv)).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }
}

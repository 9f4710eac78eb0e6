/*
 * Drives the episodes page against served answers: the latest episodes, a year with two and a year
 * with none, each carrying the ad and the years. The tests check the rows with the ad row, the
 * ad's link, the SMS a choice sends and opening another year. They also cover the toast and dialog
 * for an empty year, a failed answer, an answer landing after the page is left, and a phone
 * without a connection.
 */
package com.Drabefen.ZainIslamic;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.Drabefen.ZainIslamic.Model.Episode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EpisodesFragmentTest extends AppTest {
    /**
     * Every answer carries this block: the ad's image and link and the three years offered.
     */
    static final String META = "\"meta\": {\"ad_image\": \"http://localhost:8765/ad.png\", \"ad_link\": \"https://example.org/ad\", \"year\": [\"2024\", \"2025\", \"2026\"]}";

    /**
     * One episode entry with the fields Episode's JSON constructor reads, plus its year; the
     * question is "Q" and the YouTube id "id", each followed by the number.
     */
    static String episode(String year, int number, boolean showQuestion) {
        return "{\"year\": \"" + year + "\", \"number\": " + number + ", \"question\": \"Q" + number
                + "\", \"choice1\": \"A\", \"choice2\": \"B\", \"choice3\": \"C\", \"thumbnail\": \"http://localhost:8765/t.png\","
                + " \"youtube_id\": \"id" + number + "\", \"show_question\": " + showQuestion + "}";
    }

    @Before
    public void start() throws Exception {
        // Three 2026 episodes, newest first, and only the first asks its question.
        answers.byPath.put("/api/episodes/latest/", "{" + META + ", \"objects\": [" + episode("2026", 3, true) + ", "
                + episode("2026", 2, false) + ", " + episode("2026", 1, false) + "]}");
        answers.byPath.put("/api/episodes/?limit=0&year=2025", "{" + META + ", \"objects\": [" + episode("2025", 2, false) + ", " + episode("2025", 1, false) + "]}");
        answers.byPath.put("/api/episodes/?limit=0&year=2024", "{" + META + ", \"objects\": []}");
        startApp();
    }

    ListAdapter episodes() {
        return ((ListView) activity.findViewById(R.id.episodesListViewIDD)).getAdapter();
    }

    @Test
    public void listsTheLatestWithTheAdAnswersAndOpensAnotherYear() throws Exception {
        AppLauncher.tap(activity, "Episodes");
        AppLauncher.settle();
        // Three episodes plus one ad row, which sits at position 1 with view type 1.
        assertEquals(4, episodes().getCount());
        assertEquals(1, episodes().getItemViewType(1));
        ListView list = (ListView) activity.findViewById(R.id.episodesListViewIDD);
        // The ad row's view is taken straight from the adapter; clicking its image opens the ad
        // link.
        episodes().getView(1, null, list).findViewById(R.id.adImage).performClick();
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/ad", ad.getDataString());

        // B is the second choice of the one shown question; the SMS goes to the short code with
        // the choice's number as its body.
        AppLauncher.tap(activity, "B");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:" + activity.getString(R.string.short_code), sms.getDataString());
        assertEquals("2", sms.getStringExtra("sms_body"));

        // Archive brings up the years; picking 2025 reloads the list.
        AppLauncher.tap(activity, "Archive");
        AppLauncher.settle();
        AppLauncher.tap(activity, "2025");
        AppLauncher.settle();
        // Two 2025 episodes plus the ad row, with episode 2 first.
        assertEquals(3, episodes().getCount());
        assertEquals("2", ((Episode) episodes().getItem(0)).getNumber());
    }

    @Test
    public void anAnswerWithoutEpisodesOffersTheYears() throws Exception {
        // Set before the page first opens, so the empty latest answer is the one it gets.
        answers.byPath.put("/api/episodes/latest/", "{" + META + ", \"objects\": []}");
        AppLauncher.tap(activity, "Episodes");
        AppLauncher.settle();
        AppLauncher.tap(activity, "2024");
        AppLauncher.settle();
        assertEquals("No Episodes for This Year, Choose Another Year", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppLauncher.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2025") != null);
    }

    @Test
    public void aFailedAnswerStopsTheSpinnerAndALateOneFindsThePageGone() throws Exception {
        // Without its path the server answers 404; the answer is kept to be served again below.
        String latest = answers.byPath.remove("/api/episodes/latest/");
        AppLauncher.tap(activity, "Episodes");
        AppLauncher.settle();
        assertEquals("Error, Check your Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayoutEpisodeFragment)).isRefreshing());

        // The page is left before its answer arrives.
        answers.byPath.put("/api/episodes/latest/", latest);
        // No settle between the taps, so the answer arrives after the calendar has replaced the
        // page.
        AppLauncher.tap(activity, "Episodes");
        AppLauncher.tap(activity, "Ramadan calendar");
        AppLauncher.settle();
        assertNotNull(activity.findViewById(R.id.gridview));
    }

    @Test
    public void withoutAConnectionNothingLoads() throws Exception {
        // Every network reports disconnected before the page opens.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo())
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        AppLauncher.tap(activity, "Episodes");
        AppLauncher.settle();
        assertEquals("No Internet Connection, Pull down to Refresh", ShadowToast.getTextOfLatestToast());
        // The list never gets an adapter.
        assertNull(episodes());
    }
}

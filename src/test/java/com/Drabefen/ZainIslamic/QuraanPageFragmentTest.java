/*
 * Drives the Quran page against a canned recitation list and the shared player in MainActivity.mp.
 * One test plays a tapped item and follows the player, the play button's image and the seek bar
 * through pause, resume, seek and stop. A second test leaves the page before its list arrives,
 * then leaves again during playback and checks that the old seek bar stops moving. A third checks
 * the percent and millisecond conversions at both edges.
 */
package com.Drabefen.ZainIslamic;

import android.widget.ImageButton;
import android.widget.SeekBar;

import com.Drabefen.ZainIslamic.Activity.MainActivity;
import com.Drabefen.ZainIslamic.Fragment.QuraanPageFragment;
import com.Drabefen.ZainIslamic.Utility.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuraanPageFragmentTest extends AppTest {

    /**
     * Returns the resource the button's current drawable came from, so the tests can tell the play
     * and pause images apart.
     */
    int image(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsATappedRecitationPausesResumesSeeksAndStops() throws Exception {
        // The reply is keyed by the request path, and each object's path becomes the player's data
        // source once that item is tapped.
        answers.byPath.put("/api/quran/?limit=0", "{\"objects\": [{\"name\": \"Fatiha\", \"path\": \"http://localhost:8765/fatiha.mp3\"},"
                + " {\"name\": \"Ikhlas\", \"path\": \"http://localhost:8765/ikhlas.mp3\"}]}");
        startApp();
        AppLauncher.tap(activity, "Quran");
        AppLauncher.settle();
        ImageButton play = (ImageButton) activity.findViewById(R.id.btn_play);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seek_bar);

        AppLauncher.tap(activity, "Ikhlas");
        AppLauncher.settle();
        assertTrue(MainActivity.mp.isPlaying());
        assertEquals(DataSource.toDataSource("http://localhost:8765/ikhlas.mp3"), shadowOf(MainActivity.mp).getDataSource());
        assertEquals(R.drawable.btn_pause, image(play));
        int progress = seekBar.getProgress();
        assertTrue(progress > 0);
        // Settling again lets playback time pass, so a larger value shows the page keeps advancing
        // the seek bar while playing.
        AppLauncher.settle();
        assertTrue(seekBar.getProgress() > progress);

        play.performClick();
        assertFalse(MainActivity.mp.isPlaying());
        assertEquals(R.drawable.btn_play, image(play));
        play.performClick();
        assertTrue(MainActivity.mp.isPlaying());
        assertEquals(R.drawable.btn_pause, image(play));

        seekBar.setProgress(50);
        ((QuraanPageFragment) page()).onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper();
        // 50 percent of a 60000 ms track gives 30000 ms. This is the same scale as
        // progressToTimer(100, 60000) = 60000 below.
        assertEquals(30000, MainActivity.mp.getCurrentPosition());

        activity.findViewById(R.id.btn_stop).performClick();
        assertFalse(MainActivity.mp.isPlaying());
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void leavingThePageDropsALateListAndStopsFollowingThePlayer() throws Exception {
        answers.byPath.put("/api/quran/?limit=0", "{\"objects\": [{\"name\": \"Fatiha\", \"path\": \"http://localhost:8765/fatiha.mp3\"}]}");
        startApp();
        AppLauncher.tap(activity, "Quran");
        // Leaving before settling means the list reply only arrives after the page is gone.
        AppLauncher.tap(activity, "Ramadan calendar");
        AppLauncher.settle();

        AppLauncher.tap(activity, "Quran");
        AppLauncher.settle();
        AppLauncher.tap(activity, "Fatiha");
        AppLauncher.settle();
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seek_bar);
        // The kept seek bar belongs to the page being left. Its progress must stay fixed across
        // another settle while the shared player keeps playing.
        AppLauncher.tap(activity, "Ramadan calendar");
        AppLauncher.settle();
        int progress = seekBar.getProgress();
        AppLauncher.settle();
        assertTrue(MainActivity.mp.isPlaying());
        assertEquals(progress, seekBar.getProgress());
    }

    @Test
    public void convertsBetweenPositionAndPercentAtTheEdges() {
        Utilities utilities = new Utilities();
        assertEquals(0, (int) utilities.getProgressPercentage(0, 60000));
        assertEquals(100, (int) utilities.getProgressPercentage(60000, 60000));
        assertEquals(0, utilities.progressToTimer(0, 60000));
        assertEquals(60000, utilities.progressToTimer(100, 60000));
    }
}

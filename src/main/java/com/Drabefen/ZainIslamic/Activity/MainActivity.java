package com.Drabefen.ZainIslamic.Activity;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.Drabefen.ZainIslamic.Fragment.CalendarPageFragment;
import com.Drabefen.ZainIslamic.Fragment.CitiesPageFragment;
import com.Drabefen.ZainIslamic.Fragment.EpisodesFragment;
import com.Drabefen.ZainIslamic.Fragment.OnBackPressedListener;
import com.Drabefen.ZainIslamic.Fragment.QuraanPageFragment;
import com.Drabefen.ZainIslamic.R;

/**
 * The app's one activity: hosts the pages in fragmentFrameLayout and opens each from the action
 * bar's menu.
 */
public class MainActivity extends AppCompatActivity {
    public static Typeface ZAIN_FONT;
    /**
     * The one player the Quran page shares, so playback outlives the page's view.
     */
    public static MediaPlayer mp;
    private OnBackPressedListener onBackPressedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ZAIN_FONT = Typeface.createFromAsset(getAssets(), "fonts/Zain.ttf");
        if (mp == null)
            mp = new MediaPlayer();
        if (savedInstanceState == null)
            replaceFragment(new CalendarPageFragment());
    }

    /**
     * Shows the given page. The back listener of the page being left is dropped; a page that
     * handles back registers its own as it creates its view.
     */
    public void replaceFragment(Fragment fragment) {
        onBackPressedListener = null;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentFrameLayout, fragment).commit();
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    public void onBackPressed() {
        if (onBackPressedListener != null)
            onBackPressedListener.doBack();
        else
            super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_calendar:
                replaceFragment(new CalendarPageFragment());
                return true;
            case R.id.menu_cities:
                replaceFragment(new CitiesPageFragment());
                return true;
            case R.id.menu_quraan:
                replaceFragment(new QuraanPageFragment());
                return true;
            case R.id.menu_episodes:
                replaceFragment(EpisodesFragment.newInstance("1"));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

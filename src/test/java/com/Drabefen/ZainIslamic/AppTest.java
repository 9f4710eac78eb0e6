package com.Drabefen.ZainIslamic;

import android.support.v4.app.Fragment;

import com.Drabefen.ZainIslamic.Activity.MainActivity;
import com.Drabefen.ZainIslamic.Utility.Cache;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.IOException;

/**
 * Starts the app as the launcher does, against the answers that each test serves.
 */
public abstract class AppTest {
    protected Answers answers;
    protected MainActivity activity;

    @Before
    public void serve() throws IOException {
        answers = new Answers();
    }

    @After
    public void stop() {
        answers.close();
    }

    protected void startApp() throws InterruptedException {
        // A new process starts with an empty memory cache.
        Cache.getInstance().getLru().evictAll();
        AppLauncher.host();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppLauncher.settle();
    }

    protected Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentFrameLayout);
    }
}

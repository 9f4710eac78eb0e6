package com.Drabefen.ZainIslamic;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Drabefen.ZainIslamic.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host here, Robolectric, on a phone's screen, and prints what the screen
 * shows. It is kept out of the default test run: start it with
 * mvn -q test -Dtest=AppLauncher [-Dtaps="Cities;NAME;back"]
 * Each tap, in turn, names an action bar menu item, a text on the screen (its view, or the list
 * row that shows it, is tapped), or "back"; the screen is printed again after each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AppLauncher {
    private static int toastsSeen;

    @Test
    public void start() throws InterruptedException {
        host();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        print(activity, "start");
        for (String tap : System.getProperty("taps", "").split(";")) {
            if (!tap.trim().isEmpty()) {
                tap(activity, tap.trim());
                settle();
                print(activity, tap.trim());
            }
        }
    }

    /**
     * Does the host's part that a device does by itself.
     */
    public static void host() {
        // Robolectric's player plays a source only once it is told its length: one minute each.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A device names its networks' types; Robolectric's leave them without a name.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo network : connectivity.getAllNetworkInfo())
            ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
    }

    /**
     * Lets the main looper run for two seconds of the app's time while the server answers.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    public static void tap(MainActivity activity, String tap) {
        if (tap.equals("back")) {
            activity.onBackPressed();
            return;
        }
        // The items that the activity puts in its action bar's menu.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(tap)) {
                shadowOf(activity).clickMenuItem(menu.getItem(i).getItemId());
                return;
            }
        }
        for (View root : roots(activity)) {
            View view = find(root, tap);
            if (view != null) {
                click(view);
                return;
            }
        }
        throw new AssertionError("nothing on the screen shows " + tap);
    }

    static List<View> roots(MainActivity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                roots.add(dialog.getWindow().getDecorView());
        return roots;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)
                || text.equals(String.valueOf(view.getContentDescription())))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * A clickable view is clicked; any other is tapped as the list row that holds it.
     */
    static void click(View view) {
        for (View child = view; !view.isClickable() && child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    static void print(MainActivity activity, String step) {
        System.out.println("--- " + step);
        for (View root : roots(activity))
            print(root, "");
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (activity.isFinishing())
            System.out.println("(the app has closed)");
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null)
            System.out.println("opens: " + started.toUri(0));
    }

    /**
     * Prints each visible text; a list's rows one a line, a grid's cells a row of it a line, each
     * with the name of the background that marks it.
     */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            int columns = view instanceof GridView ? ((GridView) view).getNumColumns() : 1;
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < list.getChildCount(); i++) {
                String texts = texts(list.getChildAt(i)).trim();
                line.append(texts.isEmpty() ? "-" : texts).append(mark(list.getChildAt(i).getBackground())).append("\t");
                if ((i + 1) % columns == 0 || i == list.getChildCount() - 1) {
                    System.out.println(indent + "| " + line.toString().trim());
                    line.setLength(0);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        } else if (view instanceof SeekBar) {
            System.out.println(indent + "seek bar: " + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println(indent + "[" + view.getContentDescription() + mark(((ImageView) view).getDrawable()) + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
    }

    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            return ((TextView) view).getText() + " ";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
        else if (view instanceof ImageView)
            texts.append(view.getContentDescription() == null ? "" : "[" + view.getContentDescription() + "]")
                    .append(mark(((ImageView) view).getDrawable())).append(" ");
        return texts.toString();
    }

    /**
     * The name of the art a drawable was made from, or "image" for one loaded from elsewhere.
     */
    static String mark(Drawable drawable) {
        if (drawable == null)
            return "";
        int id = shadowOf(drawable).getCreatedFromResId();
        return "<" + (id <= 0 ? "image" : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id)) + ">";
    }
}

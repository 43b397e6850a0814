package br.com.f3.urbestaxi;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import br.com.f3.urbestaxi.activities.MainActivity;
import br.com.f3.urbestaxi.activities.SplashActivity;
import updateserver.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as its launcher does: the splash, then the screen it hands over to. */
public final class App {

    /** A loopback address where nothing listens, so update checks fail fast. */
    public static final String NO_SERVER = "http://localhost:9/taximobile";

    private App() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Writes an update script with that modification time, which is the version the stand-in gives. */
    public static String script(File folder, String sql, long time) throws IOException {
        File script = new File(folder, "update.sql");
        Files.write(script.toPath(), sql.getBytes(StandardCharsets.UTF_8));
        script.setLastModified(time);
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss 'BRST' yyyy", Locale.ENGLISH).format(new Date(script.lastModified()));
    }

    /** The app's PREF_TARIFA preferences, where DBFile keeps its update state. */
    public static SharedPreferences prefs() {
        return context().getSharedPreferences("PREF_TARIFA", Context.MODE_PRIVATE);
    }

    public static int notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    public static String url(UpdateServer server) {
        return "http://localhost:" + server.getPort() + "/taximobile";
    }

    /** Idles the main looper, letting background tasks run, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The list of that id once its adapter is set and its rows laid out. */
    public static ListView list(Activity activity, int id) {
        waitFor(() -> activity.findViewById(id) != null && ((ListView) activity.findViewById(id)).getAdapter() != null);
        ListView list = activity.findViewById(id);
        ShadowLooper.idleMainLooper();
        return list;
    }

    /** The row view the list shows at that position (the tests' screen is tall enough for all). */
    public static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Selects a tab of the main screen as a tap on it does, and lets its list load. */
    public static void selectTab(MainActivity main, int position) {
        main.getSupportActionBar().getTabAt(position).select();
        // Robolectric draws no frames, so the pager's smooth scroll ends when asked, as frames do
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewPager pager = main.findViewById(R.id.container);
        pager.computeScroll();
        pager.computeScroll();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the action bar's search item and returns its text field. */
    public static EditText openSearch(Activity activity) {
        activity.findViewById(102).performClick();
        return activity.findViewById(R.id.texSearch);
    }

    /** The number of the call the activity started, or null when it started none. */
    public static String call(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        return intent.getDataString();
    }

    /**
     * Starts SplashActivity against the given update server, keeps each text its tviMessage shows
     * (the last is the empty one of the end) and returns the intent it starts.
     */
    public static Intent runSplash(String updateUrl, List<String> messages) {
        prefs().edit().putString("updateUrl", updateUrl).commit();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        ((TextView) splash.get().findViewById(R.id.tviMessage)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                messages.add(s.toString());
            }
        });
        splash.start().postCreate(null).resume().visible();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The app from its start: the splash, then MainActivity with its first list loaded. */
    public static ActivityController<MainActivity> start(String updateUrl) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, runSplash(updateUrl, new ArrayList<>())).setup().visible();
        list(main.get(), R.id.lvi_linhas_todas);
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // the CALL_PHONE request
        }
        return main;
    }
}

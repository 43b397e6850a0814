package br.com.f3.urbestaxi;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import br.com.f3.urbestaxi.activities.MainActivity;
import br.com.f3.urbestaxi.activities.SplashActivity;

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

    /**
     * Starts SplashActivity against the given update server, keeps each text its tviMessage shows
     * (the last is the empty one of the end) and returns the intent it starts.
     */
    public static Intent runSplash(String updateUrl, List<String> messages) {
        context().getSharedPreferences("PREF_TARIFA", Context.MODE_PRIVATE).edit()
                .putString("updateUrl", updateUrl).commit();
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
        waitFor(() -> {
            ListView all = main.get().findViewById(br.com.f3.urbestaxi.activities.R.id.lvi_linhas_todas);
            return all != null && all.getAdapter() != null;
        });
        return main;
    }
}

/*
 * Checks the periodic update check. MainActivity sets a half-day repeating alarm and enables the
 * boot receiver, and sending the alarm's pending intent leads to SampleSchedulingService being
 * started, which applies the served script. Robolectric neither fires alarms nor runs started
 * services by itself, so fireAlarm plays that chain by hand, and RulesTest reuses it. After a boot
 * broadcast the alarm is set again, and cancelling it also disables the boot receiver.
 */
package br.com.f3.urbestaxi;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import br.com.f3.urbestaxi.bo.autoupdate.SampleAlarmReceiver;
import br.com.f3.urbestaxi.bo.autoupdate.SampleBootReceiver;
import br.com.f3.urbestaxi.bo.autoupdate.SampleSchedulingService;
import updateserver.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) App.context().getSystemService(Context.ALARM_SERVICE));
    }

    static int bootReceiverState() {
        return App.context().getPackageManager().getComponentEnabledSetting(
                new ComponentName(App.context(), SampleBootReceiver.class));
    }

    /** Fires the scheduled alarm and runs the service its receiver starts. */
    static void fireAlarm() throws Exception {
        // An alarm must already be scheduled, as App.start does, or there is nothing to send.
        alarms().peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        // The broadcast only records a service start. The test then builds that service itself and
        // runs its handleIntent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SampleSchedulingService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(SampleSchedulingService.class, service).create().handleIntent();
    }

    @Test
    public void theAlarmSetByTheMainScreenRunsTheUpdateAndBootSetsItAgain() throws Exception {
        App.start(App.NO_SERVER);
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarms().peekNextScheduledAlarm().getIntervalMs());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());

        String version = App.script(folder.getRoot(), UpdateTest.SQL, 1482668430000L);
        UpdateServer server = new UpdateServer(folder.getRoot(), 0);
        // The service reads the update URL from preferences when it runs, so pointing it at the
        // live server after start is enough.
        App.prefs().edit().putString("updateUrl", App.url(server)).commit();
        try {
            fireAlarm();
        } finally {
            server.stop();
        }
        // The applied version is the file-time text App.script returned, and one notification is
        // expected.
        assertEquals(version, App.prefs().getString("localVersion", null));
        assertEquals(1, App.notifications());

        AlarmManager alarmManager = (AlarmManager) App.context().getSystemService(Context.ALARM_SERVICE);
        // The alarm is removed first, so the next peek can only see the one the boot broadcast
        // sets.
        alarmManager.cancel(alarms().peekNextScheduledAlarm().operation);
        App.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarms().peekNextScheduledAlarm().getIntervalMs());

        SampleAlarmReceiver receiver = new SampleAlarmReceiver();
        receiver.setAlarm(App.context());
        // cancelAlarm clears the alarm and also disables the boot receiver, so a later boot
        // broadcast would not reach it.
        receiver.cancelAlarm(App.context());
        assertNull(alarms().peekNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
    }
}

package br.com.f3.urbestaxi.bo.autoupdate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import br.com.f3.urbestaxi.bean.Constants;

import java.util.Calendar;

/**
 * When the alarm fires, this WakefulBroadcastReceiver receives the broadcast Intent 
 * and then starts the IntentService {@code SampleSchedulingService}.
 */
public class SampleAlarmReceiver extends WakefulBroadcastReceiver {
    // The app's AlarmManager, which provides access to the system alarm services.
    private AlarmManager alarmMgr;
    // The pending intent that is triggered when the alarm fires.
    private PendingIntent alarmIntent;

    public SampleAlarmReceiver() {
		super();
	}

	@Override
    public void onReceive(Context context, Intent intent) {
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, new Intent(context, SampleSchedulingService.class));
    }

    /**
     * Sets a repeating alarm that fires every 12 hours. When the
     * alarm fires, the app broadcasts an Intent to this WakefulBroadcastReceiver.
     * @param context
     */
    public void setAlarm(Context context) {
        // Get the AlarmManager service
        alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SampleAlarmReceiver.class);
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 8:30 a.m. is computed here but the alarm below does not use it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 30);

        // Starts right away and repeats every 12 hours.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, 0, Constants.CHECK_UPDATE_TIME, alarmIntent);

		// Enable {@code SampleBootReceiver}.
		ComponentName receiver = new ComponentName(context, SampleBootReceiver.class);
		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
    }

    /**
     * Cancels the repeating alarm.
     * @param context
     */
    public void cancelAlarm(Context context) {
    	// If the alarm has been set, cancel it.
    	if (alarmMgr!= null) {
    		alarmMgr.cancel(alarmIntent);
    	}

        // Disable {@code SampleBootReceiver}.
        ComponentName receiver = new ComponentName(context, SampleBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver, 
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 
		        PackageManager.DONT_KILL_APP);
    }
}

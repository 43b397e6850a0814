package br.com.f3.urbestaxi.bo.autoupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Boot receiver that {@code SampleAlarmReceiver} enables when the alarm is set and
 * disables when the alarm is cancelled. After boot it sets the alarm again.
 */
public class SampleBootReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
        new SampleAlarmReceiver().setAlarm(context);
    }
}

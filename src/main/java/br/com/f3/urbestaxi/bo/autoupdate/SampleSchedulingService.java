package br.com.f3.urbestaxi.bo.autoupdate;

import android.app.IntentService;
import android.content.Intent;

/**
 * {@code IntentService} started by {@code SampleAlarmReceiver} when the alarm fires.
 * It does no work.
 */
public class SampleSchedulingService extends IntentService {

	public SampleSchedulingService() {
		super("SchedulingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}
}

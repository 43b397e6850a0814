package br.com.f3.urbestaxi.bo.autoupdate;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * {@code IntentService} started by {@code SampleAlarmReceiver} when the alarm fires.
 * It runs the update check through DBFile, unless one is running or the last began less than
 * five minutes ago, and then releases the wake lock.
 */
public class SampleSchedulingService extends IntentService {

	public SampleSchedulingService() {
		super("SchedulingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			DBFile dbFile = new DBFile(this);
			if (!DBFile.updatingVersion && !dbFile.skipInterval()) {
				DBFile.updatingVersion = true;
				dbFile.checkUpdate();
				dbFile.get();
			}
		} catch (Exception e) {
			Log.e("F3-URBES", "SCHEDULED UPDATE ERROR", e);
		} finally {
			SampleAlarmReceiver.completeWakefulIntent(intent);
		}
	}
}

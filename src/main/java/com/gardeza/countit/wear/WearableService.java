/*
 * Receives messages from a wearable and applies the counter values they carry on the phone. Only
 * the /counter/message path is handled: its payload gives a counter id and current value, which
 * are stored before the widget is refreshed and a broadcast sent.
 */
package com.gardeza.countit.wear;

import android.text.TextUtils;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.gardeza.commons.Log;
import com.gardeza.commons.utils.IntentCreator;
import com.gardeza.countit.ActivityUtils;
import com.gardeza.countit.database.LogEvent;
import com.gardeza.countit.managers.CounterManager;

/**
 * Service that listens to Wearable messages.
 */
public class WearableService extends WearableListenerService {

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.d(this, "onCreate");
	}

	@Override
	public void onMessageReceived(MessageEvent event) {
		super.onMessageReceived(event);
		Log.d(this, "onMessageReceived event=" + event);
		if (TextUtils.equals(event.getPath(), "/counter/message")) {
			// The sender must have serialized a DataMap holding extra_id as an int and
			// extra_current as a double.
			DataMap content = DataMap.fromByteArray(event.getData());

			Log.d(this, "content=" + content);
			// Every value from the watch is logged as an increment, whatever number it carries.
			LogEvent.EventType eventType = LogEvent.EventType.INCREMENT;

			CounterManager.getInstance(getApplicationContext()).updateCounterValue(
					content.getInt("extra_id"),
					content.getDouble("extra_current"),
					true,
					eventType, LogEvent.EventSource.WEAR);
			ActivityUtils.updateWidget(getApplicationContext());
			sendBroadcast(IntentCreator.createCounterUpdatedIntent(content.getInt("extra_id"),
					content.getDouble("extra_current")));
		}
	}
}

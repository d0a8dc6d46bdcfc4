/*
 * Runs all automations whenever this receiver gets a broadcast.
 */
package com.gardeza.countit.automation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardeza.countit.managers.AutomationManager;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are not read.
        AutomationManager.getInstance(context).executeAutomations();
    }
}

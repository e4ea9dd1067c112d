/*
 * Turns a fired alarm into a notification, passing the finished-levels extra to Notifier.notify,
 * or false when the intent lacks it.
 */
package com.dormerio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dormerio.util.Notifier;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Notifier.notify(context, intent.getBooleanExtra(Notifier.FINISHED_LEVELS, false));
    }
}

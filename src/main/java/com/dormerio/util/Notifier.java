/*
 * Builds the app's two kinds of notification and schedules the daily reminder that leads to one of
 * them. setNotifier arms a one-shot alarm that AlarmReceiver turns into a call to notify, and
 * notify picks the text and the tap target from finishedLevels.
 */
package com.dormerio.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dormerio.AlarmReceiver;
import com.dormerio.MainActivity;
import com.dormerio.R;

public class Notifier {

    public static final String FINISHED_LEVELS = "finished_levels";
    public static final long FINISHED_LEVELS_NOTIFICATION_INTERVAL = AlarmManager.INTERVAL_DAY * 3;

    // Each launch replaces the reminder alarm, so it pushes it back a day
    public static void setNotifier(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The intent carries no FINISHED_LEVELS extra, so the alarm it fires always produces the
        // plain reminder.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 34547,
                new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    public static void notify(Context context, boolean finishedLevels) {
        Intent intent = new Intent(context, MainActivity.class);
        if (finishedLevels) intent.putExtra("link", Util.FinishedLevelsPage);
        // The request code and the notification id both follow the kind, so the two kinds keep
        // separate PendingIntents and separate notifications even though their intents differ only
        // in extras. A second notification of the same kind replaces the first.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, finishedLevels ? 1 : 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(finishedLevels ? R.string.levels_finished : R.string.reminder))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(finishedLevels ? 1 : 0, notification);
    }
}

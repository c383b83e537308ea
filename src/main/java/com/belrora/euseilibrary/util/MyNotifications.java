/*
 * Schedules local notifications for full hearts, coins and an expired timeout. Each kind has a
 * fixed id that serves as the notification id, the alarm's request code and the switch key in both
 * buildNotification and NotificationPublisher. The schedule methods build the notification at once
 * and hand it to an AlarmManager alarm. When the alarm fires, NotificationPublisher sets that
 * kind's preference flag and posts the notification. clearNotificationFlags resets the flags, and
 * cancelAllNotifications removes notifications already shown.
 */
package com.belrora.euseilibrary.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.belrora.euseilibrary.activities.SplashActivity;
import com.belrora.hangman.R;

public abstract class MyNotifications {

    public static void scheduleHeartsFull(Context context, double timeToNotify) {
        // Below Android 5.0 nothing is scheduled, and the call is silently ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // 789789 must match the cases in buildNotification and NotificationPublisher; changing it
        // in one place only leaves the text and flag unset.
        int notificationId = 789789;
        // Built at schedule time, so the text uses the locale current when scheduling, not when
        // the alarm fires.
        Notification notification = buildNotification(context, notificationId);
        scheduleAlarm(context, notificationId, notification, timeToNotify);
    }

    public static void scheduleCredits(Context context, double timeToNotify) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        int notificationId = 123123;
        Notification notification = buildNotification(context, notificationId);
        scheduleAlarm(context, notificationId, notification, timeToNotify);
    }

    public static void scheduleTimeoutExpired(Context context, double timeToNotify) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        int notificationId = 456456;
        Notification notification = buildNotification(context, notificationId);
        scheduleAlarm(context, notificationId, notification, timeToNotify);
    }

    private static Notification buildNotification(Context context, int notificationId) {
        String packageName = context.getPackageName();
        // Looks up strings by name; a missing resource gives id 0, and getString then throws
        // Resources.NotFoundException.
        int rId = context.getResources().getIdentifier("notification_play_now", "string", packageName);
        String text = context.getString(rId);
        String contentText = "";

        // An id with no case keeps an empty content text under the shared title.
        switch (notificationId) {
            case 789789:
                rId = context.getResources().getIdentifier("notification_hearts_full", "string", packageName);
                contentText = context.getString(rId);
                break;
            case 456456:
                rId = context.getResources().getIdentifier("notification_timeout", "string", packageName);
                contentText = context.getString(rId);
                break;
            case 123123:
                rId = context.getResources().getIdentifier("notification_coins", "string", packageName);
                contentText = context.getString(rId);
                break;
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(text)
                .setContentText(contentText)
                .setAutoCancel(true);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, SplashActivity.class);

        // The stack builder object will contain an artificial back stack for the started Activity.
        // This ensures that navigating backward from the Activity leads out of your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(SplashActivity.class);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means every kind shares one content
        // PendingIntent, which opens SplashActivity with its parent stack.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);

        return notificationBuilder.build();
    }

    private static void scheduleAlarm(Context context, int notificationId, Notification notification, double timeToNotify) {
        // The cast applies before the multiplication, so fractions are dropped: 90.7 seconds
        // becomes 90, then 90000 ms from now on the since-boot clock.
        long futureInMillis = SystemClock.elapsedRealtime() + (int) timeToNotify * 1000;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra("NOTIFICATION_ID", notificationId);
        notificationIntent.putExtra("NOTIFICATION", notification);
        // Using the notification id as request code gives each kind its own PendingIntent, so
        // scheduling the same kind again replaces its pending alarm and its extras instead of
        // adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME does not wake the device, so a sleeping device gets the alarm at its
        // next wake; alarms set this way are lost on reboot.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, futureInMillis, pendingIntent);
    }

    public static void clearNotificationFlags(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same keys that NotificationPublisher sets to true, one per notification kind.
        editor.putBoolean("isHeartsFull", false);
        editor.putBoolean("isTimeoutExpired", false);
        editor.putBoolean("hasCreditsToGain", false);
        // commit writes synchronously, so the flags are stored before this method returns.
        editor.commit();
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Static nested class so the system can create it by class name when the alarm broadcast
     * arrives.
     */
    public static class NotificationPublisher extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = intent.getParcelableExtra("NOTIFICATION");
            // A missing id reads as 0, which sets no flag, and the notification is still posted
            // under id 0.
            int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            switch (notificationId) {
                case 789789:
                    editor.putBoolean("isHeartsFull", true);
                    break;
                case 456456:
                    editor.putBoolean("isTimeoutExpired", true);
                    break;
                case 123123:
                    editor.putBoolean("hasCreditsToGain", true);
                    break;
            }

            // The flag is saved before the notification is posted, so anything opened from the
            // notification already sees it.
            editor.commit();
            notificationManager.notify(notificationId, notification);
        }
    }
}

/*
 * Schedules each notification type through MyCallbacks and fires its alarm with the shadow
 * AlarmManager. It then checks the flag left in the default shared preferences and the title and
 * text of the posted notification. It also checks that two types keep separate alarms, and that
 * MyNotifications clears all three flags and cancels posted notifications.
 */
package com.belrora.euseilibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.belrora.euseilibrary.util.MyCallbacks;
import com.belrora.euseilibrary.util.MyNotifications;
import com.belrora.hangman.R;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** Each notification is scheduled, fires, sets its flag and shows its text. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.class)
public class NotificationsTest {
    private AppActivity game;
    private AlarmManager alarms;
    private NotificationManager notifications;
    private SharedPreferences prefs;

    @Before
    public void startGame() {
        game = NativeGame.start();
        alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(game);
    }

    private void fire(Runnable schedule, String flag, int text) {
        // Flags and notifications from an earlier call are removed first, so the flag and the
        // notification at index 0 come from this schedule.
        MyNotifications.clearNotificationFlags(game);
        notifications.cancelAll();
        long now = SystemClock.elapsedRealtime();
        schedule.run();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The argument 30 is expected to schedule the alarm 30000 ms ahead, give or take one
        // second.
        assertEquals(now + 30000, alarm.getTriggerAtMs(), 1000);
        shadowOf(alarms).fireAlarm(alarm);
        // The alarm's broadcast is handled on the main looper, so the looper is idled before the
        // flag and the notification are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(flag, prefs.getBoolean(flag, false));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(game.getString(R.string.notification_play_now),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(game.getString(text), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void eachNotificationSetsItsFlagAndText() {
        fire(() -> MyCallbacks.scheduleNotificationHeartsFull(30), "isHeartsFull", R.string.notification_hearts_full);
        fire(() -> MyCallbacks.scheduleNotificationCredits(30), "hasCreditsToGain", R.string.notification_coins);
        fire(() -> MyCallbacks.scheduleNotificationTimeoutExpired(30), "isTimeoutExpired", R.string.notification_timeout);
    }

    @Test
    public void twoTypesScheduledTogetherBothStay() {
        MyCallbacks.scheduleNotificationHeartsFull(30);
        MyCallbacks.scheduleNotificationCredits(60);
        // Scheduling a second type is expected not to replace the first type's alarm.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void flagsClearAndNotificationsCancel() {
        fire(() -> MyCallbacks.scheduleNotificationCredits(30), "hasCreditsToGain", R.string.notification_coins);
        // The other two flags are set by hand so that clearing is checked on all three.
        prefs.edit().putBoolean("isHeartsFull", true).putBoolean("isTimeoutExpired", true).commit();

        MyNotifications.clearNotificationFlags(game);
        MyNotifications.cancelAllNotifications(game);

        // With a default of true, a removed key would fail here, so each flag is expected to be
        // written as false.
        assertFalse(prefs.getBoolean("isHeartsFull", true));
        assertFalse(prefs.getBoolean("hasCreditsToGain", true));
        assertFalse(prefs.getBoolean("isTimeoutExpired", true));
        assertEquals(0, shadowOf(notifications).size());
    }
}

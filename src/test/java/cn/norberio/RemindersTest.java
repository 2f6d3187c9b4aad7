/*
 * Exercises reminder scheduling and delivery. AlarmService reads the stored time and arms an alarm
 * whose broadcast reaches MyReceiver. The receiver posts notifications for things due today or
 * within the notice days before, taking sound and vibration from the "setting" preferences. The
 * helpers write preferences, run the service, fire the broadcast and collect the posted
 * notifications after idling the main looper.
 */
package cn.norberio;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import cn.norberio.entity.ThingsModel;
import cn.norberio.receiver.MyReceiver;
import cn.norberio.service.AlarmService;
import cn.norberio.tools.MyDateUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test JVM runs in China's time zone, the one the app takes "today" in. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Handles only String and Boolean values; commit writes synchronously, so the service and
     * receiver read the new value right away.
     */
    private void set(String key, Object value) {
        android.content.SharedPreferences.Editor editor = app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            editor.putBoolean(key, (Boolean) value);
        }
        editor.commit();
    }

    /**
     * Creates the service and delivers one start command, then returns the next armed alarm, or
     * null when none is armed.
     */
    private ShadowAlarmManager.ScheduledAlarm armAt(String time) {
        set("time", time);
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private List<Notification> fire() {
        app.sendBroadcast(new Intent(MyReceiver.MY_ALARM_ACTION));
        return notifications();
    }

    /**
     * Idling the main looper lets a pending broadcast run before the notifications are read.
     */
    private List<Notification> notifications() {
        shadowOf(Looper.getMainLooper()).idle();
        return new ArrayList<Notification>(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications());
    }

    /**
     * Dates are offsets from the app's own today, so the tests hold on any run date.
     */
    private static void thing(String name, int daysAhead) {
        String date = LocalDate.parse(MyDateUtil.getNowDate()).plusDays(daysAhead).toString();
        AppRun.db().addThing(new ThingsModel(1, 1, name, date, 1, 0, 0, 0));
    }

    @Test
    public void theServiceArmsOneAlarmForATimeStillAheadToday() throws Exception {
        // Midnight has already passed, so nothing is armed; arming 23:58 and then 23:59 leaves a
        // single alarm, set at the later time.
        assertNull(armAt("00:00"));
        armAt("23:58");
        ShadowAlarmManager.ScheduledAlarm alarm = armAt("23:59");
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(MyDateUtil.getLongTime("23:59"), alarm.getTriggerAtMs());
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's pending intent broadcasts ALARM_ACTION explicitly to MyReceiver.
        assertEquals("ALARM_ACTION", broadcast.getAction());
        assertEquals(MyReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void theAlarmNotifiesThingsDueTodayOrInTheDaysBefore() throws Exception {
        thing("Today", 0);
        thing("Tomorrow", 1);
        thing("Later", 3);
        // Sending the armed pending intent uses the real delivery path; with the default notice of
        // one day, the things due today and tomorrow notify and the one three days ahead does not.
        armAt("23:59").operation.send();
        List<Notification> shown = notifications();
        assertEquals(2, shown.size());
        List<String> texts = new ArrayList<String>();
        for (Notification notification : shown) {
            assertEquals("ontime", notification.extras.getString(Notification.EXTRA_TITLE));
            texts.add(notification.extras.getString(Notification.EXTRA_TEXT));
            // Each notification's tap intent carries the same thing name that its text reports.
            String name = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("name");
            assertEquals(name + " is near (date type 1)", notification.extras.getString(Notification.EXTRA_TEXT));
        }
        assertTrue(texts.contains("Today is near (date type 1)") && texts.contains("Tomorrow is near (date type 1)"));
    }

    @Test
    public void soundAndVibrationFollowTheSettings() throws Exception {
        thing("Today", 0);
        Notification notification = fire().get(0);
        // By default the sound is the default ringtone and vibration is on.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), notification.sound);
        assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults & Notification.DEFAULT_VIBRATE);

        set("ringUri", "none");
        set("vibrate", false);
        notification = fire().get(0);
        // A ringUri of "none" removes the sound and a false vibrate setting clears the vibrate
        // bit; any other ringUri is parsed as the sound.
        assertNull(notification.sound);
        assertEquals(0, notification.defaults & Notification.DEFAULT_VIBRATE);

        set("ringUri", "content://media/internal/audio/media/7");
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), fire().get(0).sound);
    }

    @Test
    public void bootStartsTheAlarmServiceAgain() {
        // A boot-completed broadcast starts AlarmService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}

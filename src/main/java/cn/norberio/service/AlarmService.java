/*
 * Schedules the next daily reminder: it reads the "time" setting, 07:00 by default, turns it into
 * a timestamp for today and, if that moment has not yet passed, sets a one-shot RTC alarm that
 * broadcasts MY_ALARM_ACTION to MyReceiver. If today's time has already passed, this call
 * schedules nothing.
 */
package cn.norberio.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.norberio.receiver.MyReceiver;
import cn.norberio.tools.MyDateUtil;

public class AlarmService extends Service {

    private SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sharedPreferences = getSharedPreferences("setting",
                MODE_PRIVATE);

        String timeStr = sharedPreferences.getString("time", "07:00");
        long time = MyDateUtil.getLongTime(timeStr);
        // getLongTime returns 0 for bad input, which is always in the past, so no alarm is set in
        // that case.
        if (time >= System.currentTimeMillis()) {
            AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent i = new Intent(this, MyReceiver.class);
            i.setAction(MyReceiver.MY_ALARM_ACTION);
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);

            // Drops any alarm set earlier with a matching PendingIntent before the new time is
            // set.
            alarm.cancel(pi);

            // RTC does not wake the device; the broadcast is delivered at the next wake-up after
            // that time.
            alarm.set(AlarmManager.RTC, time, pi);
        }

        return super.onStartCommand(intent, flags, startId);
    }


}

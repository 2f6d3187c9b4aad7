/*
 * Handles two broadcasts: after boot it starts AlarmService, and for an action beginning with
 * MY_ALARM_ACTION it posts one notification for each upcoming thing. The alarm path refreshes the
 * database, asks it for things within the "beforeDays" setting, and builds each notification using
 * the sound and vibration choices in the "setting" preferences. Each notification and its tap
 * intent are keyed by the thing's id, so a later alarm replaces a thing's earlier notice instead
 * of adding another.
 */
package cn.norberio.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;

import cn.norberio.activity.DetailActivity;
import cn.norberio.db.DbHelper;
import cn.norberio.entity.ThingsModel;
import cn.norberio.ontime.R;
import cn.norberio.service.AlarmService;
import cn.norberio.tools.ToolVariable;

import java.util.List;

public class MyReceiver extends BroadcastReceiver {

    private SharedPreferences sharedPreferences;

    //提醒
    private NotificationManager notificationManager;

    private DbHelper dbHelper;

    private List<PendingIntent> pendingIntentList;


    /**
     * Base action name; AlarmService sets exactly this action on its alarm intent.
     */
    public static String MY_ALARM_ACTION = "ALARM_ACTION";


    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent must carry an action; boot completion and the alarm are the two cases
        // handled.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent start = new Intent(context, AlarmService.class);
            context.startService(start);
        }else if (intent.getAction().startsWith(MY_ALARM_ACTION)) {
            dealAlarm(context);
        }

    }

    protected String getResString(Context context, int id) {
        return context.getResources().getString(id);
    }


    //处理闹铃响了
    private void dealAlarm(Context context) {
        sharedPreferences = context.getSharedPreferences("setting",
                Context.MODE_PRIVATE);

        dbHelper = new DbHelper(context, ToolVariable.getDatabaseName(), null, DbHelper.DB_VERSION);

        // refreshAll runs before the query, so getComingDate sees any updates it makes.
        dbHelper.refreshAll();

        //获得接近的 日期
        int days = sharedPreferences.getInt("beforeDays", 1);
        // days is the "beforeDays" setting, 1 if it was never saved, and is the window passed to
        // the upcoming-things query.
        List<ThingsModel> lists = dbHelper.getComingDate(days);

        // Template filled for each thing by String.format with its name and date type.
        String contentModel = getResString(context, R.string.notification_content_text);


        // A null or empty list posts nothing.
        if (lists != null && lists.size() > 0) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            for (ThingsModel thing : lists) {
                Intent mIntent = DetailActivity.actionStart(context, thing);
                // Using the thing id as the request code keeps each PendingIntent distinct; with
                // flags 0, an existing one with the same id and intent is reused and keeps its old
                // extras.
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(context, thing.getId(), mIntent, 0);

                //设置notification
                String contentTitle = getResString(context, R.string.app_name);
                String contentText = String.format(contentModel,
                        thing.getName(), thing.getDateType());

                Notification notification = new Notification.Builder(context)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .build();

                //根据设置 设置动作
                String ringUriStr = sharedPreferences.getString("ringUri", null);
                // Vibration is on unless the setting turns it off.
                boolean vibrate = sharedPreferences.getBoolean("vibrate", true);

                //闪光
                notification.defaults |= Notification.DEFAULT_LIGHTS;
                if (vibrate) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
                //是否可以清除
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // FLAG_INSISTENT repeats the sound until the notice is dealt with;
                // FLAG_AUTO_CANCEL removes it when tapped.
                notification.flags |= Notification.FLAG_INSISTENT;


                // ringUri setting: unset means the default ringtone, the literal "none" means
                // silent, and any other value is parsed as a sound Uri.
                Uri soundUri;
                if (ringUriStr == null) {
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                } else if (ringUriStr.equals("none")) {
                    soundUri = null;
                } else {
                    soundUri = Uri.parse(ringUriStr);
                }
                notification.sound = soundUri;

                // Posting with the same id as an earlier alarm replaces that notification.
                notificationManager.notify(thing.getId(), notification);

            }


        }


    }


}

/*
 * Drives the main screen's left drawer and the screens its rows open, and checks both what each
 * screen shows and what it writes to the "setting" preferences file. Each test starts the app,
 * opens the drawer and taps a row, then works inside the activity that row starts. Some screens
 * are handled directly; others run as a started-for-result round trip that returns to the main
 * screen. Stored preference values are read back after each interaction, so a wrong key or format
 * fails a test as surely as a wrong view does.
 */
package cn.norberio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.norberio.activity.AboutActivity;
import cn.norberio.activity.DetailActivity;
import cn.norberio.activity.MainFragmentActivity;
import cn.norberio.activity.SettingActivity;
import cn.norberio.activity.ThemeSettingActivity;
import cn.norberio.ontime.R;
import cn.norberio.service.AlarmService;

import static cn.norberio.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Opens the same private "setting" file the app writes to, so each assertion reads the value
     * as stored rather than as displayed.
     */
    private static SharedPreferences setting() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * Only plain colour backgrounds pass; any other drawable makes the cast throw and fails the
     * test instead of returning a wrong colour.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * The drawer list has seven rows, and row 0 is a header showing the current thing; tapping it
     * starts a screen with that thing's name in the "name" extra.
     */
    @Test
    public void rowZeroShowsTheLeftThingAndBackOnlyClosesTheDrawer() throws Exception {
        MainFragmentActivity main = startApp();
        ListView drawer = openDrawer(main);
        View header = drawer.getAdapter().getView(0, null, drawer);
        assertEquals("CHRISTMAS'S DAY", text(header, R.id.now_name));
        assertEquals(7, drawer.getAdapter().getCount());
        row(drawer, 0);
        assertEquals("CHRISTMAS'S DAY", nextStarted(main).getStringExtra("name"));

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Closing the drawer is animated and no frames are drawn here, so each poll calls
        // computeScroll to advance the drawer until it reports closed.
        await(() -> {
            ((DrawerLayout) main.findViewById(R.id.menu_layout)).computeScroll();
            return !((DrawerLayout) main.findViewById(R.id.menu_layout)).isDrawerOpen(Gravity.LEFT);
        });
        // Back with the drawer open only closes it: no exit toast appears, unlike the first back
        // on a closed drawer in backTwiceEndsTheApp.
        assertNull(toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void themePresetAndCustomColourRecolourHeaderAndDrawer() throws Exception {
        MainFragmentActivity main = startApp();
        row(openDrawer(main), 1);
        startedForResult(main, ThemeSettingActivity.class, theme -> {
            ListView list = (ListView) theme.findViewById(R.id.theme_list);
            // The second-to-last row is the theme in use at first; the last row is the custom
            // colour entry that opens the picker further down.
            View current = list.getAdapter().getView(list.getCount() - 2, null, list);
            assertEquals(View.VISIBLE, current.findViewById(R.id.theme_color_select).getVisibility());
            // Picking preset 0 stores both its colour string and its position, and the selection
            // marker moves to row 0.
            list.performItemClick(null, 0, 0);
            assertEquals("#FFDC143C", setting().getString("themeColor", null));
            assertEquals(0, setting().getInt("themePosition", -1));
            assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.theme_color_select).getVisibility());
            theme.findViewById(R.id.btn_back).performClick();
        });
        // After returning, both the main header background and the drawer header carry the stored
        // colour.
        assertEquals(0xFFDC143C, color(main.findViewById(R.id.bg_up_li)));
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        assertEquals(0xFFDC143C, color(drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.left_item_up)));

        row(openDrawer(main), 1);
        startedForResult(main, ThemeSettingActivity.class, theme -> {
            ListView list = (ListView) theme.findViewById(R.id.theme_list);
            list.performItemClick(null, list.getCount() - 1, 0);
            AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
            // The picker's custom view holds one container, and its child 1 is the seek bar used
            // here.
            ViewGroup bars = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
            // The bar starts at 0x12 and is then set to 0xAB; the stored #FFAB3456 has 0xAB right
            // after the alpha byte, so this bar sets that channel of the custom colour.
            assertEquals(0x12, ((SeekBar) bars.getChildAt(1)).getProgress());
            ((SeekBar) bars.getChildAt(1)).setProgress(0xAB);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Finishing directly rather than through btn_back still recolours the main screen, as
            // the next assertions show.
            theme.finish();
        });
        assertEquals("#FFAB3456", setting().getString("diyColor", null));
        assertEquals(0xFFAB3456, color(main.findViewById(R.id.bg_up_li)));
    }

    @Test
    public void settingsShowAndStoreEachValue() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Uri ring = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // Robolectric's media player shadow fails on a data source it has no info for, so the
        // default ringtone is registered before the settings screen can use it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo());
        MainFragmentActivity main = startApp();
        row(openDrawer(main), 2);
        SettingActivity settings = start(SettingActivity.class, nextStarted(main));
        // Defaults on first open are 7:00, vibration on and one day of advance notice.
        assertEquals("7:00", text(settings, R.id.time_btn));
        assertTrue(((CheckBox) settings.findViewById(R.id.zd_checkbox)).isChecked());
        assertEquals("1", text(settings, R.id.before_days_text));

        settings.findViewById(R.id.time_btn).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(time).getIs24HourView());
        time.updateTime(8, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The default is displayed as "7:00", but a picked time is stored zero-padded, so 8:05
        // becomes "08:05"; saving it also starts AlarmService.
        assertEquals("08:05", setting().getString("time", null));
        assertEquals(AlarmService.class.getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());

        settings.findViewById(R.id.ring_btn).performClick();
        Intent picker = nextStarted(settings);
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // A picker result without a picked URI is stored as "none" and shown as Silent; a result
        // that carries a URI stores that URI's string form.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals("none", setting().getString("ringUri", null));
        assertEquals("Silent", text(settings, R.id.ring_btn));
        settings.findViewById(R.id.ring_btn).performClick();
        shadowOf(settings).receiveResult(nextStarted(settings), Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ring));
        assertEquals(ring.toString(), setting().getString("ringUri", null));

        settings.findViewById(R.id.zd_checkbox).performClick();
        assertFalse(setting().getBoolean("vibrate", true));

        // One day minus one reaches 0, the lower bound, which disables the minus button; a fresh
        // settings screen opened from the drawer reads 0 and disables it too.
        settings.findViewById(R.id.before_days_sub_btn).performClick();
        assertEquals(0, setting().getInt("beforeDays", -1));
        assertFalse(settings.findViewById(R.id.before_days_sub_btn).isEnabled());
        row(openDrawer(main), 2);
        assertFalse(start(SettingActivity.class, nextStarted(main)).findViewById(R.id.before_days_sub_btn).isEnabled());
        // Adding one back gives 1 and re-enables subtraction on the first settings screen.
        settings.findViewById(R.id.before_days_add_btn).performClick();
        assertEquals(1, setting().getInt("beforeDays", -1));
        assertTrue(settings.findViewById(R.id.before_days_sub_btn).isEnabled());
    }

    @Test
    public void shareFeedbackAndAbout() throws Exception {
        MainFragmentActivity main = startApp();
        row(openDrawer(main), 3);
        // Row 3 starts a chooser, and the send intent with the share text sits inside it as
        // EXTRA_INTENT.
        Intent share = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("I count my days with ontime. Try it!", share.getStringExtra(Intent.EXTRA_TEXT));

        // Row 4 is not exercised; row 5 starts the feedback mail with its subject and opening
        // text.
        row(openDrawer(main), 5);
        Intent mail = nextStarted(main);
        assertEquals("Feedback on ontime", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("My feedback on ontime:\n", mail.getStringExtra(Intent.EXTRA_TEXT));

        row(openDrawer(main), 6);
        AboutActivity about = start(AboutActivity.class, nextStarted(main));
        assertEquals("Version 1.0", text(about, R.id.version_text));
        about.finishThis(null);
        assertTrue(about.isFinishing());
    }

    @Test
    public void backTwiceEndsTheApp() throws Exception {
        MainFragmentActivity main = startApp();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press back again to exit", toast());
        assertFalse(main.isFinishing());
        // The second back calls System.exit(0); a temporary security manager turns that call into
        // an exception carrying the status, so the test JVM keeps running.
        SecurityManager keep = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Left empty so that installing this manager, and every other permission check, pass.
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            throw new AssertionError("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in all cases, or later tests would run under the exit-blocking manager.
            System.setSecurityManager(keep);
        }
        // The activity is already finishing by the time exit is reached.
        assertTrue(main.isFinishing());
    }
}

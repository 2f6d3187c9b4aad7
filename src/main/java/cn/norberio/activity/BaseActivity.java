/*
 * Base class for the app's screens. On creation it keeps the screen on, registers the activity
 * with ActivityCollector, caches the application object and stores in a shared static flag whether
 * the device language is Chinese. onDestroy unregisters the activity, so a subclass that overrides
 * these methods must call super for quitSystem() to find every live screen. It also supplies
 * helpers for toasts, resource lookup, restarting from the launch activity and a brief screen
 * wake-up. Its confirmation dialogs can quit every screen or finish only the current one.
 */
package cn.norberio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.norberio.tools.NewToast;
import cn.norberio.tools.ToolVariable;

import java.util.Locale;

public class BaseActivity extends Activity {
    protected MyApplication app = null;
    protected Activity activityNow = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(   //保持屏幕常亮
                WindowManager. LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager. LayoutParams.FLAG_KEEP_SCREEN_ON);
        activityNow = this;
        // The activity is removed again in onDestroy, so the collector holds exactly the
        // subclasses that are still alive; quitSystem() finishes them through it.
        ActivityCollector.addActivity(this);
        app = (MyApplication) getApplication();
        // This runs on every activity creation, so the static flag follows the locale in effect at
        // the most recent onCreate.
        ToolVariable.isChinese = isZh();
    }
    /**
     * Checks the language code's suffix: a zh_CN locale gives "zh", which returns true, and en_US
     * gives "en", which returns false.
     */
    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language.endsWith("zh");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        return super.onKeyDown(keyCode, msg);
    }
    /**
     * callMsg uses the platform Toast and showMsg uses NewToast; both show for the short duration.
     */
    protected void callMsg(String content){
        android.widget.Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }
    protected void showMsg(String content){
        NewToast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }
    protected String getStr(int stringId){
        return getResources().getString(stringId);
    }
    protected String g(int stringId){
        return getStr(stringId);
    }
    protected Drawable getDrawableRes(int resId) {
        return getResources().getDrawable(resId);
    }
    protected int getColorRes(int colorSource) {
        return getResources().getColor(colorSource);
    }
    /**
     * Starts the package's launch intent with CLEAR_TOP and finishes this activity. Any exception,
     * such as a null launch intent, is swallowed, and the call then does nothing.
     */
    protected void restart() {
        try {
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
        }
    }
    /**
     * Takes a full wake lock that turns the screen on, with a 5000 ms timeout, and releases it
     * straight away. ON_AFTER_RELEASE keeps the screen lit for a while after the release.
     */
    protected void wakeUp() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "");
        wakeLock.acquire(5000);
        wakeLock.release();
    }
    /**
     * Takes a View so a layout onClick can call it. The OK button runs quitSystem(), which
     * finishes every registered activity; Cancel only closes the dialog.
     */
    public void quitSystem(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_launcher)
                .setTitle(getStr(R.string.hint_title_normal))
                .setMessage(getStr(R.string.hint_content_quit));
        builder.setPositiveButton(getStr(R.string.hint_button_normal_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        quitSystem();
                    }
                });
        builder.setNegativeButton(
                getStr(R.string.hint_button_normal_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        // Because the dialog is not cancelable, back presses and outside touches do not dismiss
        // it, so only the two buttons close it.
        builder.setCancelable(false);
        builder.show();
    }
    public void quitSystem() {
        ActivityCollector.finishAll();
    }
    /**
     * Uses the same dialog pattern as quitSystem(View), but OK finishes only this activity.
     */
    public void logout(View view) {
        // 创建退出对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置对话框标题
        builder.setIcon(R.drawable.ic_launcher).setTitle(
                getStr(R.string.hint_title_normal));
        // 设置对话框消息
        builder.setMessage(getStr(R.string.hint_content_logout));
        // 添加选择按钮并注册监听
        builder.setPositiveButton(
                getStr(R.string.hint_button_normal_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        finish();
                    }
                });
        builder.setNegativeButton(
                getStr(R.string.hint_button_normal_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        builder.setCancelable(false);
        builder.show();
    }
    /**
     * Finishes only this activity, without asking for confirmation.
     */
    public void logout() {
        this.finish();
    }

}

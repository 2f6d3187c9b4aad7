/*
 * Login screen. startLogin checks only that both fields are non-empty. It then shows a
 * non-cancelable progress dialog and schedules a Timer task that, after 1000 ms, posts message 0
 * to MyHandler. The handler opens MainFragmentActivity, clears the fields and tears down the
 * dialog and timer. onResume creates the handler and runs an update check each time the screen
 * returns.
 */
package cn.norberio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity {
    private EditText username, password;
    private Button loginBtn;
    private Timer timer = null;
    private Handler handler;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(   //保持屏幕常亮
                WindowManager. LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager. LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_login);
        getView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A new Handler is created on every resume. Created here, it is bound to the main thread's
        // looper, which lets the timer callback reach the UI through it.
        handler = new MyHandler();
        update();
    }
    /**
     * Any exception from the update check is swallowed, so a failed check never blocks the login
     * form.
     */
    private void update() {
        try {
            UpdateManager mUpdateManager = new UpdateManager(this);
            mUpdateManager.checkUpdate(false);
        } catch (Exception e) {
        }
    }
    private void getView() {
        username = (EditText)findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        loginBtn = (Button)findViewById(R.id.ok);
        // 绑定imeOption事件处理
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's Done action submits. Other actions return false, so their
                // default handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    InputMethodManager mInputMethodManager = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
                    startLogin(null);
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Click handler for the screen background that hides the keyboard for both fields. If that
     * throws, a generic error toast is shown.
     */
    public void desk_click(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(username.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
        } catch (Exception ex) {
            this.showMsg(getStr(R.string.hint_system_error));
        }
    }

    public void startLogin(View v){
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                username.getWindowToken(), 0);
        String name = username.getText().toString();
        String psw = password.getText().toString();
        // The name is checked first, so when both fields are empty only the name hint appears.
        if (name.equals("")) {
            showMsg(getStr(R.string.hint_name_empty));
        } else if (psw.equals("")) {
            showMsg(getStr(R.string.hint_psw_empty));
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getStr(R.string.process_msg));
            progressDialog.setTitle(getStr(R.string.process_title));
            progressDialog.setCancelable(false);
            progressDialog.show();
            timer = new Timer();
            // The task runs on the Timer's background thread, so it sends a message rather than
            // touching views. It cancels itself after one run.
            timer.schedule(new TimerTask() {
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                    this.cancel();
                }
            }, 1000);
        }
    }
    /**
     * Cases 0 and 1 share one path; only 0 is sent by the code shown.
     */
    private class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // falls through to the shared login handling below
                case 1:
                    config_OK();
                    showMsg(getStr(R.string.hint_login_success));
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (timer != null) {
                        timer.cancel();
                    }
                    // Clearing the fields means the next login creates a fresh dialog and a fresh
                    // timer.
                    progressDialog = null;
                    timer = null;
                    break;
            }
        }
    }
    /**
     * This activity is not finished, so the emptied fields are what the user sees on returning.
     */
    private void config_OK() {
        Intent intent = new Intent(LoginActivity.this, MainFragmentActivity.class);
        startActivity(intent);
        username.setText("");
        password.setText("");
    }
}

/*
 * Edits the "setting" preferences: reminder time, ringtone, vibration and the number of days ahead
 * to remind. initApp reads each value with its default and shows it on screen. Each control writes
 * its change back at once, so there is no save step and the OK button is hidden. Setting a time
 * also starts AlarmService. The ringtone comes from the system picker, and onActivityResult stores
 * its result as a title and a URI string.
 */
package cn.norberio.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.norberio.service.AlarmService;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Opened once in initApp and reused by every handler in this screen.
     */
    private SharedPreferences sharedPreferences;

    private Button timeBtn, ringBtn, beforeSubBtn, beforeAddBtn;

    private TextView beforeText;

    /**
     * Request code for the system ringtone picker, the only request that onActivityResult handles.
     */
    private static final int RINGTONE_PICKED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initApp();
    }

    private void initApp(){
        TextView titleText = (TextView) findViewById(R.id.title_text);
        Button backBtn = (Button)findViewById(R.id.btn_back);
        Button okBtn = (Button) findViewById(R.id.btn_ok);
        View bg = findViewById(R.id.bg_header_re);
        timeBtn = (Button)findViewById(R.id.time_btn);
        ringBtn = (Button)findViewById(R.id.ring_btn);
        beforeSubBtn = (Button)findViewById(R.id.before_days_sub_btn);
        beforeText = (TextView)findViewById(R.id.before_days_text);
        beforeAddBtn = (Button)findViewById(R.id.before_days_add_btn);
        CheckBox zdCheckBox = (CheckBox)findViewById(R.id.zd_checkbox);
        okBtn.setVisibility(View.INVISIBLE);

        sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);

        // Uses the same key and default as the main screen's header color, so both screens show
        // the same theme.
        String colorStr = sharedPreferences.getString("themeColor", g(R.color.limit_buy_green));
        String time = sharedPreferences.getString("time", "7:00");
        // The system default ringtone's title is shown until a ringtone has been picked and saved.
        Uri pickedUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        Ringtone ringtone = RingtoneManager.getRingtone(this, pickedUri);
        String ringTitleDefault = ringtone.getTitle(this);
        String ringTitle = sharedPreferences.getString("ringTitle", ringTitleDefault);
        boolean vibrate = sharedPreferences.getBoolean("vibrate", true);
        int beforeDays = sharedPreferences.getInt("beforeDays", 1);

        bg.setBackgroundColor(Color.parseColor(colorStr));
        timeBtn.setText(time);
        ringBtn.setText(ringTitle);
        zdCheckBox.setChecked(vibrate);
        beforeText.setText(beforeDays + "");
        // Together with changeBeforeDays returning false once the count reaches 0, this keeps the
        // minus button disabled at 0.
        beforeSubBtn.setEnabled(beforeDays > 0);

        timeBtn.setOnClickListener(this);
        ringBtn.setOnClickListener(this);
        beforeSubBtn.setOnClickListener(this);
        beforeAddBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        zdCheckBox.setOnCheckedChangeListener(this);

        titleText.setText(g(R.string.title_set));
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case  R.id.time_btn:
                showTime(timeBtn.getText().toString());
                break;
            case R.id.ring_btn:
                // Null until a ringtone has been picked, in which case the picker preselects the
                // default ringtone.
                String ringStr = sharedPreferences.getString("ringUri", null);
                showPickPhoneRingtone(ringStr, RingtoneManager.TYPE_ALL);
                break;
            case R.id.before_days_sub_btn:
                // A false result means the count has just dropped to 0 or below, so minus is
                // disabled and plus is enabled.
                if(!changeBeforeDays(-1)){
                    beforeSubBtn.setEnabled(false);
                    beforeAddBtn.setEnabled(true);
                }
                break;
            case R.id.before_days_add_btn:
                // Plus has no upper limit and always re-enables minus.
                changeBeforeDays(1);
                beforeSubBtn.setEnabled(true);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Reads the current count from the displayed text, adds i, then shows it and commits it
     * synchronously. Returns whether the new count is still positive. Example: text "1" with i =
     * -1 stores 0 and returns false.
     */
    private boolean changeBeforeDays(int i) {
        String beforeDaysStr = beforeText.getText().toString();
        int beforeDays = Integer.parseInt(beforeDaysStr);
        int nowBeforeDays = beforeDays + i;
        beforeText.setText(nowBeforeDays + "");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("beforeDays", nowBeforeDays);
        editor.commit();
        return nowBeforeDays > 0;
    }

    /**
     * Parses "H:MM" from the button text to preset a 24-hour picker. If the text has no colon or a
     * part is not a number, the exception is swallowed and no dialog appears.
     */
    private void showTime(String time){
        try{
            String[] times = time.split(":");
            int hour = Integer.parseInt(times[0]);
            int minute = Integer.parseInt(times[1]);
            TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Zero-padded, so hour 7 and minute 5 become "07:05". The split above parses
                    // both this form and the default "7:00".
                    String time = String.format("%02d:%02d", hourOfDay, minute);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("time", time);
                    editor.apply();
                    timeBtn.setText(time);
                    // Starts AlarmService after each time that is saved.
                    startService(new Intent(SettingActivity.this, AlarmService.class));
                }
            }, hour, minute, true);
            dialog.setTitle(time);
            dialog.show();
        }catch (Exception ignored){
        }
    }

    /**
     * Opens the system picker with default and silent entries shown. The preselected entry is the
     * saved URI if there is one, otherwise the default ringtone.
     */
    private void showPickPhoneRingtone(String ringStr, int ringType) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, ringType);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(ringType));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        if (ringStr != null) {
            Uri ringUri = Uri.parse(ringStr);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringUri);
        }else{
            Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringUri);
        }
        startActivityForResult(intent, RINGTONE_PICKED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A cancelled picker leaves the saved title and URI unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RINGTONE_PICKED:
                    Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    String ringTitle = g(R.string.text_ring_silent);
                    String ringUri = "none";
                    // A null picked URI is the silent choice. It is stored as the silent label,
                    // with "none" as the URI string.
                    if (pickedUri != null) {
                        Ringtone ringtone = RingtoneManager.getRingtone(this, pickedUri);
                        ringTitle = ringtone.getTitle(this);
                        ringUri = pickedUri.toString();
                    }
                    ringBtn.setText(ringTitle);
                    editor.putString("ringTitle", ringTitle);
                    editor.putString("ringUri", ringUri);
                    editor.commit();
                    break;
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Committed on every toggle; initApp reads it back with a default of true.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("vibrate", isChecked);
        editor.commit();
    }
}

/*
 * Shows a date picker that opens on the month of the "dateStr" extra, as parsed by MyDateUtil. The
 * first date the user taps is formatted by MyDateUtil.getFormatDate, returned as "dateStr" with
 * result code 1, and the activity then finishes.
 */
package cn.norberio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;
import cn.norberio.tools.MyDateUtil;

import java.util.Calendar;

public class DateChooserActivity extends BaseActivity {
    private DatePicker picker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_chooser);
        initApp();
    }
    private void initApp(){
        picker = (DatePicker)findViewById(R.id.date_chooser);
        Intent intent = getIntent();
        String dateStr = intent.getStringExtra("dateStr");
        Calendar c = Calendar.getInstance();
        c.setTime(MyDateUtil.getDateFromStr(dateStr));
        int year = c.get(Calendar.YEAR);
        // Calendar months are zero-based while the picker takes 1 to 12, so MONTH 0 (January)
        // becomes 1.
        int month = c.get(Calendar.MONTH)+1;
        picker.setDate(year,month);
        picker.setHolidayDisplay(false);
        // Single mode means one tap fires the listener, and the listener sets the result and ends
        // the activity.
        picker.setMode(DPMode.SINGLE);
        picker.setTodayDisplay(false);
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                Intent intentResult = new Intent();
                intentResult.putExtra("dateStr",MyDateUtil.getFormatDate(date));
                setResult(1,intentResult);
                finish();
            }
        });
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ignores touches outside the window, as ClsDialogActivity does, so they do not close this
        // activity.
        return false;
    }
}

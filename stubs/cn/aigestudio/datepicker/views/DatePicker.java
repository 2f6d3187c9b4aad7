/*
 * Stand-in for the date picker library's month view, which no package registry serves: only the
 * members the app calls. It shows one month in the platform's CalendarView and reports the day
 * picked there as "yyyy-M-d". Holidays and today's mark are not drawn, so their switches keep no
 * state, and SINGLE is the only mode.
 */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import java.util.Calendar;

import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends FrameLayout implements CalendarView.OnDateChangeListener {
    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private final CalendarView calendarView;
    private OnDatePickedListener listener;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendarView = new CalendarView(context);
        addView(calendarView);
        calendarView.setOnDateChangeListener(this);
    }

    /**
     * Shows the month (1 to 12) of the year.
     */
    public void setDate(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        calendarView.setDate(c.getTimeInMillis(), false, true);
    }

    public void setHolidayDisplay(boolean display) {
    }

    public void setTodayDisplay(boolean display) {
    }

    public void setMode(DPMode mode) {
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        if (listener != null) {
            listener.onDatePicked(year + "-" + (month + 1) + "-" + dayOfMonth);
        }
    }
}

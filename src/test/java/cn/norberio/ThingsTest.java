/*
 * Covers adding, viewing, editing and deleting things, and refreshing their dates, mostly through
 * the real screens. The main screen starts the add, detail and options screens for result, and
 * each test acts inside them. Afterwards it checks both the database row and what the main screen
 * shows. Expected dates and day counts come from TODAY and the app's own date helpers, so the
 * assertions hold whatever day the tests run.
 */
package cn.norberio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

import cn.aigestudio.datepicker.views.DatePicker;
import cn.norberio.activity.DateChooserActivity;
import cn.norberio.activity.DetailActivity;
import cn.norberio.activity.ItemOptDialogActivity;
import cn.norberio.activity.MainFragmentActivity;
import cn.norberio.activity.ThingsAddActivity;
import cn.norberio.activity.WelcomeActivity;
import cn.norberio.db.DbHelper;
import cn.norberio.entity.ThingsModel;
import cn.norberio.ontime.R;
import cn.norberio.tools.LunarCalendar;
import cn.norberio.tools.MyDateUtil;

import static cn.norberio.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThingsTest {
    // the app counts days from today in China's time zone
    private static final LocalDate TODAY = LocalDate.parse(MyDateUtil.getNowDate());

    /**
     * A click on a radio button checks it and fires its listener, as a user tap would.
     */
    private static void check(android.app.Activity activity, int id) {
        ((RadioButton) activity.findViewById(id)).performClick();
    }

    /**
     * Opens the category dialog and picks a list position; in the seeded data, position 1 saves as
     * category 2 and position 2 as category 3.
     */
    private static void chooseCls(ThingsAddActivity add, int which) {
        add.findViewById(R.id.cls_btn).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(which);
    }

    @Test
    public void addingAThingSavesEveryFieldAndShowsIt() throws Exception {
        MainFragmentActivity main = startApp();
        main.addNewItem(null);
        startedForResult(main, ThingsAddActivity.class, add -> {
            // Validation checks the name first, then the category, and each check has its own
            // toast.
            add.findViewById(R.id.btn_ok).performClick();
            assertEquals("Please enter a name", toast());
            ((EditText) add.findViewById(R.id.name_text)).setText("Trip");
            add.findViewById(R.id.btn_ok).performClick();
            assertEquals("Please choose a category", toast());
            chooseCls(add, 1);
            add.findViewById(R.id.date_btn).performClick();
            startedForResult(add, DateChooserActivity.class, chooser -> {
                DatePicker picker = (DatePicker) chooser.findViewById(R.id.date_chooser);
                // Months count from zero here, so 0 means January and the picked date is
                // 2030-01-05.
                picker.onSelectedDayChange((CalendarView) picker.getChildAt(0), 2030, 0, 5);
            });
            check(add, R.id.lunar_type);
            // Switching to the lunar type rewrites the button as the lunar date followed by the
            // weekday.
            assertEquals(LunarCalendar.solarToLunar("2030-01-05") + " SAT", text(add, R.id.date_btn));
            check(add, R.id.index_radio);
            check(add, R.id.year_radio);
            ((EditText) add.findViewById(R.id.other_text)).setText("Passport");
            add.findViewById(R.id.btn_ok).performClick();
        });
        ThingsModel trip = db().getIndexThing();
        // The chosen radios are stored as date type 2, flag 2 and repeat 4; the new thing becomes
        // the index thing, so the header shows it, and it is the only thing in tab 1.
        assertEquals(Arrays.asList("Trip", 2, "2030-01-05", 2, 2, 4, "Passport"), Arrays.asList(trip.getName(),
                trip.getCls(), trip.getSolarDate(), trip.getDateType(), trip.getFlag(), trip.getRepeat(), trip.getOther()));
        assertEquals("Trip", text(main, R.id.now_name));
        tab(main, 1).performClick();
        assertEquals(Arrays.asList("Trip"), names(shownPage(main)));
    }

    @Test
    public void detailThenEditMovesTheThingToAnotherCategory() throws Exception {
        MainFragmentActivity main = startApp();
        tapThing(main, "VALENTINE'S DAY", false);
        startedForResult(main, DetailActivity.class, detail -> {
            assertEquals("VALENTINE'S DAY", text(detail, R.id.now_name));
            // For a past yearly date, the detail shows the next anniversary and the days until it,
            // counted from TODAY.
            assertEquals("Coming up", text(detail, R.id.v_text));
            String next = MyDateUtil.getNextSolarYear("2016-02-14");
            assertEquals(next + " " + MyDateUtil.getWeekByDate(next), text(detail, R.id.now_date));
            assertEquals(ChronoUnit.DAYS.between(TODAY, LocalDate.parse(next)) + "", text(detail, R.id.now_days));
            detail.editThis(null);
            startedForResult(detail, ThingsAddActivity.class, edit -> {
                assertEquals("VALENTINE'S DAY", text(edit, R.id.name_text));
                assertEquals("Holiday", text(edit, R.id.cls_btn));
                // The edit screen is prefilled from the stored thing, including its yearly repeat.
                assertTrue(((RadioButton) edit.findViewById(R.id.year_radio)).isChecked());
                ((EditText) edit.findViewById(R.id.name_text)).setText("Date night");
                chooseCls(edit, 2);
                check(edit, R.id.left_radio);
                edit.findViewById(R.id.btn_ok).performClick();
            });
            // The detail screen shows the new name once the edit returns.
            assertEquals("Date night", text(detail, R.id.now_name));
            detail.finishThis(null);
        });
        // The renamed thing has left tab 0 and is alone in tab 2; left_radio made it the thing
        // getLeftThing returns.
        assertFalse(names(shownPage(main)).contains("Date night"));
        assertFalse(names(shownPage(main)).contains("VALENTINE'S DAY"));
        tab(main, 2).performClick();
        assertEquals(Arrays.asList("Date night"), names(shownPage(main)));
        assertEquals(3, (int) db().getLeftThing().getCls());
        assertEquals("Date night", db().getLeftThing().getName());
    }

    @Test
    public void editingAThingWhoseCategoryIsGoneShowsAndSavesOneThatIsThere() {
        DbHelper db = db();
        // The thing is saved with cls + 1, an id just past the category added here, with no
        // category row of its own; the edit screen shows the just-added Life, and saving writes
        // that category's id.
        int cls = db.addCls("Life");
        int id = db.addThing(new ThingsModel(cls + 1, 1, "Orphan", "2030-01-05", 1, 0, 0, 0)).getId();
        ThingsAddActivity edit = start(ThingsAddActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ThingsAddActivity.class).putExtra("action", "edit").putExtra("itemId", id));
        assertEquals("Life", text(edit, R.id.cls_btn));
        edit.findViewById(R.id.btn_ok).performClick();
        assertEquals(cls, (int) db.findThingById(id).getCls());
    }

    @Test
    public void longPressOffersDetailEditAndDelete() throws Exception {
        MainFragmentActivity main = startApp();
        tapThing(main, "FOOL'S DAY", true);
        // the press opens the options alone: lifting the finger does not open the detail too
        assertEquals(ItemOptDialogActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        // Choosing select_item leads to the detail screen for the pressed thing.
        startedForResult(main, ItemOptDialogActivity.class, options -> options.findViewById(R.id.select_item).performClick());
        assertEquals("FOOL'S DAY", nextStarted(main).getStringExtra("name"));

        tapThing(main, "FOOL'S DAY", true);
        startedForResult(main, ItemOptDialogActivity.class, options -> options.findViewById(R.id.edit_item).performClick());
        Intent edit = nextStarted(main);
        assertEquals(ThingsAddActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("action"));

        tapThing(main, "NEW YEAR'S DAY", true);
        startedForResult(main, ItemOptDialogActivity.class, options -> {
            // Deleting asks for confirmation first.
            options.findViewById(R.id.delete_item).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        assertFalse(names(shownPage(main)).contains("NEW YEAR'S DAY"));
        // Category 1 keeps three things after the delete.
        assertEquals(3, db().findThingsByCls(1).size());
        // the header showed the deleted thing and moves on to another
        assertFalse(text(main, R.id.now_name).contains("NEW YEAR'S DAY")
                || text(main, R.id.v_text).contains("NEW YEAR'S DAY"));
    }

    @Test
    public void refreshMovesPastRepeatingThingsToTheirNextDate() {
        DbHelper db = db();
        // The repeat code drives the refresh: weekly moves the date on by a week, monthly by a
        // month, and lunar monthly keeps the lunar day. A past thing that does not repeat is
        // marked PAST_THINGS and keeps its date.
        int week = db.addThing(new ThingsModel(1, 1, "Week", "2016-01-04", 1, 0, 0, ThingsModel.REPEAT_WEEK)).getId();
        int month = db.addThing(new ThingsModel(1, 1, "Month", "2016-01-31", 1, 0, 0, ThingsModel.REPEAT_MONTH)).getId();
        int lunarMonth = db.addThing(new ThingsModel(1, 1, "LMonth", "2016-02-22", 2, 0, 0, ThingsModel.REPEAT_MONTH)).getId();
        int past = db.addThing(new ThingsModel(1, 1, "Past", "2016-01-04", 1, 0, 0, ThingsModel.REPEAT_NONE)).getId();
        assertEquals(4, db.refreshAll());

        ThingsModel m = db.findThingById(week);
        // 2016-01-04 is a Monday, so the weekly thing's next date is also a MON.
        assertEquals(Arrays.asList(1, MyDateUtil.getNextWeek("2016-01-04"), "MON"), Arrays.asList(m.getType(), m.getNextSolarDate(), m.getNextWeek()));
        assertEquals(MyDateUtil.getNextSolarMonth("2016-01-31"), db.findThingById(month).getNextSolarDate());
        m = db.findThingById(lunarMonth);
        // 2016-02-22 falls on lunar day 15, and the next monthly date keeps that day.
        assertEquals(15, LunarCalendar.solarToLunarInt(m.getNextSolarDate())[2]);
        assertEquals(LunarCalendar.solarToLunar(m.getNextSolarDate()), m.getNextLunarDate());
        assertEquals(ChronoUnit.DAYS.between(TODAY, LocalDate.parse(m.getNextSolarDate())), (long) m.getDays());
        m = db.findThingById(past);
        // For a past thing, days counts forward from its date to TODAY.
        assertEquals(Arrays.asList(ThingsModel.PAST_THINGS, (int) ChronoUnit.DAYS.between(LocalDate.of(2016, 1, 4), TODAY), "2016-01-04"),
                Arrays.asList(m.getType(), m.getDays(), m.getNextSolarDate()));
    }

    @Test
    @Config(qualifiers = "zh")
    public void splashRefreshesOnceADayAndTheSpringFestivalShowsItsNextLunarDate() throws Exception {
        startApp();
        // In Chinese the index thing is the Spring Festival, given here as the unpadded 2016-2-8;
        // its next date is the next lunar year's, displayed as a lunar date plus the weekday.
        ThingsModel spring = db().getIndexThing();
        String next = MyDateUtil.getNextLunarYear("2016-2-8");
        assertEquals(next, spring.getNextSolarDate());
        assertEquals(LunarCalendar.solarToLunar(next) + " " + MyDateUtil.getWeekByDate(next), spring.getDisplayDate());

        android.database.sqlite.SQLiteDatabase sql = db().getWritableDatabase();
        // Overwriting days directly shows whether a later start recomputes them.
        sql.execSQL("update things set days = 999");
        sql.close();
        startApp();
        // A second start on the same day skips the refresh, so 999 survives.
        assertEquals(999, (int) db().getIndexThing().getDays());
        // The "refresh" entry in "welcome" holds the last refresh date; setting it to an older day
        // makes the next start refresh.
        RuntimeEnvironment.getApplication().getSharedPreferences("welcome", Context.MODE_PRIVATE)
                .edit().putString("refresh", "2016-01-01").commit();
        // This start refreshes again and recomputes days from TODAY.
        startApp();
        assertEquals(ChronoUnit.DAYS.between(TODAY, LocalDate.parse(next)), (long) db().getIndexThing().getDays());
    }
}

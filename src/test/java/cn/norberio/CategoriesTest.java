/*
 * Drives the category screens end to end under Robolectric, checking the tab strip, the stored
 * categories and the pager after each change. Each test starts the app, whose starting categories
 * are Holiday, Memorial, Life and Study. It then runs the category dialogs through
 * startedForResult, so each result reaches the main screen as it would on a device.
 */
package cn.norberio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.norberio.activity.ClsDialogActivity;
import cn.norberio.activity.ItemOptDialogActivity;
import cn.norberio.activity.MainFragmentActivity;
import cn.norberio.activity.MyApplication;
import cn.norberio.entity.ClsModel;
import cn.norberio.entity.ThingsModel;
import cn.norberio.ontime.R;

import static cn.norberio.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    /**
     * Reads names straight from the database in its stored order, so persistence is checked apart
     * from the tabs.
     */
    private static List<String> clsNames() {
        List<String> names = new ArrayList<String>();
        for (ClsModel cls : db().findAllCls()) {
            names.add(cls.getName());
        }
        return names;
    }

    private static void typeAndSubmit(ClsDialogActivity dialog, String name) {
        ((EditText) dialog.findViewById(R.id.cls_edit)).setText(name);
        // A submit either toasts and keeps the dialog open or saves and finishes it; callers read
        // the toast right after.
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void tappingATabShowsItsPageAndSwipingMovesTheIndicator() throws Exception {
        MainFragmentActivity main = startApp();
        ViewPager pager = (ViewPager) main.findViewById(R.id.mainViewPager);
        tab(main, 2).performClick();
        assertEquals(2, pager.getCurrentItem());

        pager.setCurrentItem(3);
        Animation move = main.findViewById(R.id.btn_bottom).getAnimation();
        Transformation end = new Transformation();
        move.initialize(0, 0, 0, 0);
        // The first call at time 0 starts the animation clock, so the call at its full duration
        // lands on the end state.
        move.getTransformation(0, end);
        move.getTransformation(move.getDuration(), end);
        float[] matrix = new float[9];
        // Index 2 of the matrix values is the x translation.
        end.getMatrix().getValues(matrix);
        assertEquals(3 * MyApplication.dip2px(80), matrix[2], 0.5f);
    }

    @Test
    public void addingACategoryRefusesEmptyAndLongNames() throws Exception {
        MainFragmentActivity main = startApp();
        main.addNewCls(null);
        startedForResult(main, ClsDialogActivity.class, dialog -> {
            typeAndSubmit(dialog, "");
            assertEquals("Please enter a category name", toast());
            typeAndSubmit(dialog, "Hobby");
            assertEquals("A category name has at most 4 characters", toast());
            // Checked before the valid submit, which is the one expected to finish the dialog, as
            // startedForResult asserts.
            assertFalse(dialog.isFinishing());
            typeAndSubmit(dialog, "Work");
        });
        // The new category is appended after the four starting ones, both on screen and in
        // storage.
        assertEquals(Arrays.asList("Holiday", "Memorial", "Life", "Study", "Work"), tabs(main));
        assertEquals(Arrays.asList("Holiday", "Memorial", "Life", "Study", "Work"), clsNames());
        // The pager gains a fifth page for the new category.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.mainViewPager)).getAdapter().getCount());
    }

    @Test
    public void longPressThenEditRenamesTheCategory() throws Exception {
        MainFragmentActivity main = startApp();
        tab(main, 1).performLongClick();
        startedForResult(main, ItemOptDialogActivity.class, options -> {
            assertEquals(View.GONE, options.findViewById(R.id.select_item).getVisibility());
            options.findViewById(R.id.edit_item).performClick();
        });
        startedForResult(main, ClsDialogActivity.class, dialog -> {
            // Prefilled with the name of the category on tab 1.
            assertEquals("Memorial", text(dialog, R.id.cls_edit));
            typeAndSubmit(dialog, "Days");
        });
        assertEquals(Arrays.asList("Holiday", "Days", "Life", "Study"), tabs(main));
        assertEquals(Arrays.asList("Holiday", "Days", "Life", "Study"), clsNames());
    }

    @Test
    public void deletingACategoryLeavesTheOtherTabsWithTheirOwnThings() throws Exception {
        db().addThing(new ThingsModel(3, 1, "Gym", "2030-01-01", 1, 0, 0, 0));
        db().addThing(new ThingsModel(4, 1, "Exam", "2030-06-01", 1, 0, 0, 0));
        db().addThing(new ThingsModel(2, 1, "Wedding", "2010-06-01", 1, 0, 0, 0));
        MainFragmentActivity main = startApp();
        tab(main, 1).performLongClick();
        startedForResult(main, ItemOptDialogActivity.class, options -> {
            options.findViewById(R.id.delete_item).performClick();
            // The delete button raises a confirmation AlertDialog, and its positive button carries
            // out the delete.
            AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        assertEquals(Arrays.asList("Holiday", "Life", "Study"), tabs(main));
        assertEquals(Arrays.asList("Holiday", "Life", "Study"), clsNames());
        assertNull(db().findThingById(3));

        tab(main, 1).performClick();
        // After the delete, tab 1 is Life. Seeing only Gym shows its page now holds the Life
        // fragment and not the fragment of the deleted category.
        assertEquals(Arrays.asList("Gym"), names(shownPage(main)));
        tab(main, 2).performClick();
        assertEquals(Arrays.asList("Exam"), names(shownPage(main)));
        tab(main, 0).performClick();
        assertEquals(4, names(shownPage(main)).size());
        // a page added after the delete gets its own fragment, not one keyed at its position before
        main.addNewCls(null);
        // Work lands at index 3, where Study stood before the delete.
        startedForResult(main, ClsDialogActivity.class, dialog -> typeAndSubmit(dialog, "Work"));
        tab(main, 3).performClick();
        // The new category has no things, so its page must be empty.
        assertEquals(Arrays.asList(), names(shownPage(main)));
    }
}

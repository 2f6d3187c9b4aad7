package cn.norberio;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.norberio.activity.MainFragmentActivity;
import cn.norberio.ontime.R;

import static cn.norberio.AppRun.*;

/**
 * The README's start command (mvn -q test -Dtest=ShowApp): launches the app in Robolectric,
 * follows the splash to the main screen and prints what it shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowApp {
    @Test
    public void show() throws Exception {
        MainFragmentActivity main = startApp();
        System.out.println("Tabs:   " + tabs(main));
        System.out.println("Header: " + text(main, R.id.v_text) + " | " + text(main, R.id.now_name)
                + " | " + text(main, R.id.now_date) + " | " + text(main, R.id.now_days) + " days");
        ListView page = shownPage(main);
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            android.view.View row = page.getAdapter().getView(i, null, page);
            System.out.println("Page:   " + ((TextView) row.findViewById(R.id.item_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.item_date)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.item_days)).getText() + " days");
        }
    }
}

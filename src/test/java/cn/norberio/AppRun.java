package cn.norberio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.norberio.activity.MainFragmentActivity;
import cn.norberio.activity.WelcomeActivity;
import cn.norberio.db.DbHelper;
import cn.norberio.ontime.R;
import cn.norberio.tools.ToolVariable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as Android would under Robolectric: the splash, the screens it opens, and
 * background work that reports back through the main looper.
 */
public class AppRun {
    /** Idles the main looper until the condition holds, at most 10 s of real time. */
    public static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Starts the launcher activity and follows the splash to the main screen. */
    public static MainFragmentActivity startApp() throws Exception {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent main = await(() -> shadowOf(welcome).getNextStartedActivity());
        return start(MainFragmentActivity.class, main);
    }

    /** Builds the activity that an intent the app started names. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertNotNull(intent.getComponent());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the screen the caller started last, lets the step act on it, then hands its result
     * back to the caller as Android would once it finished.
     */
    public static <T extends Activity> T startedForResult(Activity caller, Class<T> type, Step<T> step)
            throws Exception {
        Intent started = nextStarted(caller);
        T callee = start(type, started);
        step.on(callee);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        return callee;
    }

    public interface Step<T> {
        void on(T activity) throws Exception;
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The app's database, opened as its screens open it. */
    public static DbHelper db() {
        return new DbHelper(RuntimeEnvironment.getApplication(), ToolVariable.getDatabaseName(), null, DbHelper.DB_VERSION);
    }

    public static View tab(Activity main, int i) {
        return ((LinearLayout) main.findViewById(R.id.type_parent)).getChildAt(i);
    }

    public static List<String> tabs(Activity main) {
        LinearLayout parent = (LinearLayout) main.findViewById(R.id.type_parent);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            names.add(((TextView) parent.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** The list of the page the pager shows once it has scrolled to its current item. */
    public static ListView shownPage(Activity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.mainViewPager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 320, 480);
        for (int i = 0; i < 100; i++) {
            pager.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ListView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The names of the things a list shows. */
    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.item_name)).getText().toString());
        }
        return names;
    }

    /** Taps the row of the shown page that names the thing, or holds a finger on it, then lifts it. */
    public static void tapThing(Activity main, String name, boolean longPress) {
        ListView list = shownPage(main);
        int i = names(list).indexOf(name);
        if (longPress) {
            list.setSelection(i);
            shownPage(main);
            float y = list.getChildAt(i - list.getFirstVisiblePosition()).getTop() + 1;
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            View row = list.getAdapter().getView(i, null, list);
            list.performItemClick(row, i, list.getItemIdAtPosition(i));
        }
    }

    /** The text of the latest toast, plain or built by NewToast from rui_toast. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return view == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) view.findViewById(R.id.text0)).getText().toString();
    }

    /** Taps a row of the drawer. */
    public static void row(ListView drawer, int position) {
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    /** Opens the drawer with the menu button; DrawerLayout 23.2.1 settles only while asked to scroll. */
    public static ListView openDrawer(MainFragmentActivity main) throws Exception {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.menu_layout);
        main.openMenu(null);
        await(() -> {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return drawer.isDrawerOpen(Gravity.LEFT);
        });
        return (ListView) main.findViewById(R.id.left_drawer);
    }
}

/*
 * Covers the login screen, the confirmation dialogs that close screens, and the static helpers for
 * JSON, files, scores and toasts. The login tests type into the two fields, press OK or the
 * keyboard's done action, and read the resulting toasts, dialogs and started activity. The library
 * tests call the helpers directly and check their return values or the bytes they leave on disk.
 */
package cn.norberio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import cn.norberio.activity.AboutActivity;
import cn.norberio.activity.LoginActivity;
import cn.norberio.activity.MainFragmentActivity;
import cn.norberio.ontime.R;
import cn.norberio.tools.DealFile;
import cn.norberio.tools.DealNumber;
import cn.norberio.tools.NewToast;
import norberio.judge.tool.Json;

import static cn.norberio.AppRun.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginAndLibraryTest {
    /**
     * Public fields and the implicit public no-argument constructor are all Json needs to map the
     * object in both directions.
     */
    public static class Item {
        public String name;
        public int days;
    }

    /**
     * Sets both fields in one step, so each login attempt starts from known field contents.
     */
    private static void type(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
    }

    /**
     * Validation checks the user name before the password, and each check has its own toast.
     */
    @Test
    public void loginRefusesEmptyFieldsThenOpensTheMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ok).performClick();
        assertEquals("Please enter your user name", toast());
        type(login, "ann", "");
        login.findViewById(R.id.ok).performClick();
        assertEquals("Please enter your password", toast());
        type(login, "ann", "secret");
        ((EditText) login.findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The done action on the password field submits just as OK does, opening a progress
        // dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // The main screen is started later, so the test waits for it; by then the progress dialog
        // is closed and both fields are empty.
        assertEquals(MainFragmentActivity.class.getName(), await(() -> nextStarted(login)).getComponent().getClassName());
        assertEquals("Logged in", toast());
        assertFalse(progress.isShowing());
        assertEquals("", text(login, R.id.username) + text(login, R.id.password));
    }

    @Test
    public void tappingTheBackgroundHidesTheKeyboard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        InputMethodManager keyboard = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(login.findViewById(R.id.username), 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Clicking child 0 of the content frame, the layout root, hides the soft keyboard.
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    /**
     * Idling the main looper lets work posted by the button run before the caller asserts.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void quitFinishesEveryScreenAndLogoutThisOneAfterConfirmation() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.quitSystem((View) null);
        // Declining the quit leaves every screen open.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(login.isFinishing() || about.isFinishing());
        about.logout((View) null);
        // A confirmed logout finishes only the screen it was called on.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(about.isFinishing());
        assertFalse(login.isFinishing());

        AboutActivity other = Robolectric.buildActivity(AboutActivity.class).setup().get();
        other.quitSystem((View) null);
        // A confirmed quit from a new screen finishes the login screen as well, not just the
        // caller.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing() && other.isFinishing());
    }

    @Test
    public void jsonRoundTripsAndSplitsConcatenatedObjects() {
        Item item = new Item();
        item.name = "Trip";
        item.days = 12;
        // A field-for-field round trip; unparseable text yields null rather than an exception.
        Item back = (Item) Json.toObject(Json.ToJson(item), Item.class);
        assertEquals("Trip", back.name);
        assertEquals(12, back.days);
        assertNull(Json.toObject("not json", Item.class));
        // Two concatenated objects split at their boundary; SplitJson keeps a nested object whole
        // and returns an unfinished trailing object as the last piece.
        assertEquals(Arrays.asList("{\"a\":\"1\"}", "{\"b\":\"2\"}"), Json.splitJson("{\"a\":\"1\"}{\"b\":\"2\"}"));
        assertEquals(Arrays.asList("{\"a\":{\"b\":1}}", "{\"c\":2}", "{\"d\""), Json.SplitJson("{\"a\":{\"b\":1}}{\"c\":2}{\"d\""));
        // text before an object, nested objects, no object or only its end, a stray brace
        assertEquals(Arrays.asList("{\"a\":\"1\"}"), Json.splitJson("x{\"a\":\"1\"}"));
        // With text before it, splitJson also starts a new piece at the inner brace, giving three
        // pieces for one nested object.
        assertEquals(Arrays.asList("{\"a\":", "{\"b\":\"1\"}", "}"), Json.splitJson("x{\"a\":{\"b\":\"1\"}}"));
        // Input with no opening brace is cut only after each closing brace, so plain text stays
        // one piece and a stray brace ends a piece.
        assertEquals(Arrays.asList("plain"), Json.splitJson("plain"));
        assertEquals(Arrays.asList("a\"}", "b"), Json.splitJson("a\"}b"));
        assertEquals(Arrays.asList("}", "{\"c\":2}"), Json.SplitJson("}{\"c\":2}"));
    }

    @Test
    public void dealFileWritesOnceIntoAFolderItCreates() throws Exception {
        // The a/b folders do not exist yet; the folder string ends with a separator, and the image
        // folder below is formed by appending to it.
        String dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a/b").getPath() + "/";
        DealFile.copyFile(dir, "f.bin", new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // A second copy to an existing name leaves the first bytes in place.
        DealFile.copyFile(dir, "f.bin", new ByteArrayInputStream(new byte[]{9}));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "f.bin").toPath()));

        DealFile.copyImg(dir + "img/", "p.jpg", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        byte[] jpeg = Files.readAllBytes(new File(dir + "img/", "p.jpg").toPath());
        // With jpeg[0] = 0xFF and jpeg[1] = 0xD8, the shifted sum is 0xD8FF, so the file starts
        // with the JPEG start-of-image marker.
        assertEquals(0xD8FF, (jpeg[1] & 0xFF) << 8 | (jpeg[0] & 0xFF));
        // A larger bitmap saved under the same name does not replace the file.
        DealFile.copyImg(dir + "img/", "p.jpg", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        assertArrayEquals(jpeg, Files.readAllBytes(new File(dir + "img/", "p.jpg").toPath()));
    }

    @Test
    public void toScoreAndNewToast() {
        // A parsed value up to the maximum, negatives included, is returned as it is; a value over
        // the maximum and unparseable text both give -1.
        assertEquals(80.5, DealNumber.toScore("80.5", 100), 0);
        assertEquals(-5, DealNumber.toScore("-5", 100), 0);
        assertEquals(-1, DealNumber.toScore("120", 100), 0);
        assertEquals(-1, DealNumber.toScore("abc", 100), 0);

        Context context = RuntimeEnvironment.getApplication();
        // The form with a duration puts the toast at the bottom with a y offset of 80.
        Toast bottom = NewToast.makeText(context, "hi", Toast.LENGTH_LONG);
        assertEquals("hi", text(bottom.getView(), R.id.text0));
        assertEquals(Arrays.asList(Gravity.BOTTOM, 80, Toast.LENGTH_LONG), Arrays.asList(bottom.getGravity(), bottom.getYOffset(), bottom.getDuration()));
        // The form with two ints uses them as x and y offsets from the top-left corner.
        Toast placed = NewToast.makeText(context, "at", 10, 20);
        assertEquals("at", text(placed.getView(), R.id.text0));
        assertEquals(Arrays.asList(Gravity.LEFT | Gravity.TOP, 10, 20), Arrays.asList(placed.getGravity(), placed.getXOffset(), placed.getYOffset()));
    }
}

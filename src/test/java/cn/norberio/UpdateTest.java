package cn.norberio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import cn.norberio.activity.LoginActivity;
import cn.norberio.activity.MainFragmentActivity;
import cn.norberio.tools.MyDateUtil;
import cn.norberio.tools.ToolVariable;

import static cn.norberio.AppRun.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The update server is played by the stand-in's files on 127.0.0.1:80 (stubs/hosts names it). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private HttpServer server;
    /**
     * Counts every request the server handles. JUnit makes a fresh instance per test, so the count
     * starts at zero in each test.
     */
    private final AtomicInteger requests = new AtomicInteger();

    /** Serves stubs/update-server, with another version file when one is given. */
    private void serve(String versionXml) throws Exception {
        // Binds port 80 with the default backlog, so a second serve() needs the previous server
        // stopped first, as the last test does.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            // A given versionXml replaces only version.xml, so the APK still comes from disk.
            byte[] body = versionXml != null && path.endsWith("version.xml") ? versionXml.getBytes()
                    : Files.readAllBytes(Paths.get("stubs/update-server" + path));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static MainFragmentActivity startWithoutDailyCheck() throws Exception {
        // Writes today's date under updateApk with commit before startApp. The last test shows
        // that a plain startApp checks and offers.
        RuntimeEnvironment.getApplication().getSharedPreferences("welcome", Context.MODE_PRIVATE)
                .edit().putString("updateApk", MyDateUtil.getNowDate()).commit();
        return startApp();
    }

    private static AlertDialog offer() throws Exception {
        // Waits for the newest dialog and requires an offer of version 2, which the unaltered
        // served files lead to.
        AlertDialog dialog = await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Version 2 is available. Download and install it?", shadowOf(dialog).getMessage());
        return dialog;
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState("mounted");
        serve(null);
        MainFragmentActivity main = startWithoutDailyCheck();
        row(openDrawer(main), 4);
        // Declining must neither write the APK nor start anything; the 300 ms sleep gives a wrong
        // download time to appear.
        offer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        File apk = new File(ToolVariable.getApkPath(), "ontime-2.apk");
        Thread.sleep(300);
        assertFalse(apk.exists());
        assertNull(nextStarted(main));

        // Clears the declined dialog so offer() waits for the new one.
        ShadowAlertDialog.reset();
        row(openDrawer(main), 4);
        offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting downloads the APK, then starts a VIEW intent for the package archive whose
        // bytes must equal the served file.
        Intent install = await(() -> nextStarted(main));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/update-server/Android/ontime-2.apk")),
                Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aCheckTheUserAskedForSaysUpToDateOrFailed() throws Exception {
        MainFragmentActivity main = startWithoutDailyCheck();
        row(openDrawer(main), 4);
        // No server runs yet, so the check fails.
        assertEquals("Update check failed", await(() -> toast()));

        serve("<update><version>1</version><url>http://www.ontime-app.example/Android/ontime-1.apk</url></update>");
        row(openDrawer(main), 4);
        // Skips the earlier failure toast until another appears; version 1 is not newer.
        assertEquals("You have the latest version", await(() -> "Update check failed".equals(toast()) ? null : toast()));
    }

    @Test
    public void theDailyAndLoginChecksStaySilentUnlessNewer() throws Exception {
        serve(null);
        startApp();
        // The first start offers version 2; the second, the same day, sends no request, so the
        // count stays one.
        offer();
        startApp();
        Thread.sleep(300);
        assertEquals(1, requests.get());

        server.stop(0);
        serve("<update><version>1</version><url>none</url></update>");
        // Login checks too; version 1 is not newer, so after the second request no toast may
        // appear.
        Robolectric.buildActivity(LoginActivity.class).setup();
        await(() -> requests.get() == 2);
        Thread.sleep(300);
        assertNull(toast());
    }
}

/*
 * Runs the update check as a chain across threads. checkUpdate fetches the version file on a new
 * thread, parses it and compares its code with the installed versionCode. Any dialog or toast is
 * then posted to the main looper through the shared handler. Accepting the dialog starts
 * downloadApk on another thread, which writes the file and posts the installer intent back to the
 * main thread. The same context is used for strings, package info, the AlertDialog and starting
 * the installer, so it must be able to host a dialog.
 */
package cn.norberio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.norberio.listener.HttpCallbackListener;
import cn.norberio.tools.DealFile;
import cn.norberio.tools.NewToast;
import cn.norberio.tools.ToolVariable;

/**
 * Reads the version file on the update server, <update><version>code</version><url>apk</url></update>.
 * When its version code is above the installed one, asks the user, downloads the APK into the
 * apk folder and hands it to the package installer. Only a check the user asked for reports an
 * up-to-date app or a failure.
 */
public class UpdateManager {
    private Context context;
    /**
     * Bound to the main looper so that showMsg, showNoticeDialog and the installer launch run on
     * the UI thread even though onFinish and downloadApk run on worker threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * byUser decides whether quiet outcomes are shown: an automatic check (false) says nothing
     * when the app is current or anything fails, while a user check toasts either result. A newer
     * version always gets the dialog.
     */
    public void checkUpdate(final boolean byUser) {
        sendHttpRequest(ToolVariable.getUpdatexml(), new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                try {
                    // update[0] is the version code text and update[1] the APK URL; either stays
                    // null if its tag is absent.
                    String[] update = parseVersion(response);
                    int installed = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode;
                    // A missing or non-numeric version makes parseInt throw, and the catch treats
                    // that as a failed check. Example: server code 12 against installed 11 shows
                    // the dialog; 11 against 11 only toasts when byUser is true.
                    if (Integer.parseInt(update[0]) > installed) {
                        showNoticeDialog(update[0], update[1]);
                    } else if (byUser) {
                        showMsg(R.string.hint_update_newest);
                    }
                } catch (Exception e) {
                    // Called on the worker thread; onError only posts through showMsg, so no UI
                    // work happens here.
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                if (byUser) {
                    showMsg(R.string.hint_update_failed);
                }
            }
        });
    }

    /**
     * Walks every pull event to the end of the document and keeps the trimmed text of each version
     * and url start tag, so a repeated tag leaves its last value. nextText needs the element to
     * hold only text, otherwise it throws and the check fails.
     */
    private static String[] parseVersion(String xml) throws Exception {
        String[] update = new String[2];
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("version")) {
                update[0] = parser.nextText().trim();
            } else if (event == XmlPullParser.START_TAG && parser.getName().equals("url")) {
                update[1] = parser.nextText().trim();
            }
        }
        return update;
    }

    /**
     * Reads the whole response on a new thread and calls the listener from that thread; any
     * exception from connecting, reading or onFinish itself reaches onError.
     */
    private void sendHttpRequest(final String address, final HttpCallbackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = open(address);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Copies in 4 KB chunks until read returns -1 at end of stream.
                    byte[] buf = new byte[4096];
                    int count;
                    while ((count = in.read(buf)) != -1) {
                        out.write(buf, 0, count);
                    }
                    in.close();
                    // The body is decoded as UTF-8 whatever charset the server declares.
                    listener.onFinish(out.toString("UTF-8"));
                } catch (Exception e) {
                    listener.onError(e);
                }
            }
        }).start();
    }

    /**
     * Connecting and reading each wait at most 8 seconds before throwing; an HTTP error status of
     * 400 or above makes getInputStream throw as well.
     */
    private static InputStream open(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        return connection.getInputStream();
    }

    /**
     * Posted to the main looper because every caller here runs on a worker thread.
     */
    private void showMsg(final int stringId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                NewToast.makeText(context, context.getString(stringId), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Built on the main thread; the version code string fills the message format. Cancel only
     * dismisses, while OK starts the download.
     */
    private void showNoticeDialog(final String version, final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.hint_update_title))
                        .setMessage(String.format(context.getString(R.string.hint_update_msg), version))
                        .setPositiveButton(context.getString(R.string.hint_button_normal_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        downloadApk(url);
                                    }
                                })
                        .setNegativeButton(context.getString(R.string.hint_button_normal_cancel), null)
                        .show();
            }
        });
    }

    private void downloadApk(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = ToolVariable.getApkPath();
                // The file name is the URL's last path segment: a URL ending in /files/app.apk
                // saves app.apk.
                String name = url.substring(url.lastIndexOf('/') + 1);
                try {
                    // With no apk folder, path is null and nothing is fetched; the check below
                    // reports the failure.
                    if (path != null) {
                        DealFile.copyFile(path, name, open(url));
                    }
                } catch (Exception e) {
                    // reported below: no file was written
                }
                // The outcome is decided by whether the file exists after the attempt; unlike the
                // check's failures, this toast ignores byUser because the user chose to download.
                final File apk = new File(path, name);
                if (path == null || !apk.exists()) {
                    showMsg(R.string.hint_update_failed);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // A file URI with the package-archive MIME type asks the system package
                        // installer to open the APK.
                        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                        // NEW_TASK is required when starting an activity from a context that is
                        // not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }
        }).start();
    }
}

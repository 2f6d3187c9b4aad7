/*
 * Starts an ACTION_SEND intent asking a mail app to compose feedback to a fixed address with the
 * given subject and body, and returns 1.
 */
package cn.norberio.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.norberio.ontime.R;

public class EMail {

    public static int sendMailByIntent(Context context, String subject, String content) {
        String name = context.getResources().getString(R.string.app_name);
        String[] receiver = {"feedback@mail.example"};
        String myCc = "cc";
        Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
        // setType, called next, clears the data Uri, so the recipient comes only from EXTRA_EMAIL.
        myIntent.setData(Uri.parse("mailto:feedback@mail.example"));
        myIntent.setType("plain/text");
        myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, receiver);
        myIntent.putExtra(android.content.Intent.EXTRA_CC, myCc);
        myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        myIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
        // Throws ActivityNotFoundException if no app handles the intent; otherwise the result is
        // always 1.
        context.startActivity(myIntent);
        return 1;
    }

}

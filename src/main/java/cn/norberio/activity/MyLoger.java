/*
 * Thin static wrapper that passes tag and message to Android's Log.i.
 */
package cn.norberio.activity;

import android.util.Log;

public class MyLoger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}

/*
 * Splash screen that shows an optional saved image, starts AlarmService, refreshes the database at
 * most once per calendar day and then opens MainFragmentActivity. Two background threads share the
 * volatile flag complete. One does the daily refresh and then sets the flag. The other waits 2
 * seconds, polls every 100 ms until the flag is set, and posts ENTERACTIVITY to handler, which
 * calls startUp on the main thread.
 */
package cn.norberio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;

import cn.norberio.db.DbHelper;
import cn.norberio.service.AlarmService;
import cn.norberio.tools.MyDateUtil;
import cn.norberio.tools.ToolVariable;

import java.io.File;

public class WelcomeActivity extends BaseActivity {
	private SharedPreferences sharedPreferences;
	/**
	 * volatile so the polling thread sees the write from the refresh thread.
	 */
	private volatile boolean complete = false;
	private final int ENTERACTIVITY = 1;
	/**
	 * Built without a Looper, so it binds to the thread that creates the activity; startUp
	 * therefore runs on the main thread.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ENTERACTIVITY:
				startUp();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		sharedPreferences = getSharedPreferences("welcome", Context.MODE_PRIVATE);

		initImg();
		initApp();

	}

	private void initImg()/* 设置启动图片 */
	{
		// Each missing piece (name, directory or file) returns early and leaves the layout's own
		// image.
		String imgName = sharedPreferences.getString("welcomeImg", "");
		if (imgName.equals("")) {
			return;
		}
		String imgPath = ToolVariable.getImgPath();
		if (imgPath == null) {
			return;
		}
		String filename = imgPath + imgName;
		File file = new File(filename);
		if (!file.exists()) {
			return;
		}
		ImageView img = (ImageView) findViewById(R.id.startImg);
		Bitmap bmp = BitmapFactory.decodeFile(filename);
		img.setImageBitmap(bmp);
	}

	private void initApp() {
		// 启动后台服务
		Intent start = new Intent(this, AlarmService.class);
		startService(start);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Date of the last refresh, compared as a string with today's date, so refreshAll
				// runs on the first launch of each new date.
				String date = sharedPreferences.getString("refresh", "");
				String nowDate = MyDateUtil.getNowDate();
				if (!date.equals(nowDate)) {
					DbHelper dbHelper = new DbHelper(WelcomeActivity.this, ToolVariable.getDatabaseName(), null, DbHelper.DB_VERSION);
					dbHelper.refreshAll();
					SharedPreferences.Editor editor = getSharedPreferences("welcome", Context.MODE_PRIVATE).edit();
					editor.putString("refresh", nowDate);
					editor.commit();
				}
				// Set whether or not a refresh was needed, which releases the waiting thread.
				complete = true;
			}
		}).start();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Minimum splash time; the total wait is the longer of 2 seconds and the
					// refresh time, rounded up to a 100 ms poll.
					Thread.sleep(2000);
					while (true) {
						if (complete) {
							break;
						} else {
							Thread.sleep(100);
						}
					}
				} catch (Exception e) {
				}
				// Also reached after an interrupted sleep, since the exception is swallowed.
				handler.sendEmptyMessage(ENTERACTIVITY);
			}
		}).start();
	}

	private void startUp() {
		// Both branches build the same Intent, so "first" does not change the target.
		boolean first = sharedPreferences.getBoolean("first", true);
		Intent indexIntent;
		if (first) {

			indexIntent = new Intent(this, MainFragmentActivity.class);
		} else {

			indexIntent = new Intent(this, MainFragmentActivity.class);
		}

		startActivity(indexIntent);

		// finish removes the splash, so Back from the main screen does not come here.
		finish();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {

		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is not passed to super, so it does not close the splash while the threads are
			// still running.
			return false;

		}

		return super.onKeyDown(keycode, event);
	}
}

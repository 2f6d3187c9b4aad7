/*
 * Builds toasts from the rui_toast layout, an image above or beside a text view. The positioned
 * overloads place the toast at an offset from the top-left corner. The bottom overload keeps its
 * last toast in a static field and cancels it before building a new one, so only the newest is
 * shown. Callers still have to call show().
 */
package cn.norberio.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.norberio.ontime.R;

public class NewToast extends Toast {
	/**
	 * Holds the latest positioned toast; each call overwrites it and it is never cancelled.
	 */
	private static Toast result = null;
	private static Toast msg = null;

	public NewToast(Context context) {
		super(context);
	}

	public static Toast makeText(Context context, CharSequence text, int x, int y) {
		// Forwards with image resource 0 and duration 0, which is Toast.LENGTH_SHORT.
		return makeText(context, 0, text, 0, x, y);
	}

	/**
	 * 可自定有图片的Toast,自定义警告框
	 * 
	 * @param context
	 * @param resId
	 * @param text
	 * @param duration
	 * @param x 显示位置的X
	 * @param y 显示位置的Y
	 * @return
	 */
	public static Toast makeText(Context context, int resId,
			CharSequence text, int duration, int x, int y) {
		result = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.rui_toast, null);
		ImageView image = (ImageView) v.findViewById(R.id.image0);
		TextView title = (TextView) v.findViewById(R.id.text0);
		image.setImageResource(resId);
		title.setText(text);
		result.setView(v);
		// x and y are offsets from the top-left corner, so (0, 0) puts the toast in that corner.
		result.setGravity(Gravity.LEFT | Gravity.TOP, x, y);
		result.setDuration(duration);

		return result;
	}

	/**
	 * 底部显示的Toast,会取消上一个
	 * 
	 * @param context
	 * @param text
	 * @param duration
	 * @return
	 */
	public static Toast makeText(Context context, CharSequence text, int duration) {
		// Cancelling the previous bottom toast makes quick repeated calls replace each other
		// instead of queuing.
		if (msg != null)
			msg.cancel();
		msg = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.rui_toast, null);
		ImageView image = (ImageView) v.findViewById(R.id.image0);
		TextView title = (TextView) v.findViewById(R.id.text0);

		image.setImageResource(0);

		title.setText(text);
		msg.setView(v);
		// Centered horizontally, 80 pixels up from the bottom edge.
		msg.setGravity(Gravity.BOTTOM, 0, 80);
		msg.setDuration(duration);
		return msg;
	}
}

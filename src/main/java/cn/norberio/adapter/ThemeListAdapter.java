/*
 * Lists the theme colors from DefaultTheme.getThemeColor as swatches with their names and marks
 * the entry at index cur as selected. The last entry is the custom color, and changeDiy overwrites
 * its value. setCur and changeDiy only change state, so the caller must refresh the list to see
 * the result.
 */
package cn.norberio.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.norberio.activity.MyApplication;
import cn.norberio.db.DefaultTheme;
import cn.norberio.entity.NameValue;
import cn.norberio.ontime.R;

import java.util.List;

public class ThemeListAdapter extends BaseAdapter {

	private List<NameValue> themeColor;
	private int cur;

	public void changeDiy(String color) {
		// Writes into the last entry, so an empty list throws IndexOutOfBoundsException. The
		// string must be one Color.parseColor accepts, or getView throws IllegalArgumentException
		// when it draws this row.
		themeColor.get(themeColor.size() - 1).value = color;
	}

	public void setCur(int cur) {
		this.cur = cur;
	}

	public ThemeListAdapter(int cur, String diyColor) {
		this.cur = cur;
		themeColor = DefaultTheme.getThemeColor();
		changeDiy(diyColor);
	}

	@Override
	public int getCount() {
		return themeColor.size();
	}

	@Override
	public NameValue getItem(int position) {
		return themeColor.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NameValue item = getItem(position);
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(MyApplication.getContext()).inflate(
					R.layout.list_theme_item, null);
		} else {
			view = convertView;
		}
		TextView text = (TextView) view.findViewById(R.id.theme_color_name);
		View b = view.findViewById(R.id.relativeLayout1);
		View selected = view.findViewById(R.id.theme_color_select);
		b.setBackgroundColor(Color.parseColor(item.value));
		text.setText(item.name);
		// cur of -1 resolves on first draw to the entry before the custom one: with 10 entries cur
		// becomes 8, and a single entry gives -1, which is clamped to 0. The resolved index is
		// stored, so later rows compare against it.
		if (cur == -1) {
			cur = themeColor.size() - 2;
			if (cur < 0) {
				cur = 0;
			}
		}
		if (cur == position) {
			selected.setVisibility(View.VISIBLE);
		} else {
			selected.setVisibility(View.INVISIBLE);
		}

		return view;
	}

}

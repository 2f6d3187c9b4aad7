/*
 * Lets the user pick the header color from a list whose last row is a custom color chosen in a
 * color picker. initApp reads the "setting" preferences to paint the header and to tell the
 * adapter which row is current and what the custom color is. onItemClick sends an ordinary row
 * straight to changeTheme, and the last row goes through ColorPickerDialog, whose callback also
 * calls changeTheme. changeTheme saves the choice, redraws the list and sets result code 1 for the
 * caller.
 */
package cn.norberio.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.norberio.adapter.ThemeListAdapter;
import cn.norberio.dialog.ColorPickerDialog;
import cn.norberio.entity.NameValue;
import cn.norberio.tools.MyColor;

public class ThemeSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Button backBtn;
	private Button okBtn;
	private TextView titleText;
	private ListView themeListView;
	private ThemeListAdapter adapter;
	private View bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_setting);
		initApp();
	}

	private void initApp() {
		bg = findViewById(R.id.bg_header_re);
		titleText = (TextView) findViewById(R.id.title_text);
		backBtn = (Button) findViewById(R.id.btn_back);
		okBtn = (Button) findViewById(R.id.btn_ok);
		titleText.setText(R.string.title_theme);
		okBtn.setVisibility(View.INVISIBLE);

		themeListView = (ListView) findViewById(R.id.theme_list);

		SharedPreferences sharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
		// -1 when no theme has been saved yet, and the adapter receives it as the current row.
		int theme = sharedPreferences.getInt("themePosition", -1);
		// Color.parseColor must accept the stored string; changeTheme writes it through
		// MyColor.toHexFromColor.
		String colorStr = sharedPreferences.getString("themeColor", g(R.color.limit_buy_green));
		String diyColor = sharedPreferences.getString("diyColor", "#123456");
		bg.setBackgroundColor(Color.parseColor(colorStr));

		adapter = new ThemeListAdapter(theme, diyColor);
		themeListView.setAdapter(adapter);
		themeListView.setOnItemClickListener(this);

		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void changeTheme(int position, String name, int color) {
		String value = MyColor.toHexFromColor(color);

		bg.setBackgroundColor(color);
		SharedPreferences sharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("themePosition", position);
		editor.putString("themeColor", value);
		editor.putString("themeColorName", name);
		// The last row is the custom entry. Only there is the color also kept as "diyColor" and
		// pushed into the adapter, so that row shows the new color.
		if (position == adapter.getCount() - 1) {
			adapter.changeDiy(value);
			editor.putString("diyColor", value);
		}
		// commit writes synchronously, so the preferences are saved before the list refresh and
		// setResult.
		editor.commit();

		adapter.setCur(position);
		adapter.notifyDataSetChanged();
		// Result code 1 with no data Intent is set each time a theme is applied.
		setResult(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		NameValue nameValue = adapter.getItem(position);
		// Both paths parse the row's value string; for the custom row the parsed color becomes the
		// picker's starting color.
		int color = Color.parseColor(nameValue.value);
		if (position < adapter.getCount() - 1) {
			changeTheme(position, nameValue.name, color);
		} else {
			ColorPickerDialog.OnColorChangedListener onColorChangedListener = new ColorPickerDialog.OnColorChangedListener() {

				@Override
				public void colorChanged(int color) {
					// position is final so the listener can capture it. The saved name is the
					// custom-theme string, not the row's name.
					changeTheme(position, g(R.string.btn_diy_theme), color);
				}
			};
			ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, color, "", onColorChangedListener);
			colorPickerDialog.show();
		}

	}
}

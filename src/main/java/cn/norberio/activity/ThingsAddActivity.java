/*
 * A form that creates or edits one record with a name, class, solar or lunar date, place flag,
 * repeat mode and a note. initDb loads the classes before initApp runs, because initApp's edit
 * branch and the class dialog index that list. With the extra "action" equal to "edit", the fields
 * are filled from findThingById(itemId); otherwise today's date is used. Radio groups and the date
 * chooser update the shared fields. complete() validates them, saves through addThing and returns
 * result code 1 with an Intent describing the saved record plus the position and old class passed
 * in.
 */
package cn.norberio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.norberio.db.DbHelper;
import cn.norberio.entity.ClsModel;
import cn.norberio.entity.ThingsModel;
import cn.norberio.tools.LunarCalendar;
import cn.norberio.tools.MyDateUtil;
import cn.norberio.tools.ToolVariable;

import java.util.List;

public class ThingsAddActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Request code for DateChooserActivity, matched again in onActivityResult.
	 */
	private final int DATE_CHOOSER_RESULT_CODE = 1;
	private Button dateBtn;
	private Button clsBtn;
	private List<ClsModel> clsModelList;
	private TextView nameText;
	private TextView otherText;
	/**
	 * solarDateStr is the base value; lunarDateStr and weekStr are always recomputed from it
	 * through LunarCalendar.solarToLunar and MyDateUtil.getWeekByDate.
	 */
	private String solarDateStr;
	private String lunarDateStr;
	private String weekStr;

	/**
	 * ThingsModel constants written by initApp in edit mode and by onCheckedChanged afterwards.
	 */
	private int dateType;
	private int place;
	private int repeat;

	private ThingsModel result;
	private String[] clsName;
	private DbHelper dbHelper;

	/**
	 * Both stay -1 unless the starting Intent supplies them. complete() passes itemId into the
	 * saved model and returns position unchanged.
	 */
	private int position = -1;
	private int itemId = -1;
	/**
	 * The class before editing, -1 in add mode, returned to the caller so it can tell whether the
	 * class changed.
	 */
	private int oldCls = -1;
	// 选择的分类下标
	private int selectWhich = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_things_add);
		initDb();
		initApp();
	}

	/**
	 * 初始化数据库
	 */
	private void initDb() {
		// Same name and DB_VERSION as the other DbHelper openers, so every screen opens the same
		// database.
		dbHelper = new DbHelper(this, ToolVariable.getDatabaseName(), null, DbHelper.DB_VERSION);
		// clsName feeds the single-choice dialog, and findIndexById and setCls index clsModelList
		// by the same positions.
		clsModelList = dbHelper.findAllCls();
		clsName = new String[clsModelList.size()];
		for (int i = 0; i < clsModelList.size(); i++) {
			clsName[i] = clsModelList.get(i).getName();
		}
	}

	/**
	 * 根据cls id找到分类在list中的位置，找不到时返回0
	 */
	private int findIndexById(int clsId) {
		// Linear scan over the loaded classes. If an edited record's class id is missing, index 0
		// is returned, so the first class is shown and its id becomes the tag.
		for (int i = 0; i < clsModelList.size(); i++) {
			if (clsModelList.get(i).getId() == clsId) {
				return i;
			}
		}
		return 0;
	}

	private void initApp() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		Button backBtn = (Button) findViewById(R.id.btn_back);
		Button okBtn = (Button) findViewById(R.id.btn_ok);

		RadioGroup placeRadioGroup = (RadioGroup) findViewById(R.id.flag_radio);
		RadioGroup repeatRadioGroup = (RadioGroup) findViewById(R.id.repeat_radio);
		RadioGroup calendarTypeRadioGroup = (RadioGroup) findViewById(R.id.calendar_type);
		clsBtn = (Button) findViewById(R.id.cls_btn);
		nameText = (TextView) findViewById(R.id.name_text);
		otherText = (TextView) findViewById(R.id.other_text);
		dateBtn = (Button) findViewById(R.id.date_btn);
		View bg = findViewById(R.id.bg_header_re);

		// 设置颜色
		SharedPreferences sharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Reads the same "setting"/"themeColor" key that the theme screen writes.
		String colorStr = sharedPreferences.getString("themeColor", g(R.color.limit_buy_green));
		bg.setBackgroundColor(Color.parseColor(colorStr));

		// 判断是否是编辑状态
		Intent intent = getIntent();
		String action = intent.getStringExtra("action");
		itemId = intent.getIntExtra("itemId", -1);
		position = intent.getIntExtra("position", -1);
		// action is null-checked before equals. Any other value, including a missing extra, means
		// add mode.
		if (action != null && action.equals("edit")) {
			titleText.setText(g(R.string.title_edit_item));
			result = dbHelper.findThingById(itemId);

			nameText.setText(result.getName());
			solarDateStr = result.getSolarDate();
			lunarDateStr = result.getLunarDate();
			oldCls = result.getCls();
			// selectWhich also preselects this class in the dialog opened from clsBtn.
			selectWhich = findIndexById(oldCls);
			clsBtn.setText(clsModelList.get(selectWhich).getName());
			// The tag holds the id of the class shown, not the list index. In add mode it stays null
			// until a class is picked, and complete() rejects a null tag.
			clsBtn.setTag(clsModelList.get(selectWhich).getId());

			place = result.getFlag();
			switch (place) {
			case ThingsModel.FLAG_NORMAL:
				placeRadioGroup.check(R.id.normal_radio);
				break;
			case ThingsModel.FLAG_LEFT:
				placeRadioGroup.check(R.id.left_radio);
				break;
			case ThingsModel.FLAG_INDEX:
				placeRadioGroup.check(R.id.index_radio);
				break;

			default:
				break;
			}
			repeat = result.getRepeat();
			switch (repeat) {
			case ThingsModel.REPEAT_NONE:
				repeatRadioGroup.check(R.id.none_radio);
				break;
			case ThingsModel.REPEAT_WEEK:
				repeatRadioGroup.check(R.id.week_radio);
				break;
			case ThingsModel.REPEAT_MONTH:
				repeatRadioGroup.check(R.id.month_radio);
				break;
			case ThingsModel.REPEAT_YEAR:
				repeatRadioGroup.check(R.id.year_radio);
				break;
			default:
				break;
			}
			// Any dateType other than DATE_TYPE_LUNAR checks the solar radio.
			dateType = result.getDateType();
			switch (dateType) {
			case ThingsModel.DATE_TYPE_LUNAR:
				calendarTypeRadioGroup.check(R.id.lunar_type);
				break;

			default:
				calendarTypeRadioGroup.check(R.id.solar_type);
				break;
			}

			dateBtn.setText(result.getDisplayInputDate());
			otherText.setText(result.getOther());
		} else {
			// 日期设置
			titleText.setText(g(R.string.title_add_item));
			dateBtn.setText(MyDateUtil.getNowDateAndWeek());
			// The solar date is taken back from the button text by removing the week part, so it
			// has the format that getNowDateAndWeek produced.
			solarDateStr = MyDateUtil.getDateStrWithOutWeek(dateBtn.getText().toString());
			lunarDateStr = LunarCalendar.solarToLunar(solarDateStr);
			calendarTypeRadioGroup.check(R.id.solar_type);
			placeRadioGroup.check(R.id.normal_radio);
			repeatRadioGroup.check(R.id.none_radio);
		}

		// Runs for both branches so weekStr is always set before any date is displayed.
		weekStr = MyDateUtil.getWeekByDate(solarDateStr);

		backBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		clsBtn.setOnClickListener(this);
		dateBtn.setOnClickListener(this);
		// The listeners are attached only after the check() calls above, so those calls do not run
		// onCheckedChanged; dateType, place and repeat keep what initApp assigned, or 0 in add
		// mode.
		placeRadioGroup.setOnCheckedChangeListener(this);
		repeatRadioGroup.setOnCheckedChangeListener(this);
		calendarTypeRadioGroup.setOnCheckedChangeListener(this);

	}

	private void complete() {
		String name = nameText.getText().toString();
		// Only a truly empty name is rejected; a name made of spaces passes.
		if (name.isEmpty()) {
			showMsg(g(R.string.hint_add_thing_name_empty));
			return;
		}

		Object clsObj = clsBtn.getTag();
		if (clsObj == null) {
			showMsg(g(R.string.hint_add_thing_cls_empty));
			return;
		}
		// The tag always holds a class id set by setCls or the edit branch, hence the Integer
		// cast.
		int cls = (Integer) clsObj;
		String other = otherText.getText().toString();
		int type = MyDateUtil.compareDate(solarDateStr);
		// The sign of the difference is dropped here, so a date 3 days ahead and one 3 days back
		// both give 3; only type can tell them apart.
		int days = Math.abs(MyDateUtil.rangeNow(solarDateStr));
		// In add mode itemId is -1.
		result = new ThingsModel(itemId, cls, type, name, solarDateStr, dateType, days, place, repeat, other);
		try {
			// addThing's returned model is copied into result, so the id and fields sent back
			// below are the stored ones. Any exception shows an error and keeps the form open.
			result.copy(dbHelper.addThing(result));
		} catch (Exception e) {
			showMsg(g(R.string.hint_system_error));
			return;
		}

		Toast.makeText(this, g(R.string.hint_add_thing_success), Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.putExtra("itemId", result.getId());
		intent.putExtra("cls", result.getCls());
		intent.putExtra("oldCls", oldCls);
		intent.putExtra("position", position);
		intent.putExtra("days", result.getDays());
		intent.putExtra("other", result.getOther());
		intent.putExtra("type", result.getType());
		intent.putExtra("name", result.getName());
		intent.putExtra("date", result.getDisplayDate());
		setResult(1, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cls_btn:
			// The dialog preselects selectWhich; Cancel closes it without changing the class.
			new AlertDialog.Builder(this).setTitle(g(R.string.hint_add_thing_cls)).setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(clsName, selectWhich, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// selectWhich is updated so that reopening the dialog highlights the new
					// choice.
					selectWhich = which;
					setCls(which);
					dialog.dismiss();
				}
			}).setNegativeButton(g(R.string.hint_button_normal_cancel), null).show();
			break;
		case R.id.date_btn:
			showDate(solarDateStr);
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ok:
			complete();
			break;
		default:
			break;
		}
	}

	private void setCls(int which) {
		ClsModel m = clsModelList.get(which);
		clsBtn.setText(m.getName());
		clsBtn.setTag(m.getId());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case DATE_CHOOSER_RESULT_CODE:
			// data is null when the chooser closes without returning a date, and the current date
			// is kept.
			if (data != null) {
				String dateStr = data.getStringExtra("dateStr");
				// The chooser returns a string with the week attached. It is stripped, and lunar
				// and week are rebuilt from the solar part.
				solarDateStr = MyDateUtil.getDateStrWithOutWeek(dateStr);
				lunarDateStr = LunarCalendar.solarToLunar(solarDateStr);
				weekStr = MyDateUtil.getWeekByDate(solarDateStr);
				dealDateSet();
			}
		default:
			break;
		}
	}

	private void dealDateSet() {
		// The week always comes from the solar date; in lunar mode the button reads lunarDateStr,
		// a space, then weekStr.
		String displayDate = (dateType == ThingsModel.DATE_TYPE_LUNAR) ? lunarDateStr : solarDateStr;
		displayDate += " " + weekStr;
		dateBtn.setText(displayDate);
	}

	protected void showDate(String dateStr) {
		Intent intent = new Intent(this, DateChooserActivity.class);
		intent.putExtra("dateStr", dateStr);
		startActivityForResult(intent, DATE_CHOOSER_RESULT_CODE);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One listener serves all three radio groups. Their ids are distinct, so checkedId alone
		// selects the field to update.
		switch (checkedId) {
		case R.id.solar_type:
			dateType = ThingsModel.DATE_TYPE_SOLAR;
			// Switching calendar type rewrites the button from cached strings without recomputing
			// the dates.
			dateBtn.setText(solarDateStr + " " + weekStr);
			break;
		case R.id.lunar_type:
			dateType = ThingsModel.DATE_TYPE_LUNAR;
			dateBtn.setText(lunarDateStr + " " + weekStr);
			break;
		case R.id.normal_radio:
			place = ThingsModel.FLAG_NORMAL;
			break;
		case R.id.left_radio:
			place = ThingsModel.FLAG_LEFT;
			break;
		case R.id.index_radio:
			place = ThingsModel.FLAG_INDEX;
			break;
		case R.id.none_radio:
			repeat = ThingsModel.REPEAT_NONE;
			break;
		case R.id.week_radio:
			repeat = ThingsModel.REPEAT_WEEK;
			break;
		case R.id.month_radio:
			repeat = ThingsModel.REPEAT_MONTH;
			break;
		case R.id.year_radio:
			repeat = ThingsModel.REPEAT_YEAR;
			break;
		default:
			break;
		}
	}
}

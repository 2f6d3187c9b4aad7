/*
 * Feeds a navigation drawer list whose row 0 is a header and whose other rows are menu entries.
 * The header shows one ThingsModel, or placeholder strings when there is none, on a background of
 * the theme color. Each menu row pairs a string from left_menu_strs with an icon tinted in that
 * color. changeTheme and changeModel only swap fields, and rows pick up the new values the next
 * time the list calls getView. One inflated layout holds both the header and the menu row, and
 * getView shows one half and hides the other.
 */
package cn.norberio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norberio.activity.MyApplication;
import cn.norberio.entity.ListLeftCache;
import cn.norberio.entity.ThingsModel;
import cn.norberio.ontime.R;

public class LeftDrawerAdapter extends BaseAdapter{

	private int[] leftImg;
	private String[] left;
	private ThingsModel model;
	private int color;

	public LeftDrawerAdapter(ThingsModel model,int color){
		this.color = color;
		this.model = model;
		
		// leftImg is indexed by list position, the same as the menu strings. Slot 0 belongs to the
		// header row, and getView never reads it because position 0 takes the header branch.
		leftImg = new int[8];
		left = MyApplication.getContext().getResources().getStringArray(R.array.left_menu_strs);

		leftImg[0] = R.drawable.ic_perm_media_white;

		leftImg[1] = R.drawable.ic_perm_media_white;
		leftImg[2] = R.drawable.ic_settings_white;
		leftImg[3] = R.drawable.menu_share_alpha;
		leftImg[4] = R.drawable.ic_autorenew_white;
		leftImg[5] = R.drawable.ic_feedback_white;
		leftImg[6] = R.drawable.ic_info_white;
		leftImg[7] = R.drawable.ic_info_qq;
	}
	
	public void changeTheme(int color){
		this.color = color;
	}
	
	public void changeModel(ThingsModel m){
		this.model = m;
	}
	
	@Override
	public int getCount() {
		// One less than the string array, so the last menu string is never shown. Positions run
		// from 0 to length-2, and leftImg has 8 slots, so the array can hold at most 9 strings
		// before a menu row would index past leftImg.
		return left.length - 1;
	}

	@Override
	public String getItem(int position) {
		return left[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	private String getResString(int id){
		return MyApplication.getContext().getResources().getString(id);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListLeftCache cache;
		View view;
		// A freshly inflated view stores its ListLeftCache in its tag, so a recycled view skips
		// the findViewById lookups.
		if (convertView == null) {
			view = LayoutInflater.from(MyApplication.getContext()).inflate(
					R.layout.list_left_item, null);
			cache = new ListLeftCache();

			cache.up = (LinearLayout) view.findViewById(R.id.left_item_up);
			cache.normal = (LinearLayout) view
					.findViewById(R.id.left_item_normal);

			cache.img = (ImageView) view.findViewById(R.id.left_item_img);
			cache.text = (TextView) view.findViewById(R.id.left_item_text);
			view.setTag(cache);
		} else {
			view = convertView;
			cache = (ListLeftCache) view.getTag();
		}

		if (position == 0) {
			cache.up.setBackgroundColor(color);
			// The header's four text views are looked up under cache.up on every call; they are
			// not kept in the cache.
			TextView vText = (TextView) cache.up.findViewById(R.id.v_text);
			TextView nowName = (TextView) cache.up.findViewById(R.id.now_name);
			TextView nowDate = (TextView) cache.up.findViewById(R.id.now_date);
			TextView nowDays = (TextView) cache.up.findViewById(R.id.now_days);
			
			if(model!=null){
				nowName.setText(model.getName());
				nowDate.setText(model.getDisplayDate());
				nowDays.setText(model.getDays().toString());
				// For a past thing the name becomes the large 26-size headline in v_text, and
				// now_name drops to 16 with the past-thing label. Otherwise the sizes swap: v_text
				// carries the small next-thing label and now_name carries the name at 26.
				if(model.getType()==ThingsModel.PAST_THINGS){
					vText.setTextSize(26);
					nowName.setTextSize(16);
					vText.setText(model.getName());
					nowName.setText(getResString(R.string.text_past_thing));
				}else{
					vText.setTextSize(16);
					nowName.setTextSize(26);
					vText.setText(getResString(R.string.text_next_thing));
					nowName.setText(model.getName());
				}
			}else{
				// Text sizes are not touched here, so the header keeps whatever sizes the last
				// model render set.
				nowName.setText(getResString(R.string.text_thing_default_name));
				nowDate.setText(getResString(R.string.text_thing_default_date));
				nowDays.setText(getResString(R.string.text_thing_default_days));
				vText.setText(getResString(R.string.text_thing_default_v));
			}
			
			// Both halves are set on every call because a recycled view may last have shown the
			// other kind of row.
			cache.normal.setVisibility(View.GONE);
			cache.up.setVisibility(View.VISIBLE);
		} else {
			cache.normal.setVisibility(View.VISIBLE);
			cache.up.setVisibility(View.GONE);
			cache.img.setImageResource(leftImg[position]);
			cache.img.setColorFilter(color);
			cache.text.setText(getItem(position));
		}

		return view;
	}

}

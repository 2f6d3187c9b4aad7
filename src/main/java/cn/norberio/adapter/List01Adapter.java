package cn.norberio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.norberio.activity.MyApplication;
import cn.norberio.entity.List01ItemCache;
import cn.norberio.entity.ThingsModel;
import cn.norberio.ontime.R;

import java.util.List;

/**
 * List adapter for the things of one class. Mutators change the backing list only, so callers
 * refresh the view themselves.
 */
public class List01Adapter extends BaseAdapter{
	
	private Integer cls;
	private List<ThingsModel> lists;
	
	public List01Adapter(List<ThingsModel> lists,Integer cls){
		this.lists = lists;
		this.cls = cls;
	}
	
	public void addNewItem(ThingsModel m,boolean isFirst){
		if(isFirst){
			lists.add(0, m);
		}else{
			lists.add(m);
		}
	}

	public void deleteThis(int itemId){
		for(int i=0;i<lists.size();i++){
			if(lists.get(i).getId()==itemId){
				lists.remove(i);
				return;
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ThingsModel getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return lists.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThingsModel model = lists.get(position);
		View view;
		List01ItemCache cache;
		if(convertView == null){
			view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.list01_item, null);
			cache = new List01ItemCache();
			
			cache.nameTextView = (TextView)view.findViewById(R.id.item_name);
			cache.dateTextView = (TextView)view.findViewById(R.id.item_date);
			cache.daysTextView = (TextView)view.findViewById(R.id.item_days);
			view.setTag(cache);
		}else{
			view = convertView;
			cache = (List01ItemCache)view.getTag();
		}
		cache.nameTextView.setText(model.getName());
		cache.dateTextView.setText(model.getDisplayDate());
		cache.daysTextView.setText(model.getDays().toString());
		// Only types PAST_THINGS and NEXT_THINGS set a color. Any other type keeps whatever color the
		// recycled view last had.
		if(model.getType()==ThingsModel.PAST_THINGS){
			cache.daysTextView.setTextColor(0xff888888);
		}else if(model.getType().intValue()==ThingsModel.NEXT_THINGS){
			cache.daysTextView.setTextColor(0xff00ff00);
		}

		return view;
	}

	private ThingsModel findById(int itemId){
		for(ThingsModel model : lists){
			if(model.getId()==itemId){
				return model;
			}
		}
		return null;
	}
	
	/**
	 * position -1 means look the item up by the id of m. An index at or past the end appends m. A
	 * matching id in the same class is copied in place. The same id under another class drops the
	 * item from this list. A different id, or none found, falls through and appends.
	 */
	public void updateModel(int position,ThingsModel m){
		if(position<lists.size()){
			ThingsModel old ;
			if(position==-1){
				old = findById(m.getId());
			}else{
				old = lists.get(position);
			}
			if(m == null){
				return;
			}
			if(old!=null && (old.getId()==null ? m.getId()==null : old.getId().equals(m.getId()))){
				if(old.getCls()==null ? m.getCls()==null : old.getCls().equals(m.getCls())){
					old.copy(m);
					return;
				}
				// position is -1 when the item was looked up by id
				if(position==-1){
					lists.remove(old);
				}else{
					lists.remove(position);
				}
				return;
			}
		}
		addNewItem(m, false);
	}
	
}

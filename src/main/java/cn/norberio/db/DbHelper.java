/*
 * Keeps two SQLite tables: cls holds categories, and things holds dated entries, each pointing at
 * a category id through its cls column. Every public method opens the writable database, does its
 * work and closes it, so calls share no connection. addThing writes a row and then calls
 * refreshById and findThingById, and each of those opens and closes the database on its own.
 * refreshAll recomputes each thing's stored days, type and next-occurrence columns from its
 * solar_date relative to today, and moves repeating past things on to their next date. An upgrade
 * drops both tables and recreates them empty, so stored rows do not survive a version change.
 */
package cn.norberio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.norberio.entity.ClsModel;
import cn.norberio.entity.ThingsModel;
import cn.norberio.tools.LunarCalendar;
import cn.norberio.tools.MyDateUtil;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper{
	public static final int DB_VERSION = 11;
	private static final String TABLE_CLS = "cls";
	private static final String TABLE_THINGS = "things";
	private Context context;
	/**
	 * A category row whose flag is -1 is left out by findAllCls; addCls always writes flag 1.
	 */
	private static final String CREATE_CLS = "create table " + TABLE_CLS + 
			"(" +
			"id integer primary key autoincrement, "+
			"name text," +
			"flag integer," +
			"other text" +
			")";
	
	/**
	 * days, type, next_solar_date, next_lunar_date and next_week are derived columns that
	 * refreshAll rewrites; solar_date is the base date they come from.
	 */
	private static final String CREATE_THINGS = "create table " + TABLE_THINGS + 
			"(" + 
			"id integer primary key autoincrement, " +
			"cls integer," +
			"type integer," +
			"name text," +
			"solar_date text," +
			"lunar_date text," +
			"week text," +
			"next_solar_date text," +
			"next_lunar_date text," +
			"next_week text," +
			"date_type integer," +
			"flag integer," +
			"repeat integer," +
			"days integer," +
			"other text" +
			")";
	
	private static final String DROP_CLS = "drop table if exists cls";
	private static final String DROP_THINGS = "drop table if exists things";

	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_CLS);
		db.execSQL(CREATE_THINGS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops both tables, whatever oldVersion and newVersion are, before recreating them.
		db.execSQL(DROP_CLS);
		db.execSQL(DROP_THINGS);
		onCreate(db);
	}
	
	public int addCls(SQLiteDatabase db, int clsId,String name){
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("flag", 1);
		values.put("other", "");
		int result;
		// clsId of -1 inserts a row and returns the new rowid, or -1 if SQLiteDatabase.insert
		// fails. Any other id updates that row's name, resets flag to 1 and other to empty, and
		// returns clsId whether or not a row matched.
		if(clsId==-1){
			result = (int)db.insert(TABLE_CLS, null, values);
		}else{
			result = clsId;
			db.update(TABLE_CLS, values, "id = ?", new String[]{clsId+""});
		}
		// This closes the database the caller passed in, so the caller cannot use that handle
		// afterwards.
		db.close();
		
		return result;
	}
	
	public int addCls(String name){
		return addCls(-1, name);
	}
	
	/**
	 * Returns the number of names given, not the number stored, and each name opens and closes the
	 * database on its own.
	 */
	public int addCls(List<String> names){
		int count = 0;
		for(String name : names){
			addCls(name);
			count++;
		}
		return count;
	}

	public int addCls(int clsId,String name){
		SQLiteDatabase db = getWritableDatabase();
		return addCls(db, clsId, name);
	}
	
	public int delCls(int id){
		SQLiteDatabase db = getWritableDatabase();
		// Things of the category are deleted first, then the category row. The subquery yields the
		// id only when that category exists, so things whose cls points at a missing category are
		// kept. Returns the number of category rows deleted, 0 or 1.
		String sql = "delete from things where cls = (select id from cls where id = "+id+" )";
		db.execSQL(sql);
		int result = db.delete(TABLE_CLS, "id = ?", new String[]{id+""});
		db.close();
		return result;
	}
	
	public ThingsModel addThing(ThingsModel model){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("cls",model.getCls());
		values.put("type",model.getType());
		values.put("name", model.getName());
		values.put("solar_date", model.getSolarDate());
		values.put("lunar_date", model.getLunarDate());
		values.put("week", model.getWeek());
		values.put("next_solar_date", model.getNextSolarDate());
		values.put("next_lunar_date", model.getNextLunarDate());
		values.put("date_type", model.getDateType());
		values.put("next_week", model.getNextWeek());
		values.put("days", model.getDays());
		values.put("flag", model.getFlag());
		values.put("repeat",model.getRepeat());
		values.put("other", model.getOther());
		int result;
		// An id of -1 means a new row; any other id updates that row in place.
		if(model.getId()==-1){
			result = (int)db.insert(TABLE_THINGS, null, values);
		}else{
			// only one thing may hold a given non-zero flag
			if(model.getFlag()!=0){
				// Clearing runs only on this update path and before the row is written, so the
				// updated row ends up the sole holder of its flag.
				String updateSql = "update things set flag = 0"
								+" where flag = "+model.getFlag();
				db.execSQL(updateSql);
			}
			db.update(TABLE_THINGS, values,"id = ?", new String[]{model.getId().toString()});
			result = model.getId();
		}
		db.close();
		// The row is re-read after the refresh, so the returned model carries today's days, type
		// and next fields. If the insert failed, result is -1, the refresh matches nothing, and
		// null is returned.
		refreshById(result);
		return findThingById(result);
	}
	
	public int addThing(List<ThingsModel> lists){
		for(ThingsModel thing : lists){
			addThing(thing);
		}
		// Returns the list size, not a count of rows written.
		return lists.size();
	}
	
	public int delThing(int id){
		SQLiteDatabase db = getWritableDatabase();
		int result = db.delete(TABLE_THINGS, "id = ?", new String[]{id+""});
		db.close();
		return result;
	}
	
	public List<ClsModel> findAllCls(){
		List<ClsModel> lists = new ArrayList<ClsModel>();
		// The cursor and database are both closed before returning, so the list holds plain copies
		// of the rows.
		String sql = "select * from cls where flag != -1";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		int id;
		String name;
		int flag;
		String other;
		ClsModel model;
		if(cursor.moveToFirst()){
			do {
				id = cursor.getInt(cursor.getColumnIndex("id"));
				name = cursor.getString(cursor.getColumnIndex("name"));
				flag = cursor.getInt(cursor.getColumnIndex("flag"));
				other = cursor.getString(cursor.getColumnIndex("other"));
				model = new ClsModel(id,name,flag,other);
				lists.add(model);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return lists;
	}
	
	
	public ThingsModel getLeftThing(){
		return findThingByFlag(ThingsModel.FLAG_LEFT);
	}
	
	public ThingsModel getIndexThing(){
		return findThingByFlag(ThingsModel.FLAG_INDEX);
	}
	
	
	private ThingsModel findThingByFlag(int flag){
		ThingsModel model = null;
		// Picks the thing with the highest id that holds the given flag. If none holds it, the
		// fallback takes the highest-id thing of all, so null comes back only when the table is
		// empty.
		String sql = "select * from things where flag = ? order by id desc";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{flag+""});
		if(cursor.moveToFirst()){
			model = getFromCursor(cursor);
		}else{
			sql = "select * from things order by id desc";
			cursor.close();
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToFirst()){
				model = getFromCursor(cursor);
			}
		}
		cursor.close();
		db.close();
		return model;
	}
	
	
	public ThingsModel findThingById(long id){
		ThingsModel model = null;
		// Returns null when no row has this id.
		String sql = "select * from things where id = ? order by id desc";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{id+""});
		if(cursor.moveToFirst()){
			model = getFromCursor(cursor);
		}
		cursor.close();
		db.close();
		return model;
	}
	
	public List<ThingsModel> findThingsByCls(int cls){
		List<ThingsModel> lists = new ArrayList<ThingsModel>();
		String sql = "select * from things where cls = ? order by id desc";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{cls+""});
		ThingsModel model;
		if(cursor.moveToFirst()){
			do {
				model = getFromCursor(cursor);				
				lists.add(model);
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return lists;
	}
	
	

	@SuppressWarnings("deprecation")
	private ThingsModel getFromCursor(Cursor cursor) {
		// Reads the row the cursor currently points at, by column name, so column order in the
		// table does not matter.
		int id = cursor.getInt(cursor.getColumnIndex("id"));
		int cls =cursor.getInt(cursor.getColumnIndex("cls"));
		int type =cursor.getInt(cursor.getColumnIndex("type"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String solarDate = cursor.getString(cursor.getColumnIndex("solar_date"));
		String lunarDate = cursor.getString(cursor.getColumnIndex("lunar_date"));
		String week = cursor.getString(cursor.getColumnIndex("week"));
		String nextSolarDate = cursor.getString(cursor.getColumnIndex("next_solar_date"));
		String nextLunarDate = cursor.getString(cursor.getColumnIndex("next_lunar_date"));
		String nextWeek = cursor.getString(cursor.getColumnIndex("next_week"));
		int dateType = cursor.getInt(cursor.getColumnIndex("date_type"));
		int days = cursor.getInt(cursor.getColumnIndex("days"));
		int flag = cursor.getInt(cursor.getColumnIndex("flag"));
		int repeat = cursor.getInt(cursor.getColumnIndex("repeat"));
		String other = cursor.getString(cursor.getColumnIndex("other"));

		return new ThingsModel(id, cls, type, name, solarDate, lunarDate, week,
				nextSolarDate, nextLunarDate, nextWeek, dateType, days, flag, repeat, other);
	}
	
	
	public int refreshById(int itemId){
		// Builds a where clause that refreshAll appends after "select * from things".
		String sql = "where id = "+itemId;
		return refreshAll(sql);
	}
	
	public int refreshAll(){
		return refreshAll("");
	}
	
	@SuppressWarnings("deprecation")
	public int refreshAll(String where){
		String sql = "select * from things " + where;
		// Only days, type and the three next_ columns are rewritten; solar_date is never changed.
		String updateSqlM =
				"update %s set days = %d ," +	//还有多少天
				" type = %d ," +			//类型
				" next_solar_date = '%s' , " +
				"next_lunar_date = '%s' , " +
				"next_week = '%s' " +
				"where id = %d";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		String solarDate;
		String nextSolarDate;
		String nextLunarDate;
		String nextWeek;
		int dateType;
		int repeat;
		int id;
		int type;
		int days;
		int count = 0;
		if(cursor.moveToFirst()){
			do {
				solarDate = cursor.getString(cursor.getColumnIndex("solar_date"));
				nextSolarDate = cursor.getString(cursor.getColumnIndex("next_solar_date"));
				nextLunarDate = cursor.getString(cursor.getColumnIndex("next_lunar_date"));
				nextWeek = cursor.getString(cursor.getColumnIndex("next_week"));
				dateType = cursor.getInt(cursor.getColumnIndex("date_type"));
				repeat = cursor.getInt(cursor.getColumnIndex("repeat"));
				id = cursor.getInt(cursor.getColumnIndex("id"));
				
				// A negative range marks a past date, and its distance is stored positive. For a
				// solar date 3 days ago, days goes from -3 to 3 and type becomes PAST_THINGS.
				days = MyDateUtil.rangeNow(solarDate);

				if(days<0){
					type =ThingsModel.PAST_THINGS;
					days = - days;
				}else{
					type = ThingsModel.NEXT_THINGS;
				}
				
				// a repeating past thing moves on to its next occurrence
				if(type ==ThingsModel.PAST_THINGS 
						&& repeat != ThingsModel.REPEAT_NONE){
					switch(repeat){
					case ThingsModel.REPEAT_WEEK:
						// The next date is always worked out from solar_date, not from the stored
						// next_solar_date.
						nextSolarDate = MyDateUtil.getNextWeek(solarDate);
						break;
					case ThingsModel.REPEAT_MONTH:
						if(dateType==ThingsModel.DATE_TYPE_LUNAR){
							nextSolarDate = MyDateUtil.getNextLunarMonth(solarDate);
						}else{
							nextSolarDate = MyDateUtil.getNextSolarMonth(solarDate);
						}
						break;
					case ThingsModel.REPEAT_YEAR:
						if(dateType==ThingsModel.DATE_TYPE_LUNAR){
							nextSolarDate = MyDateUtil.getNextLunarYear(solarDate);
						}else{
							nextSolarDate = MyDateUtil.getNextSolarYear(solarDate);
						}
						break;
					// An unknown repeat value keeps the stored next_solar_date, yet the lunar
					// date, week and days below are still recomputed from it and type becomes
					// NEXT_THINGS.
					default:
						break;
					}
					nextLunarDate = LunarCalendar.solarToLunar(nextSolarDate);
					nextWeek = MyDateUtil.getWeekByDate(nextSolarDate);
					days = MyDateUtil.rangeNow(nextSolarDate);
					// After this branch a repeating thing always reads as upcoming, and days
					// counts to its next date. Non-repeating and future rows write their stored
					// next_ values back unchanged.
					type = ThingsModel.NEXT_THINGS;
				}
				
				String updateSql = String.format(updateSqlM, 
												TABLE_THINGS,
												days,
												type,
												nextSolarDate,
												nextLunarDate,
												nextWeek,
												id);
				db.execSQL(updateSql);
				count++;
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// Counts rows visited, whether or not any value changed.
		return count;
	}
	
	public List<ThingsModel> getComingDate(int days){
		// Matches the stored days column, e.g. days 3 returns today's things and those 3 days off.
		// Past rows also store a positive distance, so a thing 3 days past matches too. The
		// ordering clause rides in the where string.
		String where = "days = 0 or days = "+days + " order by id desc";
		return getThings(where);
	}

	private List<ThingsModel> getThings(String where) {
		List<ThingsModel> lists = new ArrayList<ThingsModel>();
		// The where string follows "where" verbatim, so callers may append an order clause to it.
		String sql = "select * from things where "+where;
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			do {
				lists.add(getFromCursor(cursor));				
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return lists;
	}
}

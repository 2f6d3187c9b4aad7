/*
 * Models one dated entry, storing its input date in solar and lunar form, its weekday, and a
 * precomputed next occurrence with its own weekday. The eight- and ten-argument constructors
 * derive the lunar date, the weekdays and the next dates from the solar date through LunarCalendar
 * and MyDateUtil. The fifteen-argument constructor stores every value as given and derives
 * nothing. The two display methods pick the lunar or solar string according to dateType and append
 * the matching weekday.
 */
package cn.norberio.entity;

import cn.norberio.tools.LunarCalendar;
import cn.norberio.tools.MyDateUtil;

public class ThingsModel{
    public static final int NEXT_THINGS=1;
    public static final Integer PAST_THINGS=0;
    public static final int FLAG_LEFT=1;
    public static final int FLAG_INDEX=2;
    public static final int FLAG_NORMAL=0;
    public static final int DATE_TYPE_SOLAR=1;//1：公历
    public static final int DATE_TYPE_LUNAR=2;//2：农历
    public static final int REPEAT_WEEK=2;//2：每周重复
    public static final int REPEAT_MONTH=3;//3：每月重复
    public static final int REPEAT_YEAR=4;//4：每年重复
    public static final int REPEAT_NONE=0;//0：不重复
    /**
     * Set to -1 by the eight-argument constructor.
     */
    private Integer id;
    private Integer cls;//分类
    private Integer type;//类型
    private String name;
    private String solarDate;
    private String lunarDate;
    private String week;
    private String nextSolarDate;
    private String nextLunarDate;
    /**下一次发生时间是星期几*/
    private String nextWeek;
    /**日期类型 （公历：1，农历：2）*/
    private Integer dateType;
    private Integer days;
    /**显示位置标记（FLAG_NORMAL、FLAG_LEFT、FLAG_INDEX）*/
    private Integer flag;
    /**重复类型（REPEAT_NONE、REPEAT_WEEK、REPEAT_MONTH、REPEAT_YEAR）*/
    private Integer repeat;
    private String other;

    /**
     * Passes id -1 and an empty other string to the ten-argument constructor, which does all the
     * date derivation.
     */
    public ThingsModel(Integer cls,Integer type,String name,String dateSolar,Integer dateType,Integer days,Integer flag,Integer repeat){
        this(-1,cls,type,name,dateSolar,dateType,days,flag,repeat,"");
    }
    public ThingsModel(int id,Integer cls,Integer type,String name,String solarDate,Integer dateType,Integer days,Integer flag,Integer repeat,String other){
        this.id=id;
        this.cls=cls;
        this.type=type;
        this.name=name;
        this.solarDate=solarDate;
        // lunarDate must be set before the getNextDate call, because that call reads the field
        // just assigned here.
        this.lunarDate=LunarCalendar.solarToLunar(solarDate);
        this.week=MyDateUtil.getWeekByDate(solarDate);
        // Element 0 is the next solar date and element 1 the next lunar date; nextSolarDate must
        // be stored before nextWeek is computed from it.
        String[] nextDate=MyDateUtil.getNextDate(solarDate,lunarDate,dateType,repeat);
        this.nextSolarDate=nextDate[0];
        this.nextLunarDate=nextDate[1];
        this.nextWeek=MyDateUtil.getWeekByDate(nextSolarDate);
        this.dateType=dateType;
        this.days=days;
        this.flag=flag;
        this.repeat=repeat;
        this.other=other;
    }

    /**
     * Derives nothing: lunarDate, the weekdays and the next dates are kept exactly as passed, so
     * they match solarDate only if the caller's values already do.
     */
    public ThingsModel(Integer id,Integer cls,Integer type,String name,String solarDate,String lunarDate,String week,String nextSolarDate,String nextLunarDate,String nextWeek,Integer dateType,Integer days,Integer flag,Integer repeat,String other){
        this.id=id;
        this.cls=cls;
        this.type=type;
        this.name=name;
        this.solarDate=solarDate;
        this.lunarDate=lunarDate;
        this.week=week;
        this.nextSolarDate=nextSolarDate;
        this.nextLunarDate=nextLunarDate;
        this.nextWeek=nextWeek;
        this.dateType=dateType;
        this.days=days;
        this.flag=flag;
        this.repeat=repeat;
        this.other=other;
    }

    /**复制内容，
     * @param m 要复制的数据
     */

    public void copy(ThingsModel m){
        // A null argument leaves this object unchanged; otherwise every field, including id, is
        // overwritten.
        if(m!=null){
            id=m.id;
            cls=m.cls;
            type=m.type;
            name=m.name;
            solarDate=m.solarDate;
            lunarDate=m.lunarDate;
            nextLunarDate=m.nextLunarDate;
            nextSolarDate=m.nextSolarDate;
            week=m.week;
            nextWeek=m.nextWeek;
            dateType=m.dateType;
            days=m.days;
            flag=m.flag;
            repeat=m.repeat;
            other=m.other;
        }
    }
    public String getDisplayDate(){
        String date;
        // Switching on the Integer unboxes it, so a null dateType throws NullPointerException. Any
        // value other than DATE_TYPE_LUNAR falls back to the solar date; for example, dateType 2
        // with nextLunarDate L and nextWeek W gives "L W".
        switch(dateType){
            case DATE_TYPE_LUNAR:
                date=nextLunarDate;
                break;
            case DATE_TYPE_SOLAR:
                date=nextSolarDate;
                break;
            default:
                date=nextSolarDate;
        }
        return date+" "+nextWeek;
    }
    public String getDisplayInputDate(){
        String date;
        // Shows the originally entered date rather than the next occurrence. Only DATE_TYPE_LUNAR
        // chooses lunarDate, and every other value uses solarDate.
        switch(dateType){
            case DATE_TYPE_LUNAR:
                date=lunarDate;
                break;
            default:
                date=solarDate;
        }
        return date+" "+week;
    }

    public String getOther(){
        return other;
    }

    public void setOther(String other){
        this.other=other;
    }

    public Integer getRepeat(){
        return repeat;
    }

    public String getNextWeek(){
        return nextWeek;
    }

    public void setNextWeek(String nextWeek){
        this.nextWeek=nextWeek;
    }

    public void setRepeat(Integer repeat){
        this.repeat=repeat;
    }

    public Integer getFlag(){
        return flag;
    }

    public void setFlag(Integer flag){
        this.flag=flag;
    }

    public Integer getDays(){
        return days;
    }

    public Integer getType(){
        return type;
    }

    public String getNextLunarDate(){
        return nextLunarDate;
    }

    public void setNextLunarDate(String nextLunarDate){
        this.nextLunarDate=nextLunarDate;
    }

    public String getNextSolarDate(){
        return nextSolarDate;
    }

    public void setNextSolarDate(String nextSolarDate){
        this.nextSolarDate=nextSolarDate;
    }

    public Integer getDateType(){
        return dateType;
    }

    public String getSolarDate(){
        return solarDate;
    }
    /**
     * Changes only this field: lunarDate, week and the next-date fields are not recomputed, so a
     * caller that changes the date must also set them.
     */
    public void setSolarDate(String solarDate){
        this.solarDate=solarDate;
    }
    public String getLunarDate(){
        return lunarDate;
    }
    public void setLunarDate(String lunarDate){
        this.lunarDate=lunarDate;
    }


    public String getWeek(){
        return week;
    }
    public void setWeek(String week){
        this.week=week;
    }
    public void setDateType(Integer dateType){
        this.dateType=dateType;
    }
    public void setType(Integer type){
        this.type=type;
    }

    public void setDays(Integer days){
        this.days=days;
    }

    public Integer getId(){
        return id;
    }

    public void setId(Integer id){
        this.id=id;
    }

    public Integer getCls(){
        return cls;
    }

    public void setCls(Integer cls){
        this.cls=cls;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name=name;
    }
}

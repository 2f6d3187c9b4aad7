/*
 * Builds preset yearly-repeating entries as ThingsModel objects, seven with Chinese names and four
 * with English names, and returns the list for the current or a given language. Each entry goes
 * through the eight-argument ThingsModel constructor, which derives its lunar date, weekday and
 * next occurrence while the static initializer runs. The lists are public and final, but only the
 * references are fixed: their contents can still be changed by any caller.
 */
package cn.norberio.db;

import cn.norberio.entity.ThingsModel;
import cn.norberio.tools.ToolVariable;

import java.util.ArrayList;
import java.util.List;

public class DefaultThings{
    public static final List<ThingsModel> zhItemLists=new ArrayList<ThingsModel>();
    public static final List<ThingsModel> enItemLists=new ArrayList<ThingsModel>();
    static{
        // Lunar-type entries still pass a solar date string; the constructor converts it to the
        // lunar date, and with DATE_TYPE_LUNAR the display uses the lunar form. The first entry
        // gets FLAG_INDEX, the last gets FLAG_LEFT, and the rest get FLAG_NORMAL.
        final ThingsModel z1=new ThingsModel(1,1,"春节","2016-2-8",ThingsModel.DATE_TYPE_LUNAR,0,ThingsModel.FLAG_INDEX,ThingsModel.REPEAT_YEAR);
        final ThingsModel z2=new ThingsModel(1,1,"元宵节","2016-02-22",ThingsModel.DATE_TYPE_LUNAR,0,ThingsModel.FLAG_NORMAL,ThingsModel.REPEAT_YEAR);
        final ThingsModel z3=new ThingsModel(1,1,"端午节","2016-06-09",ThingsModel.DATE_TYPE_LUNAR,0,ThingsModel.FLAG_NORMAL,ThingsModel.REPEAT_YEAR);
        final ThingsModel z4=new ThingsModel(1,1,"中秋节","2016-09-15",ThingsModel.DATE_TYPE_LUNAR,0,ThingsModel.FLAG_NORMAL,ThingsModel.REPEAT_YEAR);
        final ThingsModel z5=new ThingsModel(1,1,"劳动节","2016-05-01",ThingsModel.DATE_TYPE_SOLAR,0,ThingsModel.FLAG_NORMAL,ThingsModel.REPEAT_YEAR);
        final ThingsModel z6=new ThingsModel(1,1,"抗战胜利","2016-09-03",ThingsModel.DATE_TYPE_SOLAR,0,ThingsModel.FLAG_NORMAL,ThingsModel.REPEAT_YEAR);
        final ThingsModel z7=new ThingsModel(1,1,"国庆节","2016-10-01",ThingsModel.DATE_TYPE_SOLAR,0,ThingsModel.FLAG_LEFT,ThingsModel.REPEAT_YEAR);
        zhItemLists.add(z1);
        zhItemLists.add(z2);
        zhItemLists.add(z3);
        zhItemLists.add(z4);
        zhItemLists.add(z5);
        zhItemLists.add(z6);
        zhItemLists.add(z7);

        // English entries pass days values of 30 or 40, while every Chinese entry passes 0.
        final ThingsModel e1=new ThingsModel(1,1,"NEW YEAR'S DAY","2016-1-01",ThingsModel.DATE_TYPE_SOLAR,30,ThingsModel.FLAG_INDEX,ThingsModel.REPEAT_YEAR);
        final ThingsModel e2=new ThingsModel(1,1,"VALENTINE'S DAY","2016-02-14",ThingsModel.DATE_TYPE_SOLAR,40,ThingsModel.FLAG_NORMAL,ThingsModel.REPEAT_YEAR);
        final ThingsModel e3=new ThingsModel(1,1,"FOOL'S DAY","2016-04-01",ThingsModel.DATE_TYPE_SOLAR,40,ThingsModel.FLAG_NORMAL,ThingsModel.REPEAT_YEAR);
        final ThingsModel e4=new ThingsModel(1,1,"CHRISTMAS'S DAY","2016-12-25",ThingsModel.DATE_TYPE_SOLAR,40,ThingsModel.FLAG_LEFT,ThingsModel.REPEAT_YEAR);

        enItemLists.add(e1);
        enItemLists.add(e2);
        enItemLists.add(e3);
        enItemLists.add(e4);
    }
    /**
     * Like the theme getter, this chooses the list by ToolVariable.isChinese at call time.
     */
    public static List<ThingsModel> getItemList(){
        return getItemList(ToolVariable.isChinese);
    }
    public static List<ThingsModel> getItemList(boolean isChinese){
        return isChinese?zhItemLists:enItemLists;
    }
}

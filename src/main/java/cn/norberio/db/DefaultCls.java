/*
 * Supplies the four default category names in Chinese or English, picked by ToolVariable.isChinese
 * or by an explicit flag. getClsList hands out the shared static lists themselves, so a caller
 * that changes a returned list changes it for every later caller.
 */
package cn.norberio.db;

import cn.norberio.tools.ToolVariable;

import java.util.ArrayList;
import java.util.List;

public class DefaultCls {
	private final static List<String> zhClsList = new ArrayList<String>();
	static{
		zhClsList.add("节假日");
		zhClsList.add("纪念日");
		zhClsList.add("生活");
		zhClsList.add("学习");

	}
	private final static List<String> enClsList = new ArrayList<String>();
	static{
		enClsList.add("Holiday");
		enClsList.add("Memorial");
		enClsList.add("Life");
		enClsList.add("Study");
	}
	
	public static List<String> getClsList(){
		return getClsList(ToolVariable.isChinese);
	}
	
	public static List<String> getClsList(boolean isChinese){
		return isChinese? zhClsList : enClsList;
	}
}

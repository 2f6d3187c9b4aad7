/*
 * Wraps fastjson for parsing and serializing and swallows every exception. A failed parse gives
 * null and a failed serialize gives "". Two helpers cut concatenated JSON text into pieces, one by
 * quote-brace markers and one by brace depth.
 */
package norberio.judge.tool;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Json {
	public static Object toObject(String json, Type type) {
		Object result = null;
		try {
			// NUL characters are stripped before parsing. A null input throws inside the try, so
			// it also yields null.
			result = JSON.parseObject(json.replace("\0", ""), type);
		} catch (Exception e) {

		}
		return result;
	}

	public static String ToJson(Object o) {
		String str = "";
		try {
			str = JSON.toJSONString(o);
		} catch (Exception e) {

		}
		return str;
	}

	/**
	 * @param jsonString
	 * @return 2个{}中的内容
	 */
	public static List<String> splitJson(String jsonString) {
		List<String> ans = new ArrayList<String>();
		// Scans by the markers {" and "} instead of counting braces.
		while (jsonString.length() > 0) {
			// 返回list,添加{}中的内容
			int temp, index = jsonString.indexOf("{\"");// 第一个{
			int index2 = jsonString.indexOf("\"}");// 第一个}
			if (index2 != -1)
				index2 += 2;
			// No opening marker comes before the first "}, so everything up to and including that
			// "} becomes one piece.
			if ((index >= index2 || index == -1) && index2 != -1)
			{
				ans.add(jsonString.substring(0, index2));
			} else if (index != -1 && index2 != -1)
			{
				temp = jsonString.substring(index + 2, index2)
						.indexOf("{\"");
				if (temp == -1)
				{
					ans.add(jsonString.substring(index, index2));
				} else {
					temp += 2;
					ans.add(jsonString.substring(index, index + temp));
					ans.addAll(splitJson(jsonString.substring(index + temp,
							index2)));
				}
			} else {
				temp = jsonString.substring(index + 2).indexOf("{\"");
				if (temp == -1) {
					ans.add(jsonString);
				} else {
					temp += 2;
					ans.add(jsonString.substring(index, index + temp));
					ans.addAll(splitJson(jsonString.substring(index + temp)));
				}
			}
			// Once no closing marker is left, this pass is the last one.
			if (index2 == -1)
				jsonString = "";
			if (jsonString != "")
				jsonString = jsonString.substring(index2);
		}
		return ans;
	}

	public static List<String> SplitJson(String jsonStr) {
		int count = 0;
		List<String> ans = new ArrayList<String>();
		// count tracks brace depth, and a piece is cut whenever depth returns to 0. "{a}{b}" gives
		// "{a}" and "{b}". Any character outside braces becomes its own piece.
		for (int i = 0; i < jsonStr.length(); i++) {
			if (jsonStr.charAt(i) == '{') {
				// A negative depth means the text began with an unmatched }. "}{a}" emits "}"
				// here, then restarts the scan on "{a}".
				if (count < 0) {
					ans.add(jsonStr.substring(0, i));
					jsonStr = jsonStr.substring(i);
					i = -1;
					count = 0;
					continue;
				}
				count++;
			} else if (jsonStr.charAt(i) == '}') {
				count--;
			}
			if (count == 0) {
				ans.add(jsonStr.substring(0, i + 1));
				jsonStr = jsonStr.substring(i + 1);
				i = -1;
			}
		}
		// Text that is still unclosed, such as "{a", is added as it stands.
		if (jsonStr.length() > 0)
			ans.add(jsonStr);
		return ans;
	}

}

/*
 * Date helpers built on "yyyy-MM-dd" strings that may carry a space-separated suffix, which
 * several methods cut off before parsing. They format today or a given day, compare dates with
 * today, count days between dates, name weekdays in Chinese or English, and compute the next date
 * of a weekly, monthly or yearly repeat, in solar terms or in lunar terms through LunarCalendar.
 * The two SimpleDateFormat fields are shared by every call. getNowDate, getNowWeek and
 * getDate(Date) fix the time zone to GMT+8, while the others use the default zone.
 */
package cn.norberio.tools;

import cn.norberio.entity.ThingsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MyDateUtil {

    /**
     * Lenient by default, so an out-of-range day such as 2024-02-30 parses as 2024-03-01 instead
     * of failing.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    //format date to yyyy-mm-dd
    private static final String FORMAT_DATE = "%04d-%02d-%02d";

    //星期的中文和英文表示
    private static String[][] weekStr = {
        {"", "周日", "周一", "周二", "周三", "周四", "周五", "周六"},
        {"", "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"}
    };

    /**
     * weekStr row 0 is Chinese and row 1 English; column 0 is empty so Calendar.DAY_OF_WEEK values
     * 1 (Sunday) to 7 (Saturday) index it directly, and any other week throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getWeek(int week) {
        int i = 1;
        if (ToolVariable.isChinese) {
            i = 0;
        }
        return weekStr[i][week];
    }

    //获得当前的星期
    public static String getNowWeek() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int week = c.get(Calendar.DAY_OF_WEEK);

        return getWeek(week);
    }


    //获得周时间
    public static String getNowDateAndWeek() {
        return getNowDate() + " " + getNowWeek();
    }

    //获得当前日期
    public static String getNowDate() {

        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int year = c.get(Calendar.YEAR);
        // Calendar months are 0-based, hence the +1.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);

        return String.format(FORMAT_DATE, year, month, day);
    }


    //通过日历获取日期
    public static String getDate(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);

        return String.format(FORMAT_DATE, year, month, day);
    }

    public static String getDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        c.setTime(date);
        return getDate(c);
    }

    //转换为指定的字符串表示
    public static String getFormatDate(String dateStr) {
        // Brings a parsed date back to zero-padded form, so "2024-3-5" becomes "2024-03-05";
        // unparseable text yields an empty string.
        Calendar c;

        String result = "";

        try {
            Date date = sdf.parse(dateStr);

            c = Calendar.getInstance();
            c.setTime(date);

            result = String.format(FORMAT_DATE, c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));

        } catch (ParseException e) {
            //不存在这种日期
        }

        return result;
    }


    //传入的date 和今天相比
    public static int compareDate(String date) {
        // Drops anything after the first space, such as a weekday, before comparing with today.
        String s = date.split(" ")[0];
        String now = getNowDate();
        return compareDate(s, now);
    }


    public static int compareDate(String dateStr, String nowStr) {

        try {
            // A parse failure on either string makes the date count as past.
            Date date = sdf.parse(dateStr);
            Date now = sdf.parse(nowStr);

            return compareDate(date, now);

        } catch (ParseException e) {
            //not the format date str
            return ThingsModel.PAST_THINGS;
        }

    }


    //如果d1>=d2 return 1
    //否则返回 PAST_THINGS
    public static int compareDate(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        c1.setTime(d1);
        c2.setTime(d2);

        // Both dates are parsed at midnight, so the same day compares as 0 and counts as
        // NEXT_THINGS: today is not past.
        int result = c1.compareTo(c2);
        return result >= 0 ? ThingsModel.NEXT_THINGS : ThingsModel.PAST_THINGS;
    }

    //返回距离今天还有多久
    public static int rangeNow(String dateStr) {
        // Positive for future dates, 0 for today, negative for past ones.
        String nowStr = getNowDate();
        return getRange(dateStr, nowStr);
    }


    /**
     * The result is whole days from dateStr2 to dateStr1, rounded, so a daylight-saving hour in
     * between does not drop a day. For example, ("2024-03-10", "2024-03-08") gives 2 and the
     * reverse gives -2. Unparseable text falls back to the current moment.
     */
    public static int getRange(String dateStr1, String dateStr2) {
        Date date1 = getDateFromStr(dateStr1);
        Date date2 = getDateFromStr(dateStr2);

        long diff = date1.getTime() - date2.getTime();

        return (int) Math.round(diff / (1000.0*60*60*24));
    }

    public static Date getDateFromStr(String dateStr) {
        // Anything after the first space is ignored.
        String s = dateStr.split(" ")[0];
        // Starts as the current moment, which is what comes back if parsing fails.
        Date date = new Date();

        try {
            date = sdf.parse(s);

        } catch (ParseException e) {
        }

        return date;
    }


    //通过日期获取星期
    public static String getWeekByDate(String dateStr) {
        Calendar c1 = Calendar.getInstance();

        Date date = getDateFromStr(dateStr);
        c1.setTime(date);
        int week = c1.get(Calendar.DAY_OF_WEEK);

        return getWeek(week);
    }

    //格式化date 而不是周
    public static String getDateStrWithOutWeek(String dateStr) {
        // split cannot fail on a non-null string; a null dateStr is caught here and returned as
        // null.
        try {
            dateStr = dateStr.split(" ")[0];
        } catch (Exception e) {

        }
        return dateStr;
    }

    public static Date getDateWithOutWeek(String dateStr) {
        // Returns null, not the current time, when dateStr is null or not a date.
        Date date = null;
        try {
            String s = dateStr.split(" ")[0];
            date = sdf.parse(s);
        } catch (Exception e) {

        }
        return date;
    }


    //获得指定小时+分钟的时间戳
    public static long getLongTime(String timeStr) {
        // 0 marks failure; "07:30" gives getNowDate's date at 07:30 in the default zone, while
        // "07-30" gives 0.
        long l = 0;
        try {
            String dateTimeStr = getNowDate() + " " + timeStr;
            Date date = sdfTime.parse(dateTimeStr);
            l = date.getTime();

        } catch (Exception e) {
        }

        return l;
    }


    public static String[] getNextDate(String solar, String lunar, int type, int repeat) {
        return new String[]{solar, lunar};
    }

    /**
     * 获取下一个星期，1-7 星期日=1
     */
    public static String getNextWeek(String solarDate) {
        // Result is the first day on or after today with the same weekday as solarDate, so a match
        // today returns today.
        Date date = getDateFromStr(solarDate);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        Calendar cNow = Calendar.getInstance();
        int nowWeek = cNow.get(Calendar.DAY_OF_WEEK);

        // For example, a Monday target (2) seen on a Friday (6): 2 - 6 = -4, plus 7 gives 4 days
        // ahead.
        int days = week - nowWeek;
        //解决在同一周的问题
        if (days < 0) {
            days += 7;
        }

        cNow.add(Calendar.DATE, days);

        return getDate(cNow);
    }

    //获取下一个月，如果这个月没有这一天 那么就取最后一天
    public static String getNextSolarMonth(String solarDate) {
        // Result is solarDate's day of month, this month if that day has not passed and next month
        // otherwise, clamped to that month's last day.
        Date date = getDateFromStr(solarDate);
        Calendar cOld = Calendar.getInstance();
        Calendar cNow = Calendar.getInstance();

        cOld.setTime(date);
        int oldDays = cOld.get(Calendar.DAY_OF_MONTH);
        int nowDays = cNow.get(Calendar.DAY_OF_MONTH);


        // If this month's day has already passed, move to next month.
        if (oldDays < nowDays) {
            cNow.add(Calendar.MONTH, 1);
        }
        // For example, a target on the 31st checked on April 10 stays in April, which has 30 days,
        // so the result is April 30.
        int nowMaxDays = cNow.getActualMaximum(Calendar.DAY_OF_MONTH);
        //如果超过最大值 则使用最大值
        if (oldDays > nowMaxDays) {
            cNow.set(Calendar.DAY_OF_MONTH, nowMaxDays);
        } else {
            cNow.set(Calendar.DAY_OF_MONTH, oldDays);
        }

        return getDate(cNow);
    }


    //下一年的日期 如果是闰年的2月29日 换年后日期变化则需要减去一天
    public static String getNextSolarYear(String solarDate) {
        // Moves solarDate into the current year, or into the next one if its day of year comes
        // before today's.
        Date date = getDateFromStr(solarDate);
        Calendar cOld = Calendar.getInstance();
        Calendar cNow = Calendar.getInstance();
        cOld.setTime(date);

        //假设得到的是本月的日期需要减去一天
        int oldDayOfMonth = cOld.get(Calendar.DATE);

        int oldDays = cOld.get(Calendar.DAY_OF_YEAR);
        int nowDays = cNow.get(Calendar.DAY_OF_YEAR);

        //替换年
        cOld.set(Calendar.YEAR, cNow.get(Calendar.YEAR));

        if (oldDays < nowDays) {
            cOld.add(Calendar.YEAR, 1);
        }

        //判断替换对应的闰月
        int nowDayOfMonth = cOld.get(Calendar.DATE);

        // Setting the year on Feb 29 in a common year rolls the date to Mar 1, so a changed day of
        // month steps back one day to Feb 28.
        if (oldDayOfMonth != nowDayOfMonth) {
            cOld.add(Calendar.DATE, -1);
        }

        return getDate(cOld);
    }


    //每个月 如果这个月的日期大于所有天数，则按最后一天算
    public static String getNextLunarMonth(String solarDate) {
        // lunarDate holds year, month and day at indexes 0 to 2; the result keeps that lunar day
        // in the current lunar month, or in the next one if the day has passed, clamped to the
        // month's length.
        int[] lunarDate = LunarCalendar.solarToLunarInt(solarDate);

        Calendar cNow = Calendar.getInstance();

        int year = cNow.get(Calendar.YEAR);
        int month = cNow.get(Calendar.MONTH) + 1;
        int days = cNow.get(Calendar.DATE);

        int[] nowLunarDate = LunarCalendar.solarToLunar(year, month, days);

        //获得下一个月的日期

        if (lunarDate[2] < nowLunarDate[2]) {
            //直接加一个月
            nowLunarDate[1]++;
            // Carries month 13 into the next year: month 12 becomes 13, then the year gains (13 -
            // 1) / 12 = 1 and the month becomes 12 % 12 + 1 = 1.
            nowLunarDate[0] += (nowLunarDate[1] - 1) / 12;
            nowLunarDate[1] = (nowLunarDate[1] - 1) % 12 + 1;
        }

        //判断这个日期是否在日期范围内
        int daySum = LunarCalendar.daysInMonth(nowLunarDate[0], nowLunarDate[1], false);
        // For example, lunar day 30 in a 29-day month becomes 29.
        if (daySum < lunarDate[2]) {
            //超出这个日期范围 就按最后一天算
            nowLunarDate[2] = daySum;
        } else {
            nowLunarDate[2] = lunarDate[2];
        }

        int[] nowSolarDate = LunarCalendar.lunarToSolar(nowLunarDate[0], nowLunarDate[1], nowLunarDate[2], false);
        //替换当前的date
        cNow.set(nowSolarDate[0], nowSolarDate[1] - 1, nowSolarDate[2]);
        return getDate(cNow);
    }

    //下一年 按农历 年月日计算
    public static String getNextLunarYear(String solarDate) {
        // Keeps solarDate's lunar month and day and picks this lunar year, or the next one once
        // that month and day have passed; only month and day decide whether it has passed.
        int[] oldLunarDate = LunarCalendar.solarToLunarInt(solarDate);

        String nowSolarDateStr = getNowDate();
        //得到阴历日期
        int[] nowLunarDate = LunarCalendar.solarToLunarInt(nowSolarDateStr);

        //判断日期是否已经过期 并对月份进行匹配
        boolean isPast = false;
        // For example, today lunar 5/10 and target 5/08: same month, later day, so next year; a
        // target of 5/10 stays in this year.
        if (nowLunarDate[1] > oldLunarDate[1]) {
            isPast = true;
        } else if (nowLunarDate[1] == oldLunarDate[1]) {
            if (nowLunarDate[2] > oldLunarDate[2]) {
                isPast = true;
            }
        }

        if (isPast) {
            nowLunarDate[0]++;
        }
        //保证月份和之前一样
        nowLunarDate[1] = oldLunarDate[1];

        //判断天数是否匹配
        int daySum = LunarCalendar.daysInMonth(nowLunarDate[0], nowLunarDate[1], false);
        // Same clamp as in getNextLunarMonth: a day beyond the month's length becomes its last
        // day.
        if (daySum < oldLunarDate[2]) {
            nowLunarDate[2] = daySum;
        } else {
            nowLunarDate[2] = oldLunarDate[2];
        }

        int[] solar =
                LunarCalendar.lunarToSolar(nowLunarDate[0], nowLunarDate[1], nowLunarDate[2], false);

        // Formats the solar year, month and day held at indexes 0 to 2.
        return String.format(FORMAT_DATE, solar[0], solar[1], solar[2]);
    }
}

/*
 * Converts between Gregorian and Chinese lunar dates by passing epoch milliseconds between an ICU
 * GregorianCalendar and an ICU ChineseCalendar. Both are pinned to GMT and the root locale, so the
 * shared instant names the same civil day on both sides. Solar strings are parsed by MyDateUtil
 * and split into fields in the default zone, then rebuilt at GMT midnight. Public methods return
 * either {lunar year, month, day} arrays or display text chosen by ToolVariable.isChinese.
 */
package cn.norberio.tools;

import com.ibm.icu.util.ChineseCalendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

import java.util.Calendar;

/**
 * The Chinese lunar calendar, computed by ICU4J's ChineseCalendar. A lunar year is numbered by
 * the solar year it starts in, months run from 1 to 12 and days from 1.
 */
public class LunarCalendar {
    /**
     * Indexed by lunar month minus one; the last two are the traditional names of the eleventh and
     * twelfth months.
     */
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * Tens prefix indexed by day / 10, covering days 1–9, 11–19, 21–29 and 30.
     */
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_ONES = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private static GregorianCalendar solar() {
        GregorianCalendar c = new GregorianCalendar(TimeZone.GMT_ZONE, ULocale.ROOT);
        // clear() zeroes every field, so set(year, month, day) later yields midnight GMT rather
        // than keeping the current time of day.
        c.clear();
        return c;
    }

    private static ChineseCalendar lunar(long millis) {
        ChineseCalendar c = new ChineseCalendar(TimeZone.GMT_ZONE, ULocale.ROOT);
        c.setTimeInMillis(millis);
        return c;
    }

    private static ChineseCalendar lunar(int lunarYear, int lunarMonth, int lunarDay, boolean leap) {
        ChineseCalendar c = new ChineseCalendar(TimeZone.GMT_ZONE, ULocale.ROOT);
        c.clear();
        c.set(ChineseCalendar.EXTENDED_YEAR, lunarYear);
        // ICU months are zero-based, so lunar month 1 becomes 0; fields() adds the 1 back.
        c.set(ChineseCalendar.MONTH, lunarMonth - 1);
        // Chooses the repeated copy of a month in a year that has a leap month.
        c.set(ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
        c.set(ChineseCalendar.DAY_OF_MONTH, lunarDay);
        return c;
    }

    private static ChineseCalendar toLunar(int year, int month, int day) {
        GregorianCalendar c = solar();
        // Callers pass 1-based months; ICU expects 0-based ones.
        c.set(year, month - 1, day);
        return lunar(c.getTimeInMillis());
    }

    private static ChineseCalendar toLunar(String solarDate) {
        // Only the year, month and day of the parsed Date carry over to the GMT calendar, not its
        // time of day or zone offset.
        Calendar c = Calendar.getInstance();
        c.setTime(MyDateUtil.getDateFromStr(solarDate));
        return toLunar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
    }

    private static int[] fields(ChineseCalendar c) {
        // The leap flag is not returned, so a leap month reads the same as the normal month of
        // that number.
        return new int[]{c.get(ChineseCalendar.EXTENDED_YEAR),
                c.get(ChineseCalendar.MONTH) + 1, c.get(ChineseCalendar.DAY_OF_MONTH)};
    }

    /**
     * The lunar date as display text, such as "2016年正月初一" or "Lunar 2016-01-01".
     */
    public static String solarToLunar(String solarDate) {
        ChineseCalendar c = toLunar(solarDate);
        int[] date = fields(c);
        boolean leap = c.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        if (ToolVariable.isChinese) {
            // Days 10 and 20 are special-cased because the table lookup would give 十十 and 廿十;
            // other days join DAY_TENS[day/10] and DAY_ONES[day%10], so 21 gives 廿一 and 30 gives
            // 三十. Example: 2017-07-23 gives 2017年闰六月初一.
            return date[0] + "年" + (leap ? "闰" : "") + MONTH_NAMES[date[1] - 1] + "月"
                    + (date[2] == 10 ? "初十" : date[2] == 20 ? "二十" : DAY_TENS[date[2] / 10] + DAY_ONES[date[2] % 10]);
        }
        // Example: 2017-07-23 gives "Lunar 2017-leap 06-01".
        return String.format("Lunar %d-%s%02d-%02d", date[0], leap ? "leap " : "", date[1], date[2]);
    }

    public static int[] solarToLunarInt(String solarDate) {
        return fields(toLunar(solarDate));
    }

    public static int[] solarToLunar(int year, int month, int day) {
        return fields(toLunar(year, month, day));
    }

    public static int daysInMonth(int lunarYear, int lunarMonth, boolean leap) {
        // Builds day 1 of the month and asks ICU for that month's largest day, which is 29 or 30
        // for a lunar month.
        return lunar(lunarYear, lunarMonth, 1, leap).getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
    }

    public static int[] lunarToSolar(int lunarYear, int lunarMonth, int lunarDay, boolean leap) {
        GregorianCalendar c = solar();
        // Both calendars use GMT, so the solar fields read back the same civil day as the lunar
        // date.
        c.setTimeInMillis(lunar(lunarYear, lunarMonth, lunarDay, leap).getTimeInMillis());
        return new int[]{c.get(GregorianCalendar.YEAR), c.get(GregorianCalendar.MONTH) + 1,
                c.get(GregorianCalendar.DAY_OF_MONTH)};
    }
}

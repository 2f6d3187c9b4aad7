/*
 * Checks LunarCalendar's conversions and month lengths against fixed dates, and MyDateUtil's
 * next-occurrence rules against the real current date. Because TODAY comes from the clock, the
 * next-date checks bound each result by a window of days from today instead of expecting exact
 * strings. Loops try every weekday, month day or lunar day as a start.
 */
package cn.norberio;

import org.junit.Test;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.temporal.ChronoUnit;

import cn.norberio.tools.LunarCalendar;
import cn.norberio.tools.MyDateUtil;
import cn.norberio.tools.ToolVariable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The date rules the things rest on. The next-date rules count from today, so they are checked
 * against today for every day a thing can fall on.
 */
public class DateRulesTest {
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * Whole days from TODAY to the date, negative for a past date.
     */
    private static long daysAhead(String date) {
        return ChronoUnit.DAYS.between(TODAY, LocalDate.parse(date));
    }

    @Test
    public void lunarConversionsGoBothWays() {
        // 2016-02-08 was lunar new year; the one-digit month and day must parse too.
        assertArrayEquals(new int[]{2016, 1, 1}, LunarCalendar.solarToLunarInt("2016-2-8"));
        // The eve before new year still belongs to the previous lunar year's twelfth month.
        assertArrayEquals(new int[]{2025, 12, 29}, LunarCalendar.solarToLunar(2026, 2, 16));
        assertArrayEquals(new int[]{2026, 2, 17}, LunarCalendar.lunarToSolar(2026, 1, 1, false));
        // 2017 has a leap sixth month after the sixth
        assertArrayEquals(new int[]{2017, 6, 24}, LunarCalendar.lunarToSolar(2017, 6, 1, false));
        assertArrayEquals(new int[]{2017, 7, 23}, LunarCalendar.lunarToSolar(2017, 6, 1, true));
        // The leap month's day 1 reads back as month 6 because the leap flag is not returned.
        assertArrayEquals(new int[]{2017, 6, 1}, LunarCalendar.solarToLunarInt("2017-07-23"));
    }

    @Test
    public void lunarMonthLengthsAndDisplayText() {
        // 2016's first month has 30 days and its second 29, and 2017's leap sixth month has 30.
        assertEquals(30, LunarCalendar.daysInMonth(2016, 1, false));
        assertEquals(29, LunarCalendar.daysInMonth(2016, 2, false));
        assertEquals(30, LunarCalendar.daysInMonth(2017, 6, true));
        // isChinese is a static switch shared across the test run, so it is set back to false for
        // the English check.
        ToolVariable.isChinese = true;
        assertEquals("2016年正月初一", LunarCalendar.solarToLunar("2016-02-08"));
        assertEquals("2017年闰六月初一", LunarCalendar.solarToLunar("2017-07-23"));
        // Day 20 of the twelfth month takes the 二十 special case.
        assertEquals("2026年腊月二十", LunarCalendar.solarToLunar("2027-01-27"));
        ToolVariable.isChinese = false;
        // The date string may carry a trailing weekday after the date.
        assertEquals("Lunar 2016-01-01", LunarCalendar.solarToLunar("2016-02-08 MON"));
    }

    @Test
    public void aDayOverASummerTimeChangeCountsWhole() {
        // China kept summer time from 4 May 1986; the tests run in its zone (pom.xml)
        assertEquals(1, MyDateUtil.getRange("1986-05-05", "1986-05-04"));
        // The span between the two midnights is 23 hours in that zone, yet it must count as one
        // whole day; the sign follows the first date minus the second.
        assertEquals(-1, MyDateUtil.getRange("1986-05-04", "1986-05-05"));
    }

    @Test
    public void nextWeekIsTheComingSameWeekday() {
        // Seven days from Monday 2016-01-04 cover every weekday.
        for (int i = 0; i < 7; i++) {
            LocalDate date = LocalDate.of(2016, 1, 4).plusDays(i);
            String next = MyDateUtil.getNextWeek(date.toString());
            // The next date is today or within six days ahead, on the same weekday.
            assertTrue(next, daysAhead(next) >= 0 && daysAhead(next) < 7);
            assertEquals(date.getDayOfWeek(), LocalDate.parse(next).getDayOfWeek());
        }
    }

    @Test
    public void nextSolarMonthKeepsTheDayOrTakesTheMonthEnd() {
        // Days 29 to 31 test the month-end clamp: day 31 becomes 30 in a 30-day month and 28 or 29
        // in February.
        for (int day = 1; day <= 31; day++) {
            String next = MyDateUtil.getNextSolarMonth(String.format("2016-01-%02d", day));
            LocalDate date = LocalDate.parse(next);
            assertTrue(next, daysAhead(next) >= 0 && daysAhead(next) <= 31);
            assertEquals(next, Math.min(day, date.lengthOfMonth()), date.getDayOfMonth());
        }
    }

    @Test
    public void nextSolarYearOfALeapDayIsTheComingFebruaryEnd() {
        // Expects this year's 29 February if it is not past, otherwise next year's; in a common
        // year atYear gives 28 February, which is the expected month end.
        LocalDate feb = MonthDay.of(2, 29).atYear(TODAY.getYear());
        if (feb.isBefore(TODAY)) {
            feb = MonthDay.of(2, 29).atYear(TODAY.getYear() + 1);
        }
        assertEquals(feb.toString(), MyDateUtil.getNextSolarYear("2016-02-29"));
        String christmas = MyDateUtil.getNextSolarYear("2016-12-25");
        // Christmas must be today or ahead, and less than 366 days away.
        assertTrue(christmas.endsWith("-12-25") && daysAhead(christmas) >= 0 && daysAhead(christmas) < 366);
    }

    @Test
    public void nextLunarMonthRollsOverFromEveryMonth() {
        // 2016's first lunar month has 30 days, so every lunar day is asked for
        for (int day = 1; day <= 30; day++) {
            // Lunar 2016-01-01 is 2016-02-08, so adding day - 1 walks through each day of that
            // lunar month.
            String next = MyDateUtil.getNextLunarMonth(LocalDate.of(2016, 2, 8).plusDays(day - 1).toString());
            int[] lunar = LunarCalendar.solarToLunarInt(next);
            assertTrue(next, daysAhead(next) >= 0 && daysAhead(next) <= 30);
            // The expected day is clamped to the length of the non-leap month the result falls in.
            assertEquals(next, Math.min(day, LunarCalendar.daysInMonth(lunar[0], lunar[1], false)), lunar[2]);
        }
    }

    @Test
    public void nextLunarYearIsTheComingSameLunarDay() {
        // Starts from lunar new year 2016, so the next occurrence must again be day 1 of month 1.
        String next = MyDateUtil.getNextLunarYear("2016-2-8");
        int[] lunar = LunarCalendar.solarToLunarInt(next);
        assertEquals(1, lunar[1]);
        assertEquals(1, lunar[2]);
        // 390 days allows for a lunar year with a leap month: 13 months of at most 30 days.
        assertTrue(next, daysAhead(next) >= 0 && daysAhead(next) < 390);
    }
}

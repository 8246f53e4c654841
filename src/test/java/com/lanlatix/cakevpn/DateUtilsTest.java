/*
 * Pins DateUtils' arithmetic and formats with worked values: spans as percentages, minutes split
 * into hours, clock strings to seconds, calendar fields, day counts and date moves. It also checks
 * lenient parsing, where failures throw InvalidParameterException or give null.
 */
package com.lanlatix.cakevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lanlatix.cakevpn.utils.DateUtils;

import java.security.InvalidParameterException;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

public class DateUtilsTest {

    private static Date at(String text) {
        return DateUtils.stringToDateYYYYmmddhis(text);
    }

    private static String show(Date date) {
        return DateUtils.dateyyyymmddhhmmssToyyyyMMddHHmmss(date);
    }

    @Test
    public void countsShareHoursMinutesAndSeconds() {
        // (50 - 0) / (200 - 0) is 25%, a point before the start gives -50, and a zero-length span
        // gives "0" instead of dividing by zero.
        assertEquals("25", DateUtils.percent(new Date(50), new Date(0), new Date(200)));
        assertEquals("-50", DateUtils.percent(new Date(-100), new Date(0), new Date(200)));
        assertEquals("0", DateUtils.percent(new Date(50), new Date(200), new Date(200)));
        // 135 minutes split into 2 hours and 15 minutes; -75 gives -1 and -15, truncated toward
        // zero, and index 7 is expected to act like 1.
        assertEquals(2, DateUtils.getHM(135, 0));
        assertEquals(15, DateUtils.getHM(135, 1));
        assertEquals(-1, DateUtils.getHM(-75, 0));
        assertEquals(-15, DateUtils.getHM(-75, 7));
        // 3725 seconds is 1 h 2 min 5 s, shown as 01:02 with the seconds dropped; 90000 seconds
        // shows 25:00, because hours do not wrap at 24.
        assertEquals("01:02", DateUtils.secondToTimeString(3725));
        assertEquals("25:00", DateUtils.secondToTimeString(90000));
        // 3600 + 120 + 3 = 3723; a two-part string is read as hours and minutes, so 1.5 h gives
        // 5400, and a one-digit hour is expected to give 0.
        assertEquals(3723, DateUtils.getSecond("01:02:03"));
        assertEquals(5400, DateUtils.getSecond("01:30"));
        assertEquals(0, DateUtils.getSecond("1:30"));
        assertEquals(1, DateUtils.minutesBetween(new Date(119_000), new Date(0)));
        assertEquals(1, DateUtils.minutesBetween(new Date(0), new Date(119_000)));
    }

    @Test
    public void readsAndMovesCalendarFields() {
        Date day = at("2024-01-31 13:45:10");
        // Expected values for field indexes 0 to 5 and, in slot 6, for index 9: the year's last
        // two digits, a zero-based month, then day, hour, minute and second, then 0.
        int[] fields = {24, 0, 31, 13, 45, 10, 0};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i], DateUtils.getYMDhms(day, i == 6 ? 9 : i));
        }
        // Days are counted by calendar date, not by 24-hour spans: two hours across midnight count
        // as one day, a leap year gives 366, and an earlier second date gives a negative count.
        assertEquals(1, DateUtils.daysBetweenDates(at("2023-12-31 23:00:00"), at("2024-01-01 01:00:00")));
        assertEquals(366, DateUtils.daysBetweenDates(at("2024-01-01 00:00:00"), at("2025-01-01 00:00:00")));
        assertEquals(-2, DateUtils.daysBetweenDates(at("2024-03-01 00:00:00"), at("2024-02-28 00:00:00")));
        // Adding a month to the last day of January clamps to the last day of February, which is
        // the 29th in a leap year.
        assertEquals("2024-02-29", DateUtils.dateToStringYYYYmmdd(DateUtils.addMonth(day, 1)));
        assertEquals("2023-12-31", DateUtils.dateToStringYYYYmmdd(DateUtils.addDays(day, -31)));
        assertEquals("2024-01-31 00:00:00", show(DateUtils.initDateByDay(day)));
        assertEquals("2024-01-31 23:59:59", show(DateUtils.getDateEnd(day)));
        assertEquals("2024-01-31 00:00:00", show(DateUtils.DateyyyymmddhhmmssToyyyymmdd(day)));
        assertEquals("2024-01-31 13:45:00", show(DateUtils.getmmDateTime(day)));
        assertEquals("2024-01-31 13:40:10", show(DateUtils.addMinutes(day, -5)));
        assertEquals("2024-01-31 13:46:00", show(DateUtils.addSeconds(day, 50)));
        assertTrue(DateUtils.sameDate(day, at("2024-01-31 00:00:01")));
        assertFalse(DateUtils.sameDate(day, null));
        assertEquals("202401010800", DateUtils.getNoSpaceDateString(new Date(1704067200000L)));
        Map<String, Date> year = DateUtils.startYearEndYear("2023");
        assertEquals("2023-01-01 00:00:00", show(year.get("startYear")));
        assertEquals("2024-01-01 00:00:00", show(year.get("endYear")));
        assertTrue(DateUtils.sameDate(DateUtils.hhmmToyyyyMMddhms("08:30"), new Date()));
    }

    @Test
    public void parsesLenientlyAndRejectsTheUnreadable() {
        // The lenient parser rolls a 30th of February over into March instead of rejecting it.
        assertEquals("2024-03-01 10:00:00", show(at("2024-02-30 10:00:00")));
        assertEquals("2024-01-31", DateUtils.dateToStringYYYYmmdd(DateUtils.stringToDateYYYYmmdd("2024-01-31")));
        // Another pattern and null both throw; the hh:mm and year parsers give null instead.
        assertThrows(InvalidParameterException.class, () -> at("31/01/2024"));
        assertThrows(InvalidParameterException.class, () -> DateUtils.stringToDateYYYYmmdd(null));
        assertNull(DateUtils.hhmmToyyyyMMddhms("late"));
        assertNull(DateUtils.startYearEndYear("year").get("startYear"));
    }
}

/*
 * Static helpers for Date arithmetic, parsing and formatting, built on Calendar and
 * SimpleDateFormat. All of them work in the device's default time zone except
 * getNoSpaceDateString, which formats in Asia/Shanghai. The methods do not depend on each other
 * and keep no shared state; each one that needs a Calendar or a formatter creates it for that
 * call. Most parse and format helpers turn bad input into InvalidParameterException, while a few
 * print the error and return null or the input.
 */
package com.lanlatix.cakevpn.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.InvalidParameterException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DateUtils {
    /***
     *
     * @param day 当前日期
     * @param sDay 起
     * @param eDay 止
     * @return 百分比
     */
    public static String percent(Date day,Date sDay,Date eDay){
        // Gives how far day lies from sDay toward eDay, as a whole percent rounded down. For
        // example, with start 0, end 200 ms and day 150 ms, the result is 150*100/200 = 75. The
        // result is not clamped: a day before sDay gives a negative value and a day after eDay
        // gives more than 100.
        long top = day.getTime()-sDay.getTime();
        long bottom = eDay.getTime()-sDay.getTime();
        String res = "0";
        // An end that is not after the start would mean dividing by zero or a negative span, so
        // the result stays "0".
        if (bottom>0){
            BigDecimal topDec = new BigDecimal(top);
            BigDecimal multiply = topDec.multiply(new BigDecimal(100));
            BigDecimal bottomDec = new BigDecimal(bottom);
            res = multiply.divide(bottomDec, 0, RoundingMode.FLOOR).toString();
        }
        return res;
    }

    /**
     * 分钟转换成小时：分钟
     * @param hm 传入hm类型
     * @param i 0 小时 ，else 分钟
     */
    public static int getHM(int hm,int i){
        // i == 0 gives whole hours, and any other i gives the leftover minutes. For example, hm
        // 135 gives 2 for i 0 and 15 otherwise. Negative input follows Java's sign rules, so -75
        // gives -1 and -15.
        int res = 0;
        switch (i){
            case 0:
                res = hm / 60;
                break;
            default:
                res = hm % 60 ;
                break;
        }
        return res;
    }

    /**
     * 传入时间类型，和时分秒枚举
     */
    public static int getYMDhms(Date date,int enumYMDhms){
        // Codes 0 to 5 select year, month, day, hour, minute and second; any other code returns 0.
        // Code 0 keeps the third and fourth digits of the year, which needs a year of at least
        // four digits. Code 1 returns Calendar.MONTH, which counts from 0, so January gives 0.
        int res=0;
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        switch (enumYMDhms){
            case 0:
                int year = ca.get(Calendar.YEAR);
                res = Integer.valueOf(String.valueOf(year).substring(2,4));
                break;
            case 1:
                res = ca.get(Calendar.MONTH);
                break;
            case 2:
                res = ca.get(Calendar.DATE);
                break;
            case 3:
                res = ca.get(Calendar.HOUR_OF_DAY);
                break;
            case 4:
                res = ca.get(Calendar.MINUTE);
                break;
            case 5:
                res = ca.get(Calendar.SECOND);
                break;
        }
        return res;
    }



    /**
     ** 计算两个给定日期间天数
     * @param date1 开始日期
     * @param date2 结束日期
     */
    public static int daysBetweenDates(Date date1, Date date2) {
        // Counts calendar days by day of year and ignores the time of day. For example, from day
        // 365 of a non-leap year to day 2 of the next year gives 365 + (2 - 365) = 2. If date2 is
        // earlier in the same year the result is negative. If date2 is in an earlier year the loop
        // adds nothing, so only day2 - day1 is returned.
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        int day1 = c1.get(Calendar.DAY_OF_YEAR);
        int day2 = c2.get(Calendar.DAY_OF_YEAR);
        int year1 = c1.get(Calendar.YEAR);
        int year2 = c2.get(Calendar.YEAR);
        // 两个日期在相同年份中
        if (year1 == year2) {
            return day2 - day1;
        } else { // 不同年
            // Adds the length of each whole year from year1 up to, but not including, year2, using
            // the Gregorian rule: divisible by 4 but not by 100, or divisible by 400.
            int days = 0;
            // 相差的年
            for (int i = year1; i < year2; i++) {
                // 闰年
                if ((i % 4 == 0 && i % 100 != 0) || i % 400 == 0) {
                    days += 366;
                } else { // 不是闰年
                    days += 365;
                }
            }
            return days + (day2 - day1);
        }
    }

    // 初始化日期为开始日
    public static Date initDateByDay(Date date) {
        // Gives midnight at the start of the same day in the default zone, with milliseconds
        // cleared as well.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    // 设置日期为结束日
    public static Date getDateEnd(Date date) {
        // Sets 23:59:59 but, unlike initDateByDay, leaves the milliseconds as they were, so the
        // result can fall anywhere within that last second.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    // 指定日期增加天数
    public static Date addDays(Date date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A negative day moves backward. Calendar.add carries across year boundaries, so day 365
        // of a non-leap year plus 1 becomes day 1 of the next year.
        calendar.add(Calendar.DAY_OF_YEAR, day);
        return calendar.getTime();
    }

    // 指定日期增加月
    public static Date addMonth(Date date, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add pins the day of the month when the target month is shorter; for example,
        // the 31st plus one month lands on the 30th of a 30-day month.
        calendar.add(Calendar.MONTH, month);
        return calendar.getTime();
    }

    // 将字符串转为日期(YYYY-MM-DD HH:mm:SS)
    public static Date stringToDateYYYYmmddhis(String source) {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing; month 13, for example, becomes January of the following year. Text after the
        // seconds is ignored. Only text that does not fit the pattern, or a null source, raises
        // InvalidParameterException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(source);
        } catch (Exception e) {
            throw new InvalidParameterException("日期格式不正确");
        }
        return date;
    }

    /**
     * 将日期转为指定格式的字符串(YYYY-MM-DD)
     */
    public static String dateToStringYYYYmmdd(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = null;
        try {
            // format throws on a null date, which ends up as InvalidParameterException.
            dateString = format.format(date);
        } catch (Exception e) {
            throw new InvalidParameterException("日期格式不正确");
        }
        return dateString;
    }

    /**
     * 将YYYY-MM-DD转成Date
     */
    public static Date stringToDateYYYYmmdd(String source) {
        // Gives midnight of that day in the default zone, and parses leniently in the same way as
        // stringToDateYYYYmmddhis.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(source);
        } catch (Exception e) {
            throw new InvalidParameterException("日期格式不正确");
        }
        return date;
    }


    /**
     * 将Date的YYYY-MM-DD HH:mm:ss转成YYYY-MM-DD
     */
    public static Date DateyyyymmddhhmmssToyyyymmdd(Date date) {
        // Formatting and then parsing again drops the time of day, leaving midnight of the same
        // day. The null return is reached only if that parse fails.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = format.format(date);
        try {
            return format.parse(dateString);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }


    /**
     * 将Date转成 YYYY-MM-DD HH:mm:ss 字符串
     */
    public static String dateyyyymmddhhmmssToyyyyMMddHHmmss(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String dateString = null;
        try {
            dateString = format.format(date);
        } catch (Exception e) {
            throw new InvalidParameterException("日期格式不正确");
        }
        return dateString;
    }

    /**
     * 将 HH:mm转成 YYYYMMDDHHmmss
     *
     * @param source HH:mm
     */
    public static Date hhmmToyyyyMMddhms(String source) {
        // Joins source to today's date and appends :00 seconds, so 08:30 becomes 08:30:00 today.
        // Lenient parsing rolls an hour of 25 into tomorrow. Text that still does not parse prints
        // the error and yields null.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = f.format(new Date());
        source = dateString + " " + source + ":00";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.parse(source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 秒数转成 HH:mm
     */
    public static String secondToTimeString(int time) {
        // 时
        int hour = time / (60 * 60);

        // Hours are not capped at 24, and leftover seconds are dropped. For example, 3725 s gives
        // hour 1, a remainder of 125 and 2 minutes, so "01:02", while 90000 s gives "25:00".
        if (hour > 0) time = time - hour * (60 * 60);
        //分
        int minutes = time / 60;

        return (hour >= 10 ? hour + "" : ("0" + hour)) + ":"
                + (minutes >= 10 ? minutes + "" : ("0" + minutes));
    }

    /**
     * 根据时间String计算时间加总秒数
     *
     * @param time 00:00:00
     */
    public static int getSecond(String time) {
        int cnt = 0;
        // Only a length of 8 (HH:mm:ss) or 5 (HH:mm) is read, and any other length returns 0. For
        // example, 01:02:03 gives 3600 + 120 + 3 = 3723, and 01:30 gives 5400. A part that is not
        // digits throws NumberFormatException.
        if (time.length() == 8) {
            int b1 = time.indexOf(":");
            int b2 = time.indexOf(":", b1 + 1);
            cnt = Integer.parseInt(time.substring(0, b1)) * 3600
                    + Integer.parseInt(time.substring(b1 + 1, b2)) * 60
                    + Integer.parseInt(time.substring(b2 + 1));
        }
        if (time.length() == 5) {
            int b1 = time.indexOf(":");

            cnt = Integer.parseInt(time.substring(0, b1)) * 3600
                    + Integer.parseInt(time.substring(b1 + 1, b1 + 3)) * 60;
        }
        return cnt;
    }

    /**
     * @param d1 时间1
     * @param d2 时间2
     */
    public static boolean sameDate(Date d1, Date d2) {
        // A null on either side counts as different. Both dates are cut to midnight in the default
        // zone before comparing, so any two times on the same calendar day match.
        if (d1 == null || d2 == null) return false;
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(d1);
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.MILLISECOND, 0);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(d2);
        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.MILLISECOND, 0);
        d1 = cal1.getTime();
        d2 = cal2.getTime();
        return d1.equals(d2);
    }

    /**
     * @return Map<String, Date>
     * 开始结束日期
     */
    public static Map<String, Date> startYearEndYear(String currentYear) {

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
        Date now = new Date();
        String currentStr = sdf1.format(now);
        String year = currentStr;
        // A null or empty currentYear falls back to the current year. startYear is midnight on the
        // first day of that year, and endYear is the first day of the next year, an exclusive end.
        // If the year text cannot be parsed, both entries are null.
        if (currentYear != null && !currentYear.equals("")) {
            year = currentYear;
        }
        Date date = null;
        Date date1 = null;
        try {
            date1 = sdf1.parse(year);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            calendar.add(Calendar.YEAR, 1);
            date = calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Map<String, Date> map = new HashMap<>();
        map.put("startYear", date1);
        map.put("endYear", date);
        return map;
    }

    /**
     * 获取当前id，年月日时分
     */
    public static String getNoSpaceDateString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        // The zone is fixed here, so the twelve-digit result (year, month, day, hour, minute) does
        // not depend on the device's zone setting.
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
        format.setTimeZone(timeZone);

        return format.format(date);
    }

    /**
     * 获取精确到分钟时间 yyyy-MM-dd HH:mm
     */
    public static Date getmmDateTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // Formatting and then parsing again cuts the date to the minute and drops seconds and
        // milliseconds. If the parse fails, the date passed in is returned unchanged.
        String dateString = format.format(date);

        try {
            return format.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 往前推分钟
     */
    public static Date addMinutes(Date date, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A positive minute moves forward and a negative one moves back; Calendar.add carries the
        // change into hours and days.
        calendar.add(Calendar.MINUTE, minute);
        return calendar.getTime();
    }

    /**
     * 往前推秒
     */
    public static Date addSeconds(Date date, int s) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Same as addMinutes, one second per unit; s may be negative.
        calendar.add(Calendar.SECOND, s);
        return calendar.getTime();
    }


    //获取两个日期相差的分钟数
    public static long minutesBetween(Date one, Date other) {
        // The gap is absolute, so the order of the arguments does not matter. Partial minutes are
        // dropped, so 119999 ms gives 1.
        return Math.abs(other.getTime() - one.getTime()) / 60000;
    }


}

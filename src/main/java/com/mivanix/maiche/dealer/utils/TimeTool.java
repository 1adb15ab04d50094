/*
 * Formats times for display and requests against the app's server clock, with now() falling back
 * to the device clock while the application object is absent. convertDateTime parses the server
 * format and picks a shorter pattern by comparing year and then day of year with now(). The
 * countdown helpers turn a second count into minutes and seconds.
 */
package com.mivanix.maiche.dealer.utils;

import com.mivanix.maiche.dealer.activity.MaicheDealerApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeTool {

    /**
     * 服务器和本地存储使用的时间格式
     */
    private static final String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /**
     * 当前服务器时间（尚未启动应用时用手机时间）
     */
    private static long now() {
        // getServerTime comes from the application object; before that object exists the device
        // clock is used.
        if (MaicheDealerApplication.mApp != null) {
            return MaicheDealerApplication.mApp.getServerTime();
        }
        return System.currentTimeMillis();
    }

    /**
     * 当前时间，格式 yyyy/MM/dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date(now()));
    }

    /**
     * 把服务器时间转换为列表中显示的短时间：
     * 今天显示 HH:mm，今年显示 MM-dd HH:mm，更早显示 yyyy-MM-dd
     */
    public static String convertDateTime(String dateTime) {
        if (StringTool.strIsNull(dateTime)) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat(DATE_TIME_FORMAT).parse(dateTime);
        } catch (ParseException e) {
            // Unparseable text is shown as received rather than dropped.
            return dateTime;
        }
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now());
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        // Year is compared first because day of year alone would match the same day in a different
        // year.
        if (target.get(Calendar.YEAR) != current.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        if (target.get(Calendar.DAY_OF_YEAR) != current.get(Calendar.DAY_OF_YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm").format(date);
        }
        // Reached only for the same year and same day of year.
        return new SimpleDateFormat("HH:mm").format(date);
    }

    /**
     * days 天之后的日期，格式 yyyy-MM-dd
     */
    public static String getAfterXDay(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now());
        // Adding to DAY_OF_MONTH rolls over month and year ends; a negative count gives a past
        // date.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * 倒计时文字，精确到秒：125 -> "2分05秒"
     */
    public static String timeToMinuteString(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Minutes are not wrapped into hours: 3600 gives "60分00秒", and negative input is clamped
        // so it shows zero.
        return String.format("%d分%02d秒", seconds / 60, seconds % 60);
    }

    /**
     * 倒计时文字：125 -> 02'05"
     */
    public static String timeToString(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // %02d is only a minimum width, so 6000 seconds gives "100'00"".
        return String.format("%02d'%02d\"", seconds / 60, seconds % 60);
    }
}

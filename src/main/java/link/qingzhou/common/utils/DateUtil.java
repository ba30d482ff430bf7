package link.qingzhou.common.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import link.qingzhou.common.sdk.DeviceInfoUtil;

/**
 * Date helpers in local time. A "short time" is a time of day as that time on 1970-01-01, the form in
 * which the class periods are stored ("HH:mm").
 */
public class DateUtil {
    // digits only: the log recorder names its files "<index>_<date>.txt" and keeps those that match
    public static final String DEFAULT_PATTERN = "yyyyMMddHHmmss";

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String longToString(long time, String pattern) throws ParseException {
        return dateToString(new Date(time), pattern);
    }

    public static String formatDateString() {
        return formatDateString(DEFAULT_PATTERN);
    }

    public static String formatDateString(String pattern) {
        return dateToString(new Date(), pattern);
    }

    /**
     * Day of the week, Monday 1 to Sunday 7.
     */
    public static int getDayOrWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return day == 0 ? 7 : day;
    }

    /**
     * The hour and minute of date, as that time on 1970-01-01.
     */
    public static long getShortTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar shortTime = Calendar.getInstance();
        shortTime.clear();
        shortTime.set(1970, Calendar.JANUARY, 1, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        return shortTime.getTimeInMillis();
    }

    public static Date todayWithHoursAndMin(int hours, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date nextDayWithHoursAndMin(int hours, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(todayWithHoursAndMin(hours, minutes));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * Sets the device clock through the board's SDK.
     */
    public static void setSystemTime(Context context, long time) {
        DeviceInfoUtil.getDeviceSDK().setTime(new Date(time));
    }
}

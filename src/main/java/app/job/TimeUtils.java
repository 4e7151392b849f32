package app.job;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间工具类
 **/
public abstract class TimeUtils {

    /**
     * 获取时间戳对应的小时
     * @param timestamp 时间戳
     *
     * @return 小时
     */
    public static int getHourOfDay(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        // Uses the default time zone, so the same timestamp can give different hours on different
        // devices.
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获取指定时间的时间戳
     * @param timestamp 原始时间戳
     * @param targetHour 目标时间
     *
     * @return 指定时间的时间戳
     */
    public static long getTimeAt(long timestamp, int targetHour) {
        return getTimeAt(timestamp, targetHour, 0);
    }

    /**
     * 获取指定时间的时间戳
     * @param timestamp 原始时间戳
     * @param targetHour 目标时间
     * @param targetMinute 目标分钟
     *
     * @return 指定时间的时间戳
     */
    public static long getTimeAt(long timestamp, int targetHour, int targetMinute) {
        // The date of the timestamp is kept. Calendar is lenient, so targetHour 25 rolls over to
        // 01:00 the next day.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        c.set(Calendar.HOUR_OF_DAY, targetHour);
        c.set(Calendar.MINUTE, targetMinute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 获取日期时间格式
     * @return 日期时间格式
     */
    public static SimpleDateFormat getDateFormat() {
        // A new instance is made per call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }
}

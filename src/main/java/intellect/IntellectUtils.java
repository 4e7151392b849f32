/*
 * Static helpers for smart event creation. parseMillis turns "yyyy-MM-dd HH:mm:ss" text into epoch
 * millis in the zone from TimeZoneUtils, and it returns -1 on failure. The two formatters map -1
 * to "" and pick their flags by all-day and by whether the year is the current one. The property
 * readers read system properties through reflection and try several keys in a fixed order.
 * initNetManager builds and connects the NETManager singleton from device identifiers and these
 * properties, and it returns null when any required value or step fails.
 */
package intellect;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.util.CalLog;
import app.util.TimeZoneUtils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Utils;
import com.vivo.identifier.IdentifierManager;
import com.vivo.voiceassistant.broker.INETListener;
import com.vivo.voiceassistant.broker.NETManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 智能日程工具类
 */
public abstract class IntellectUtils {

    /**
     * Shared static formatter; parseMillis resets its time zone on every call before parsing.
     */
    private static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * 分析本地时间转时间戳
     *
     * @return 如果解析失败返回-1
     */
    public static long parseMillis(String text) {
        // -1 is the failure value that formatDate and formatDateTime map to "".
        long result = -1;
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        Date date = null;
        try {
            final String timezone = TimeZoneUtils.getTimeZoneId(null, null);
            DATE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone(timezone));
            // Parsing reads from the start of the text, so the text must begin with the full date
            // and time pattern, or the result stays -1.
            date = DATE_TIME_FORMAT.parse(text);
            CalLog.debug("IntellectUtils", "NluResult date" + date);
        } catch (Exception e) {
            CalLog.error("IntellectUtils", "formatDateToMillis", e);
        }
        if (date != null) {
            result = date.getTime();
        }
        return result;
    }

    /**
     * 日期格式化
     */
    public static String formatDate(Context context, long millis, boolean isAllDay) {
        // One of four fixed flag values is chosen by isAllDay and by whether the year matches the
        // current year.
        if (-1 == millis) {
            return "";
        }
        CalendarTime thatTime = new CalendarTime();
        CalendarTime nowTime = new CalendarTime();
        nowTime.setNow();
        thatTime.setMillis(millis);
        if (isAllDay) {
            // Both years come from CalendarTime instances made with the default constructor, so
            // the comparison uses that zone's calendar year.
            if (nowTime.getYear() == thatTime.getYear()) {
                return Utils.formatDateTime(context, millis, 73744);
            } else {
                return Utils.formatDateTime(context, millis, 73748);
            }
        } else {
            if (nowTime.getYear() == thatTime.getYear()) {
                return Utils.formatDateTime(context, millis, 65553);
            } else {
                return Utils.formatDateTime(context, millis, 65557);
            }
        }
    }

    /**
     * 格式化时间戳
     */
    public static String formatDateTime(Context context, long millis, boolean isAllDay) {
        if (-1 == millis) {
            return "";
        }
        CalendarTime thatTime = new CalendarTime();
        CalendarTime nowTime = new CalendarTime();
        nowTime.setNow();
        thatTime.setMillis(millis);
        // All-day values are formatted in UTC and show only the date, with the year added when it
        // differs from the current year.
        if (isAllDay) {
            if (nowTime.getYear() == thatTime.getYear()) {
                return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_DATE);
            } else {
                return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_UTC | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
            }
        }
        // Timed values format the date and the time separately and join them with two spaces.
        if (nowTime.getYear() == thatTime.getYear()) {
            return String.format("%s  %s", DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE),
                    DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_TIME));
        } else {
            return String
                    .format("%s  %s", DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR),
                            DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_TIME));
        }
    }

    /**
     * 获取市场机型
     */
    public static String getMarketModel() {
        // The first non-empty property in this order wins; "" means none was set, and
        // initNetManager then gives up.
        String model = getSystemProperty("ro.vivo.market.name");
        if (!TextUtils.isEmpty(model)) {
            return model;
        }

        model = getSystemProperty("ro.vivo.coop.model");
        if (!TextUtils.isEmpty(model)) {
            return model;
        }

        model = getSystemProperty("ro.vivo.product.release.name");
        if (!TextUtils.isEmpty(model)) {
            return model;
        }

        model = getSystemProperty("ro.vivo.product.release.model");
        if (!TextUtils.isEmpty(model)) {
            return model;
        }

        model = getSystemProperty("ro.product.model");
        if (!TextUtils.isEmpty(model)) {
            return model;
        }

        return "";
    }

    /**
     * 获取形象代表机型
     */
    public static String getProductName() {

        // Same first-non-empty rule as getMarketModel over a different key list, with "" when all
        // are empty.
        String productName = getSystemProperty("ro.product.model.bbk");
        if (!TextUtils.isEmpty(productName)) {
            return productName;
        }

        productName = getSystemProperty("ro.product.device");
        if (!TextUtils.isEmpty(productName)) {
            return productName;
        }

        productName = getSystemProperty("ro.product.name");
        if (!TextUtils.isEmpty(productName)) {
            return productName;
        }

        productName = getSystemProperty("ro.vivo.product.model");
        if (!TextUtils.isEmpty(productName)) {
            return productName;
        }

        return "";
    }

    /**
     * 从系统获取属性
     */
    public static String getSystemProperty(String propName) {
        // Returns the value, or "" when the property is unset or the reflective call throws.
        String property = "";
        try {
            // Calls the hidden static SystemProperties.get(key, default) with default ""; the
            // receiver passed to invoke is ignored for a static method.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class[]{String.class,
                    String.class});
            property = (String) method.invoke(clazz, new Object[]{propName,
                    ""});
        } catch (Exception e) {
            CalLog.error("IntellectUtils", "IntellectUtils", e);
        }
        return property;
    }

    /**
     * 获取系统版本号
     */
    public static String getSystemVersion() {
        // The first non-empty property in this order wins; returns "unknown" if none gives one,
        // as initNetManager needs a version to start the recognizer.
        String ver = getSystemProperty("ro.build.version.bbk");
        if (!TextUtils.isEmpty(ver)) {
            return ver;
        }

        ver = getSystemProperty("ro.vivo.product.version");
        if (!TextUtils.isEmpty(ver)) {
            return ver;
        }

        ver = getSystemProperty("ro.build.netaccess.version");
        if (!TextUtils.isEmpty(ver)) {
            return ver;
        }

        ver = getSystemProperty("ro.build.software.version");
        if (!TextUtils.isEmpty(ver)) {
            return ver;
        }

        return "unknown";
    }

    /**
     * Passed to the NETManager builder as its app id and app version.
     */
    private static final String DEFAULT_APPID = "YOUR_APP_ID";
    private static final String DEFAULT_APPVER = "7.5.0.1";

    /**
     * 初始化NetManager
     */
    public static NETManager initNetManager(Context context, INETListener listener) {
        // The VAID is required and must be at least 10 characters long; it is also passed as the
        // eMMC id.
        final String vaid = IdentifierManager.getVAID(context.getApplicationContext());

        if (TextUtils.isEmpty(vaid)) {
            CalLog.verbose("IntellectUtils", "the vaid is null ");
            return null;
        } else if (vaid.length() < 10) {
            CalLog.verbose("IntellectUtils", "the vaid length is less than 10");
            return null;
        }
        // Each of model, system version and product name must be non-empty, or null is returned
        // before any init.
        String model = IntellectUtils.getMarketModel();
        if (TextUtils.isEmpty(model)) {
            CalLog.verbose("IntellectUtils", "the model is null");
            return null;
        }
        String systemVersion = IntellectUtils.getSystemVersion();
        if (TextUtils.isEmpty(systemVersion)) {
            CalLog.verbose("IntellectUtils", "the systemVersion is null");
            return null;
        }
        String productName = IntellectUtils.getProductName();
        if (TextUtils.isEmpty(productName)) {
            CalLog.verbose("IntellectUtils", "the product is null");
            return null;
        }
        // The builder sets log value 2, max timeout 5000 and network enabled, along with the
        // identifiers gathered above.
        NETManager.Builder builder = new NETManager.Builder()
                .withContext(context)
                .withParam(null)
                .withEmmcId(vaid).withVaid(vaid).withModel(model).withSysVer(systemVersion)
                .withAppVer(DEFAULT_APPVER).withProduct(productName).withAppId(DEFAULT_APPID)
                .withLogValue(2).withMaxTimeout(5000)
                .withNetEnable(true);
        // AAID and OAID are added only when night mode is not enabled.
        if (!Utils.isNightModeEnabled()) {
            builder.withAaid(IdentifierManager.getAAID(context))
                    .withOaid(IdentifierManager.getOAID(context));
        }
        // Only result code 0 leads on to getInstance and connectServer; any other code returns
        // null.
        int resultCode = builder.init();
        CalLog.verbose("IntellectUtils", "resultCodeonStatus：" + resultCode);
        if (resultCode == 0) {
            // A connect exception is logged and null is returned, so callers must null-check the
            // result in every case.
            try {
                NETManager netManager = NETManager.getInstance();
                netManager.connectServer(listener);
                return netManager;
            } catch (Exception e) {
                CalLog.error("IntellectUtils", "netManager connectServer fail ：" + e);
                return null;
            }
        } else {
            return null;
        }
    }

}

/*
 * Keeps the network SDK's server address, keep-alive, upload and counter settings in the private
 * preferences file net_sdk, behind one shared instance. init must run with a Context before any
 * getter or setter, because sharedPrefs stays null until then. Each setter opens an editor and
 * saves with apply, which writes to disk asynchronously. Several setters take text and parse it
 * into a number first.
 */
package com.vivo.voiceassistant.broker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.voiceassistant.broker.http.HttpUtils;

public class SharedPrefsUtil {

    private static SharedPrefsUtil sInstance;
    //记录更新次数
    private static final String UPDATE_COUNT = "update_count";
    //上次读取到日期
    private static final String LAST_DAY_UPDATE_TIME = "last_day_update_time";
    //记录更新次数
    private static final String TCP_UPDATE_COUNT = "tcp_update_count";
    //上次读取到日期
    private static final String TCP_LAST_DAY_UPDATE_TIME = "tcp_last_day_update_time";
    //连接时长
    private static final String STAY_DURATION = "stay_duration";

    private static final String CLIENT_ID = "clientId";
    //服务器域名
    private static final String HOST = "host";
    //端口
    private static final String PORT = "port";
    //keepalive
    private static final String WIFI_KEEP_ALIVE = "wifi_keep_alive";
    private static final String MOBILE_KEEP_ALIVE = "mobile_keep_alive";
    //录音长度
    private static final String AUDLEN = "audlen";
    //上传开关 0不上传 1wifi 2随时
    private static final String AUDCTR = "audctr";
    //ticket成功的时间
    private static final String TICKET_SUCCESS = "ticket_success";
    /**
     * Set only by init; every other method reads or edits through this handle.
     */
    private SharedPreferences sharedPrefs;

    public static SharedPrefsUtil getInstance() {
        if (sInstance == null) {
            synchronized (SharedPrefsUtil.class) {
                if (sInstance == null) {
                    sInstance = new SharedPrefsUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Calling init again gives a handle to the same file name, so values already stored carry
     * over.
     */
    public void init(Context context) {
        sharedPrefs = context.getSharedPreferences("net_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Turns the stored switch into a decision: "2" always uploads, "1" uploads only while
     * HttpUtils reports Wi-Fi, and anything else, including the unset default "0", does not.
     */
    public boolean upload() {
        String value = sharedPrefs.getString(AUDCTR, "0");
        if ("2".equals(value)) {
            return true;
        } else if ("1".equals(value)) {
            return HttpUtils.isWifiConnected();
        } else {
            return false;
        }
    }

    public String getHost() {
        return sharedPrefs.getString(HOST, "");
    }

    public void setHost(String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(HOST, value);
        editor.apply();
    }

    public int getPort() {
        return sharedPrefs.getInt(PORT, 0);
    }

    /**
     * Integer.valueOf throws NumberFormatException for null or non-numeric text such as "80a", and
     * then nothing is stored.
     */
    public void setPort(String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(PORT, Integer.valueOf(value));
        editor.apply();
    }

    public void setWifiKeepAlive(String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(WIFI_KEEP_ALIVE, Integer.valueOf(value));
        editor.apply();
    }

    public void setMobileKeepAlive(String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(MOBILE_KEEP_ALIVE, Integer.valueOf(value));
        editor.apply();
    }

    /**
     * Chooses the Wi-Fi or mobile value by the connection at call time, so the same stored
     * settings can give different results. Either one falls back to 10 when unset.
     */
    public int getKeepAlive() {
        if (HttpUtils.isWifiConnected()) {
            return sharedPrefs.getInt(WIFI_KEEP_ALIVE, Integer.valueOf("10"));
        } else {
            return sharedPrefs.getInt(MOBILE_KEEP_ALIVE, Integer.valueOf("10"));
        }
    }

    /**
     * Stores the count as given. It pairs with the time that setLastUpdateTime records in
     * milliseconds.
     */
    public void setUpdateCount(int count) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(UPDATE_COUNT, count);
        editor.apply();
    }

    public int getUpdateCount() {
        return sharedPrefs.getInt(UPDATE_COUNT, 0);
    }

    public void setLastUpdateTime() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(LAST_DAY_UPDATE_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Returns 0 when no update time was ever saved.
     */
    public long getLastUpdateTime() {
        return sharedPrefs.getLong(LAST_DAY_UPDATE_TIME, 0);
    }

    /**
     * Works like the count and time pair above, under separate TCP keys.
     */
    public void setTCPUpdateCount(int count) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(TCP_UPDATE_COUNT, count);
        editor.apply();
    }

    public int getTCPUpdateCount() {
        return sharedPrefs.getInt(TCP_UPDATE_COUNT, 0);
    }

    public void setTCPLastUpdateTime() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(TCP_LAST_DAY_UPDATE_TIME, System.currentTimeMillis());
        editor.apply();
    }

    public long getTCPLastUpdateTime() {
        return sharedPrefs.getLong(TCP_LAST_DAY_UPDATE_TIME, 0);
    }

    public void setStayDuration(String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Takes seconds as text and stores milliseconds, so "30" becomes 30000.
        editor.putLong(STAY_DURATION, Long.valueOf(value) * 1000);
        editor.apply();
    }

    public long getStayDuration() {
        return sharedPrefs.getLong(STAY_DURATION, 0);
    }

    public void setClientId(String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(CLIENT_ID, value);
        editor.apply();
    }

    public String getClientId() {
        // Falls back to the literal text clientId when no ID was saved.
        return sharedPrefs.getString(CLIENT_ID, "clientId");
    }

    public void setAudlen(int value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(AUDLEN, value);
        editor.apply();
    }

    public int getAudlen() {
        // Defaults to 50000 when no length was saved.
        return sharedPrefs.getInt(AUDLEN, 50000);
    }

    public void setAudctr(String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(AUDCTR, value);
        editor.apply();
    }

    /**
     * Records the current time in milliseconds. getTicketSuccess returns 0 until this has run
     * once.
     */
    public void setTicketSuccess() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(TICKET_SUCCESS, System.currentTimeMillis());
        editor.apply();
    }

    public long getTicketSuccess() {
        return sharedPrefs.getLong(TICKET_SUCCESS, 0);
    }

    /**
     * Uses an inline key rather than a constant, so the getter below must use the same literal.
     */
    public void saveDialogBannerDismissTime() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong("dialog_banner_dismiss_time", System.currentTimeMillis());
        editor.apply();
    }

    public long getDialogBannerDismissTime() {
        return sharedPrefs.getLong("dialog_banner_dismiss_time", 0);
    }
}

/*
 * Stores connection and reporting settings in a private preference file named net_sdk, behind a
 * lazily created singleton. init must run before any other method, because every getter and setter
 * uses the SharedPreferences it opens. Writes use apply, so they reach memory at once and disk
 * later. getKeepAlive and upload read HttpUtils' network flags, so their answers depend on the
 * last network update made there.
 */
package com.vivo.aisdk.net.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.aisdk.net.http.HttpUtils;

/**
 * <p>
 * SharedPreferences保存相关属性
 * </p>
 */

public class SharedPrefsUtil {
    private static SharedPrefsUtil sInstance;

    private static final String TICKET_SUCCESS = "ticket_success";
    private static final String LAST_DAY_UPDATE_TIME = "last_day_update_time";
    private static final String UPDATE_COUNT = "update_count";
    private static final String TCP_LAST_DAY_UPDATE_TIME = "tcp_last_day_update_time";
    private static final String TCP_UPDATE_COUNT = "tcp_update_count";
    private static final String CLIENT_ID = "clientId";
    private static final String HOST = "host";
    private static final String PORT = "port";
    private static final String WIFI_KEEP_ALIVE = "wifi_keep_alive";
    private static final String MOBILE_KEEP_ALIVE = "mobile_keep_alive";
    private static final String STAY_DURATION = "stay_duration";
    private static final String AUDCTR = "audctr";
    private static final String AUDLEN = "audlen";
    private SharedPreferences sharedPrefs;

    /**
     * Double-checked creation. The constructor does no work, so the instance cannot read or write
     * anything until init is called.
     */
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

    public int getAudlen() {
        // Returns 50000 until setAudlen has stored a value.
        return sharedPrefs.getInt(AUDLEN, 50000);
    }

    public String getClientId() {
        return sharedPrefs.getString(CLIENT_ID, "clientId");
    }

    public long getDialogBannerDismissTime() {
        return sharedPrefs.getLong("dialog_banner_dismiss_time", 0);
    }

    public String getHost() {
        return sharedPrefs.getString(HOST, "");
    }

    /**
     * Picks the Wi-Fi or mobile value from the current HttpUtils state. When the chosen key has
     * never been stored, both branches fall back to 10, parsed from MIN_KEEP_ALIVE_TIME.
     */
    public int getKeepAlive() {
        if (HttpUtils.isWifiConnected()) {
            return sharedPrefs.getInt(WIFI_KEEP_ALIVE, Integer.valueOf(HttpUtils.MIN_KEEP_ALIVE_TIME));
        } else {
            return sharedPrefs.getInt(MOBILE_KEEP_ALIVE, Integer.valueOf(HttpUtils.MIN_KEEP_ALIVE_TIME));
        }
    }

    public long getLastUpdateTime() {
        return sharedPrefs.getLong(LAST_DAY_UPDATE_TIME, 0);
    }

    public int getPort() {
        return sharedPrefs.getInt(PORT, 0);
    }

    public long getStayDuration() {
        return sharedPrefs.getLong(STAY_DURATION, 0);
    }

    public long getTCPLastUpdateTime() {
        return sharedPrefs.getLong(TCP_LAST_DAY_UPDATE_TIME, 0);
    }

    public int getTCPUpdateCount() {
        return sharedPrefs.getInt(TCP_UPDATE_COUNT, 0);
    }

    public long getTicketSuccess() {
        return sharedPrefs.getLong(TICKET_SUCCESS, 0);
    }

    public int getUpdateCount() {
        return sharedPrefs.getInt(UPDATE_COUNT, 0);
    }

    /**
     * Repeated calls reopen the same named file. The first call must come before any read or
     * write.
     */
    public void init(Context context) {
        sharedPrefs = context.getSharedPreferences("net_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Stores the current wall-clock time in milliseconds; getDialogBannerDismissTime returns 0
     * until the first save.
     */
    public void saveDialogBannerDismissTime() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong("dialog_banner_dismiss_time", System.currentTimeMillis());
        editor.apply();
    }

    public void setAudctr(String audctr) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(AUDCTR, audctr);
        editor.apply();
    }

    public void setAudlen(int audlen) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(AUDLEN, audlen);
        editor.apply();
    }

    public void setClientId(String clientId) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(CLIENT_ID, clientId);
        editor.apply();
    }

    public void setHost(String host) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(HOST, host);
        editor.apply();
    }

    public void setLastUpdateTime() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(LAST_DAY_UPDATE_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Parses the string to an int. A non-numeric value throws NumberFormatException and nothing is
     * stored; setPort and setWifiKeepAlive behave the same way.
     */
    public void setMobileKeepAlive(String mobileKeepAlive) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(MOBILE_KEEP_ALIVE, Integer.valueOf(mobileKeepAlive));
        editor.apply();
    }

    public void setPort(String port) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(PORT, Integer.valueOf(port));
        editor.apply();
    }

    /**
     * Stores the value times 1000, so "30" is saved as 30000, and getStayDuration returns the
     * scaled number.
     */
    public void setStayDuration(String stayDuration) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(STAY_DURATION, Long.valueOf(stayDuration) * 1000);
        editor.apply();
    }

    public void setTCPLastUpdateTime() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(TCP_LAST_DAY_UPDATE_TIME, System.currentTimeMillis());
        editor.apply();
    }

    public void setTCPUpdateCount(int tcpUpdateCount) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(TCP_UPDATE_COUNT, tcpUpdateCount);
        editor.apply();
    }

    public void setTicketSuccess() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(TICKET_SUCCESS, System.currentTimeMillis());
        editor.apply();
    }

    public void setUpdateCount(int updateCount) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(UPDATE_COUNT, updateCount);
        editor.apply();
    }

    public void setWifiKeepAlive(String wifiKeepAlive) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(WIFI_KEEP_ALIVE, Integer.valueOf(wifiKeepAlive));
        editor.apply();
    }

    /**
     * Decides from the stored audctr code. "2" always allows, and "1" allows only while HttpUtils
     * reports Wi-Fi. Any other value, including the default "0", denies.
     */
    public boolean upload() {
        String audctr = sharedPrefs.getString(AUDCTR, "0");
        if ("2".equals(audctr)) {
            return true;
        } else if ("1".equals(audctr)) {
            return HttpUtils.isWifiConnected();
        }
        return false;
    }
}

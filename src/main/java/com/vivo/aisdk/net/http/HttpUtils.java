/*
 * Builds and sends two asynchronous form POSTs with OkHttp, and keeps a process-wide record of
 * network state. authenticAppId and requestTicket each take a base address from a system property,
 * or use a fixed endpoint when the property is unset. Each fills a form body from identifiers held
 * by the NETManager singleton and enqueues the call, so the result reaches the caller's Callback
 * on an OkHttp thread. setNetWorkConnect and updateNetWorkConnect write two static flags, and
 * isNetWorkAvailable and isWifiConnected read them, so the readers report only what the last
 * update saw.
 */
package com.vivo.aisdk.net.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.aisdk.net.NETManager;
import com.vivo.aisdk.net.utils.LogUtil;
import app.util.ConfigUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtils {
    private static final String TAG = "HttpUtils";
    /**
     * Both flags start false, so isNetWorkAvailable and isWifiConnected both return false until
     * one of the update methods runs.
     */
    private static boolean sNetWorkConnect;
    private static boolean sWifiConnect;

    /**
     * Kept as a string; SharedPrefsUtil parses it to 10 and uses that as the default keep-alive
     * for both Wi-Fi and mobile.
     */
    public static final String MIN_KEEP_ALIVE_TIME = "10";

    /**
     * Skips the field when the key or value is null or empty, so absent identifiers are left out
     * of the form instead of being sent blank. addEncoded treats the value as already
     * form-encoded, so it is inserted as given.
     */
    private static void addEncoded(FormBody.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            builder.addEncoded(key, value);
        }
    }

    public static void authenticAppId(Callback callback) {
        // A set property replaces only the base and the path is appended to it, so a value X
        // yields X/access/token/validate. The default string means the property is unset.
        String prop = ConfigUtils.getPropertyOrDefault("persist.vivo.agent.baseurl", "unknown");
        String url;
        if (!"unknown".equals(prop)) {
            url = prop + "/access/token/validate";
        } else {
            url = "https://jovivauc.vivo.com.cn/access/token/validate";
        }

        Request.Builder builder = new Request.Builder();
        FormBody.Builder formBuilder = new FormBody.Builder();
        addEncoded(formBuilder, "imei", NETManager.getInstance().getImei());
        addEncoded(formBuilder, "token", NETManager.getInstance().getAppid());
        // The three advertising identifiers are added only on API 29 and above; older devices send
        // the token and device fields without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            addEncoded(formBuilder, "oaid", NETManager.getInstance().getOaid());
            addEncoded(formBuilder, "vaid", NETManager.getInstance().getVaid());
            addEncoded(formBuilder, "aaid", NETManager.getInstance().getAaid());
        }
        addEncoded(formBuilder, "sysVer", NETManager.getInstance().getSysVer());
        addEncoded(formBuilder, "product", NETManager.getInstance().getProduct());

        addEncoded(formBuilder, "model", NETManager.getInstance().getModel());
        addEncoded(formBuilder, "appVer", NETManager.getInstance().getAppVer());
        RequestBody body = formBuilder.build();
        builder.url(url).post(body);
        Request request = builder.build();
        // A fresh client with OkHttp's default timeouts is built on every call, so it shares no
        // connection pool with requestTicket.
        OkHttpClient client = new OkHttpClient.Builder().build();

        Call call = client.newCall(request);
        // Returns at once; success or failure is reported only through the callback.
        call.enqueue(callback);
    }

    /**
     * Fills the device part of the requestTicket form. A non-empty IMEI is sent on its own in
     * place of the other identifiers. Only when it is empty are vaid, aaid and oaid sent, each
     * skipped if empty. The remaining fields are added in every case.
     */
    private static void buildBody(FormBody.Builder builder) {
        String imei = NETManager.getInstance().getImei();
        if (TextUtils.isEmpty(imei)) {
            addEncoded(builder, "vaid", NETManager.getInstance().getVaid());
            if (!TextUtils.isEmpty(NETManager.getInstance().getAaid())) {
                addEncoded(builder, "aaid", NETManager.getInstance().getAaid());
            }
            if (!TextUtils.isEmpty(NETManager.getInstance().getOaid())) {
                addEncoded(builder, "oaid", NETManager.getInstance().getOaid());
            }
        } else {
            addEncoded(builder, "imei", imei);
        }

        addEncoded(builder, "packageName", NETManager.getInstance().getPkg());
        addEncoded(builder, "sysVer", NETManager.getInstance().getSysVer());

        addEncoded(builder, "model", NETManager.getInstance().getModel());
        addEncoded(builder, "product", NETManager.getInstance().getProduct());
        addEncoded(builder, "appVer", NETManager.getInstance().getAppVer());
        addEncoded(builder, "emmcId", NETManager.getInstance().getEmmcId());
    }

    public static boolean isNetWorkAvailable() {
        return sNetWorkConnect;
    }

    public static boolean isWifiConnected() {
        // Both flags are required because sWifiConnect is not cleared when the network drops; it
        // keeps the last type seen while the network was available.
        return sNetWorkConnect && sWifiConnect;
    }

    public static void requestTicket(boolean isAccess, Callback callback) {
        String host = "http://";
        String prop = ConfigUtils.getPropertyOrDefault("ai.vivo.com", "unknown");
        LogUtil.d(TAG, "connect ai.vivo.com ip: " + prop);
        String url;
        if (!"unknown".equals(prop)) {
            url = host + prop + "/connection/broker/get";
        } else {
            url = "https://jovivats.vivo.com.cn/connection/broker/get";
        }

        Request.Builder builder = new Request.Builder();
        FormBody.Builder formBuilder = new FormBody.Builder();
        buildBody(formBuilder);
        RequestBody body = formBuilder.build();
        builder.url(url).post(body);
        Request request = builder.build();

        // Connect, read and write are each capped at 3 seconds, so a slow server reaches the
        // callback as a failure instead of stalling.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(3L, TimeUnit.SECONDS)
                .readTimeout(3L, TimeUnit.SECONDS)
                .writeTimeout(3L, TimeUnit.SECONDS).build();

        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * A null info means there is no active network and clears the availability flag. When the
     * network is present but not available, only sNetWorkConnect changes and the Wi-Fi flag keeps
     * its old value.
     */
    @SuppressLint("MissingPermission")
    public static void setNetWorkConnect(NetworkInfo info) {
        if (info != null) {
            NetworkInfo mobNetInfo = info;
            sNetWorkConnect = mobNetInfo.isAvailable();
            if (sNetWorkConnect) {
                sWifiConnect = mobNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
            }
        } else {
            sNetWorkConnect = false;
        }
    }

    @SuppressLint("MissingPermission")
    public static void updateNetWorkConnect(Context context) {
        ConnectivityManager conMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            NetworkInfo mobNetInfo = conMgr.getActiveNetworkInfo();
            if (mobNetInfo != null) {
                sNetWorkConnect = mobNetInfo.isAvailable();
                if (sNetWorkConnect) {
                    sWifiConnect = mobNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
                }
            } else {
                sNetWorkConnect = false;
            }
        }
    }
}

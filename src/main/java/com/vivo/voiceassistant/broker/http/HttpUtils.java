/*
 * Sends the device's form-encoded identity fields to two HTTP endpoints through OkHttp and keeps a
 * cached view of network connectivity. authenticAppId and requestTicket each build a fresh client
 * and enqueue an asynchronous POST, so results arrive only through the caller's Callback on an
 * OkHttp thread. Field values come from the NETManager singleton, and addEncoded drops any pair
 * whose key or value is empty. The connectivity flags start false and change only when
 * setNetWorkConnect or updateNetWorkConnect is called.
 */
package com.vivo.voiceassistant.broker.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.vivo.voiceassistant.broker.NETManager;
import com.vivo.voiceassistant.broker.utils.LogUtil;
import com.vivo.voiceassistant.broker.utils.SystemPropertiesUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtils {

    private static final String TAG = "HttpUtils";
    public static final String MIN_KEEP_ALIVE_TIME = "10";
    private static boolean sNetWorkConnect;
    private static boolean sWifiConnect;


    /**
     * Skipping empty pairs means a missing identifier is left out of the form rather than sent as
     * an empty field.
     */
    private static void addEncoded(FormBody.Builder builder, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        builder.addEncoded(key, value);
    }

    public static void authenticAppId(Callback callback) {
        // A system property can override the host; when it is unset the getter returns the
        // sentinel unknown and the built-in URL is used, otherwise the path is appended to the
        // property value, which must therefore include the scheme.
        String serviceIp = SystemPropertiesUtil.getSystemProperty("persist.vivo.agent.baseurl", "unknown");
        String flyIp = "https://auth.voice-broker.example/access/token/validate";
        if (!"unknown".equals(serviceIp)) {
            flyIp = serviceIp + "/access/token/validate";
        }
        FormBody.Builder builder = new FormBody.Builder();
        addEncoded(builder, "imei", NETManager.getInstance().getImei());
        addEncoded(builder, "token", NETManager.getInstance().getAppid());
        addEncoded(builder, "oaid", NETManager.getInstance().getOaid());
        addEncoded(builder, "vaid", NETManager.getInstance().getVaid());
        addEncoded(builder, "aaid", NETManager.getInstance().getAaid());
        addEncoded(builder, "sysVer", NETManager.getInstance().getSysVer());
        addEncoded(builder, "product", NETManager.getInstance().getProduct());
        addEncoded(builder, "model", NETManager.getInstance().getModel());
        addEncoded(builder, "appVer", NETManager.getInstance().getAppVer());
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(flyIp).post(requestBody).build();
        // Built without timeouts, so OkHttp's defaults apply, unlike the 3-second limits in
        // requestTicket.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * When imei is present it is the only device identifier sent; otherwise vaid, aaid and oaid
     * are sent, each only if non-empty.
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
        addEncoded(builder,"emmcId", NETManager.getInstance().getEmmcId());
    }

    public static boolean isNetWorkAvailable() {
        return sNetWorkConnect;
    }

    public static boolean isWifiConnected() {
        // sWifiConnect can keep a stale true after the network drops, because it is only updated
        // while a network is available, so it counts only together with sNetWorkConnect.
        return sNetWorkConnect && sWifiConnect;
    }

    public static void requestTicket(boolean isTest, Callback callback) {
        String serviceIp = SystemPropertiesUtil.getSystemProperty("ai.vivo.com", "unknown");
        LogUtil.d(TAG, "connect ai.vivo.com ip: " + serviceIp);
        String pkTicket = "https://ticket.voice-broker.example/connection/broker/get";
        String flyIp = pkTicket;
        if (!"unknown".equals(serviceIp)) {
            // Here the property holds only a host, so the scheme and path are added around it; the
            // default URL uses https while the override uses http.
            flyIp = "http://" + serviceIp + "/connection/broker/get";
        }
        FormBody.Builder builder = new FormBody.Builder();
        buildBody(builder);
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(flyIp).post(requestBody).build();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Passing null, as when there is no active network, marks the device offline but leaves
     * sWifiConnect as it was.
     */
    public static void setNetWorkConnect(NetworkInfo activeInfo) {
        if (activeInfo != null) {
            sNetWorkConnect = activeInfo.isAvailable();
            if (sNetWorkConnect) {
                sWifiConnect = activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }else{
            sNetWorkConnect = false;
        }
    }

    public static void updateNetWorkConnect(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service is missing, both flags keep their previous values, unlike
        // setNetWorkConnect, which treats null as offline.
        if (connectivity != null) {
            NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
            if (activeInfo != null) {
                sNetWorkConnect = activeInfo.isAvailable();
                if (sNetWorkConnect) {
                    sWifiConnect = activeInfo.getType() == ConnectivityManager.TYPE_WIFI;
                }
            } else {
                sNetWorkConnect = false;
            }
        }
    }
}

/*
 * Runs the SDK's network session as a process-wide singleton. Builder.init checks the device and
 * app identifiers, then builds the instance, and the constructor registers a connectivity
 * receiver. connectServer(listener) first authorizes the app id over HTTP; only after a code-0
 * reply does it create a VRCTClient and connect. The send methods then wrap maps or byte arrays
 * into text or media messages for that client. The isAuthorizing and hasAuthentic flags are shared
 * between calling threads and HTTP callback threads. isForeground controls whether a network
 * change triggers a reconnect. destroy releases the client, unregisters the receiver and clears
 * the singleton.
 */
package com.vivo.aisdk.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.vivo.aisdk.BuildConfig;
import com.vivo.aisdk.net.http.HttpUtils;
import com.vivo.voiceassistant.broker.utils.LocalThreadPool;
import com.vivo.aisdk.net.utils.LogUtil;
import com.vivo.aisdk.net.utils.SharedPrefsUtil;
import com.vivo.aisdk.net.vrct.VRCTClient;
import com.vivo.aisdk.net.vrct.message.FixedHeader;
import com.vivo.aisdk.net.vrct.message.media.MediaPayload;
import com.vivo.aisdk.net.vrct.message.text.TextPayload;
import com.vivo.aisdk.net.vrct.netty.VRCTMessageFactory;
import com.vivo.aisdk.net.vrct.netty.VRCTProcess;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class NETManager {

    private static final String TAG = "NETManager";
    private static NETManager sInstance;
    /**
     * Set at the end of the constructor and cleared by destroy; Builder.init refuses to build a
     * second instance while it is true.
     */
    private static AtomicBoolean sHasInit = new AtomicBoolean(false);
    private INETListener listener;
    private Context context;
    private VRCTClient mClient;
    /**
     * True from the start of an authorization request until its callback finishes; while set,
     * connectServer(listener) ignores new calls.
     */
    private volatile boolean isAuthorizing = false;
    /**
     * Once true, later connectServer calls skip HTTP authorization and connect directly. destroy
     * and a failed request reset it.
     */
    private volatile boolean hasAuthentic = false;
    private String imei = "";
    private String model = "";
    private String sysVer = "";
    private String appVer = "";
    private String product = "";
    /**
     * 新增Android Q设备 唯一标识符
     */
    private String vaid = "";
    private String aaid = "";
    private String oaid = "";
    private String emmcId = "";
    private String pkg = "";
    private String appid = "";
    private volatile boolean isForeground = true;
    /**
     * Only the first CONNECTED broadcast after registration clears this flag. Later ones cause a
     * reconnect, so the broadcast that reports the current state at registration does not drop the
     * connection.
     */
    private boolean isFirstReceive = true;
    private Map<String, String> param;

    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final String action = intent.getAction();
            LogUtil.d(TAG,"onReceive action: " + action);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo mNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (mNetworkInfo == null) {
                    return;
                }
                // Network availability is refreshed for every connectivity broadcast, before the
                // state check, so the send methods' isNetWorkAvailable checks see the change.
                HttpUtils.updateNetWorkConnect(NETManager.this.context);

                LogUtil.d(TAG,"network status:" + mNetworkInfo);
                if (mNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    if (!isFirstReceive) {
                        // Reconnects only while in the foreground. In the background the
                        // connection is left as it is and the change is only logged.
                        if (mClient != null && isForeground()) {
                            mClient.disConnect();
                            // The reconnect runs on a pool thread after a 100 ms pause so it does
                            // not block the receiver. The client is read into a local so that a
                            // destroy nulling mClient in the meantime does not cause a
                            // NullPointerException.
                            LocalThreadPool.getInstance().submit(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(100);
                                    } catch (Exception e) {

                                    }
                                    VRCTClient client = mClient;
                                    if (client != null) {
                                        client.reConnect();
                                    }
                                }
                            });
                        } else {
                            LogUtil.d(TAG,"后台网络切换断开连接 " + mClient);
                        }
                    } else {
                        isFirstReceive = false;
                    }
                }
            }
        }
    };

    /**
     * Sends the HTTP app-id authorization. The outcome sets hasAuthentic, may start the
     * connection, reports a status to the listener, and finally clears isAuthorizing.
     */
    private void authenticAppId() {
        HttpUtils.authenticAppId(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Callbacks can arrive after destroy. Once this instance is no longer the
                // singleton, the result is discarded.
                if (NETManager.sInstance != NETManager.this) {
                    return;
                }
                LogUtil.d(TAG,"onFailure:" + call + ", ERROR=" + e.getMessage());
                hasAuthentic = false;
                isAuthorizing = false;
                // The listener is the one stored by the connectServer call that started this
                // request.
                if (listener != null) {
                    listener.onStatus(NETConstants.SDKErrorCode.NETWORK_UNREACHABLE);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (NETManager.sInstance != NETManager.this) {
                    return;
                }
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        String contentStr = body.string();
                        JSONObject json = new JSONObject(contentStr);

                        // A reply without a code field, or with a code other than 0 or 20009,
                        // reports no status; only isAuthorizing is cleared.
                        if (json.has(NETConstants.ReverseParams.CODE)) {
                            LogUtil.d(TAG,"accept:" + json.toString());
                            int code = json.getInt(NETConstants.ReverseParams.CODE);
                            if (code == 0) {
                                hasAuthentic = true;
                                // The connection starts before the listener hears SUCESS, so a
                                // listener reacting to that status finds the client already
                                // created.
                                connectServer();
                                if (listener != null) {
                                    listener.onStatus(NETConstants.ServerCode.SUCESS);
                                }
                            } else if (code == 20009) {
                                if (listener != null) {
                                    listener.onStatus(NETConstants.SDKErrorCode.AUTHORIZE_INVALID_TOKEN);
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onStatus(NETConstants.SDKErrorCode.AUTHORIZE_FAILURE);
                        }
                    }
                }
                // Reached on every path of onResponse that was not discarded above, including an
                // empty body, so a new connectServer call can retry.
                isAuthorizing = false;
            }
        });
    }

    @Keep
    public static synchronized void background() {
        if (sInstance != null) {
            sInstance.backgroundInner();
        }
    }

    private synchronized void backgroundInner() {
        // Cleared before notifying the client, so a connectivity change from now on no longer
        // reconnects.
        this.isForeground = false;
        LogUtil.d(TAG,"background");
        if (mClient != null) {
            mClient.postBackgroundMsg();
        }
    }

    @Keep
    public static synchronized void foreground() {
        if (sInstance != null) {
            sInstance.foregroundInner();
        }
    }

    private synchronized void foregroundInner() {
        this.isForeground = true;
        LogUtil.d(TAG,"foreground");
        if (mClient != null) {
            mClient.postForegroundMsg();
        }
    }

    @Keep
    public static NETManager getInstance() {
        if (sInstance == null) {
            throw new IllegalArgumentException("You should init NETManager first.");
        } else {
            return sInstance;
        }
    }

    @Keep
    public static boolean hasInit() {
        return sHasInit.get();
    }

    private static void setSingleton(NETManager newInstance) {
        sInstance = newInstance;
    }

    @Keep
    public synchronized void connectServer(INETListener _listener) {
        // While a request is in flight, the call returns without storing the new listener, so the
        // earlier caller's listener receives the result.
        if (isAuthorizing) {
            LogUtil.d(TAG,"connectServer: isAuthorizing");
            return;
        }
        listener = _listener;
        if (hasAuthentic) {
            connectServer();
        } else {
            LogUtil.d(TAG,"connectServer: need authorize");
            isAuthorizing = true;
            authenticAppId();
        }
    }

    @Keep
    public String createProId() {
        String did = imei;
        // When imei is empty, vaid is used on Android Q and later; on older versions did stays
        // empty.
        if (TextUtils.isEmpty(imei)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                did = vaid;
            }
        }
        return did + System.currentTimeMillis() + new Random().nextInt();
    }

    @Keep
    public VRCTProcess createProcess() {
        // The process wraps whatever client exists now. Before the first successful authorization,
        // that client is null.
        return new VRCTProcess(mClient);
    }

    @Keep
    public void destroy() {
        if (mClient != null) {
            mClient.release();
            mClient = null;
        }
        context.unregisterReceiver(mNetworkReceiver);
        hasAuthentic = false;
        sHasInit.set(false);
        sInstance = null;
    }

    @Keep
    public synchronized void disconnectServer() {
        LogUtil.d(TAG,"disconnectServer");
        if (mClient != null) {
            mClient.disConnect();
        }
    }

    @Keep
    public INETListener getASRListener() {
        return listener;
    }

    @Keep
    public String getAaid() {
        return aaid;
    }

    @Keep
    public String getAppVer() {
        return appVer;
    }

    @Keep
    public String getAppid() {
        return appid;
    }

    @Keep
    public Context getContext() {
        return context;
    }

    @Keep
    public String getEmmcId() {
        return emmcId;
    }

    @Keep
    public String getImei() {
        return imei;
    }

    @Keep
    public String getModel() {
        return model;
    }

    @Keep
    public String getOaid() {
        return oaid;
    }

    @Keep
    public Map<String, String> getParam() {
        return param;
    }

    @Keep
    public String getPkg() {
        return pkg;
    }

    @Keep
    public String getProduct() {
        return product;
    }

    @Keep
    public String getSysVer() {
        return sysVer;
    }

    @Keep
    public String getVaid() {
        return vaid;
    }

    @Keep
    public synchronized boolean isForeground() {
        return isForeground;
    }

    @Keep
    public void sendMediaMessage(HashMap<String, String> param, byte[] bytes) {
        if (mClient == null) {
            LogUtil.e(TAG,"mClient is null");
            return;
        }
        LogUtil.i(TAG,"sendMediaMessage: "+param);
        if (HttpUtils.isNetWorkAvailable()) {
            mClient.send(VRCTMessageFactory.newMessage(FixedHeader.getMediaFixedHeader(), null,
                    new MediaPayload(bytes, param), 0));
        }
    }

    @Keep
    public void sendMessage(HashMap<String, String> param) {
        if (mClient == null) {
            LogUtil.e(TAG,"mClient is null");
            return;
        }
        LogUtil.i(TAG,"sendMessage: "+param);
        // A null or empty map is rejected before anything is added to it.
        if (param == null || param.isEmpty()) {
            LogUtil.e(TAG,"param is null");
            return;
        }
        // Writes app_id and a millisecond msg_id into the caller's own map, so both entries are
        // still there after the call.
        param.put("app_id", appid);
        param.put("msg_id", String.valueOf(System.currentTimeMillis()));
        if (HttpUtils.isNetWorkAvailable()) {
            mClient.send(VRCTMessageFactory.newMessage(FixedHeader.getTextFixedHeader(), null,
                    new TextPayload(param), 1));
        }
    }

    @Keep
    public void sendMessage(NETParam param) {
        if (mClient == null) {
            LogUtil.e(TAG,"mClient is null");
            return;
        }
        LogUtil.i(TAG,"sendMessage: "+param);
        if (param == null || param.getSlot() == null) {
            LogUtil.e(TAG,"param is null");
            return;
        }
        if (HttpUtils.isNetWorkAvailable()) {
            mClient.send(VRCTMessageFactory.newMessage(FixedHeader.getTextFixedHeader(), null,
                    new TextPayload(param.getSlot()), 1));
        }
    }

    @Keep
    public void setParam(Map<String, String> _param) {
        if (_param == null || mClient == null) {
            LogUtil.e(TAG,"param is null!");
            return;
        }
        param = _param;
        // Adds the type entry to the caller's map, which becomes the stored param. Unlike the
        // other send methods, this one sends without checking network availability.
        param.put("type", "4");
        LogUtil.i(TAG,"setParam: "+param.size());
        // By default only the entry count is logged; the full contents are logged only when
        // private logging is enabled.
        if (LogUtil.isPrivateLog()){
            LogUtil.i(TAG,"setParam: "+param);
        }
        mClient.send(VRCTMessageFactory.newMessage(FixedHeader.getTextFixedHeader(), null,
                new TextPayload(param), 1));
    }

    /**
     * Only Builder.init calls this, after every identifier check has passed. The init flag is set
     * here, before the instance is published as the singleton.
     */
    private NETManager(Builder builder) {
        this.context = builder.context;
        this.pkg = builder.pkg;
        this.imei = builder.imei;
        this.model = builder.model;
        this.sysVer = builder.sysVer;
        this.appVer = builder.appVer;
        this.product = builder.product;
        this.vaid = builder.vaid;
        this.aaid = builder.aaid;
        this.oaid = builder.oaid;
        this.emmcId = builder.emmcId;
        this.param = builder.param;
        this.appid = builder.appid;
        SharedPrefsUtil.getInstance().init(context);
        // Seeds the network state from the active network, because the receiver only updates it
        // when a broadcast arrives.
        ConnectivityManager connMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            HttpUtils.setNetWorkConnect(connMgr.getActiveNetworkInfo());
        }
        context.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        sHasInit.set(true);
    }

    private void connectServer() {
        // The client is created lazily on first connect and reused for every later connect and
        // reconnect.
        if (mClient == null) {
            mClient = new VRCTClient();
        }
        mClient.doConnect();
    }

    @Keep
    public static final class Builder {
        private Context context;
        private int maxTimeout;
        private String imei;
        private String model;
        private String sysVer;
        private String appVer;
        private String product;
        /**
         * 新增Android Q设备 唯一标识符
         */
        private String vaid = "";
        private String aaid = "";
        private String oaid = "";
        private String emmcId;
        private Map<String, String> param = new HashMap<>();
        private boolean netEnable = false;
        private String pkg = "";
        private String appid = "";

        @Keep
        public Builder() {

        }

        /**
         * Returns true only for an exact match against a fixed allow-list of package names.
         */
        private boolean checkPackage(String pkg) {
            String[] pks = new String[] {
                "com.vivo.agent.test.voice_netsdk",
                "com.vivo.vsports",
                "com.vivo.health",
                "com.vivo.agent",
                "com.vivo.vhome",
                "com.evmerel.calendar",
                "com.vivo.aisdk.demo",
                "com.vivo.voicewakeup"
            };
            LogUtil.d(TAG,"pkg: " + pkg);
            for (int i = 0; i < pks.length; i++) {
                if (TextUtils.equals(pks[i], pkg)) {
                    return true;
                }
            }
            return false;
        }

        @Keep
        public final int init() {
            LogUtil.i(TAG,"init start version: " + BuildConfig.VERSION_NAME);
            if (hasInit()) {
                return NETConstants.InitResultCode.ALREADY_INITED;
            }
            if (this.context == null) {
                return NETConstants.InitResultCode.NO_CONTEXT;
            }
            // Passes when imei is neither empty nor the text null. On Android Q and later it also
            // passes when any of oaid, vaid or aaid is set and not null. For example, an empty
            // imei with oaid set passes on Q but returns NO_IMEI on an older version.
            if ((TextUtils.isEmpty(this.imei) || this.imei.equals("null")) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                    !(!TextUtils.isEmpty(this.oaid) && !this.oaid.equals("null")
                    || !TextUtils.isEmpty(this.vaid) && !this.vaid.equals("null")
                    || !TextUtils.isEmpty(this.aaid) && !this.aaid.equals("null")))) {
                return NETConstants.InitResultCode.NO_IMEI;
            }
            if (TextUtils.isEmpty(this.model)) {
                return NETConstants.InitResultCode.NO_MODEL;
            }
            if (TextUtils.isEmpty(this.sysVer)) {
                return NETConstants.InitResultCode.NO_SYSVER;
            }
            if (TextUtils.isEmpty(this.appVer)) {
                return NETConstants.InitResultCode.NO_APPVER;
            }
            if (TextUtils.isEmpty(this.product) || this.product.equals("null")) {
                return NETConstants.InitResultCode.NO_PRODUCT;
            }
            // An emmcId shorter than 10 characters is rejected; for example, a 9-character value
            // returns NO_EMMC_ID.
            if (TextUtils.isEmpty(this.emmcId) || this.emmcId.length() < 10) {
                return NETConstants.InitResultCode.NO_EMMC_ID;
            }

            if (TextUtils.isEmpty(this.appid)) {
                return NETConstants.InitResultCode.NO_APP_ID;
            }
            // Whatever package the builder held is replaced by the context's own package name
            // before the allow-list check.
            this.pkg = context.getPackageName();
            if (!checkPackage(pkg)) {
                return NETConstants.InitResultCode.PKG_INVALID;
            }
            setSingleton(new NETManager(this));
            return NETConstants.InitResultCode.OK;
        }

        @Keep
        public final Builder withAaid(String aaid) {
            this.aaid = aaid;
            return this;
        }

        @Keep
        public final Builder withAppId(String appid) {
            this.appid = appid;
            return this;
        }

        @Keep
        public final Builder withAppVer(String appVer) {
            this.appVer = appVer;
            return this;
        }

        @Keep
        public final Builder withContext(Context context) {
            // Only the application context is kept, so the singleton does not hold on to an
            // Activity.
            this.context = context.getApplicationContext();
            return this;
        }

        @Keep
        public final Builder withEmmcId(String emmcId) {
            this.emmcId = emmcId;
            return this;
        }

        @Keep
        public final Builder withImei(String imei) {
            this.imei = imei;
            return this;
        }

        @Keep
        public final Builder withLogValue(int logValue) {
            // Sets the log level globally as soon as it is called, even if init later fails.
            LogUtil.setLogValue(logValue);
            return this;
        }

        @Keep
        public final Builder withMaxTimeout(int maxTimeout) {
            this.maxTimeout = maxTimeout;
            return this;
        }

        @Keep
        public final Builder withModel(String model) {
            this.model = model;
            return this;
        }

        @Keep
        public final Builder withNetEnable(boolean netEnable) {
            this.netEnable = netEnable;
            return this;
        }

        @Keep
        public final Builder withOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        @Keep
        public final Builder withParam(Map<String, String> param) {
            // Replaces the default empty map with the caller's map.
            this.param = param;
            return this;
        }

        @Keep
        public final Builder withProduct(String product) {
            this.product = product;
            return this;
        }

        @Keep
        public final Builder withSysVer(String sysVer) {
            this.sysVer = sysVer;
            return this;
        }

        @Keep
        public final Builder withVaid(String vaid) {
            this.vaid = vaid;
            return this;
        }
    }
}

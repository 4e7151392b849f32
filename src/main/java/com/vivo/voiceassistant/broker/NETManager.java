/*
 * Holds the process-wide connection manager. Builder.init validates the device and app
 * identifiers, checks the calling package against a fixed allowlist, and only then builds the
 * instance and publishes it as the singleton. The constructor records the current connectivity
 * with HttpUtils and registers a connectivity receiver. After the first broadcast, that receiver
 * drops and reconnects the VRCTClient on each CONNECTED broadcast while in the foreground.
 * connectServer first authenticates the app id over HTTP and only after a code 0 reply creates and
 * connects the client; the send methods and setParam return early while no client exists. destroy
 * releases the client, unregisters the receiver and clears the singleton so init can run again.
 */
package com.vivo.voiceassistant.broker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.vivo.voiceassistant.broker.http.HttpUtils;
import com.vivo.voiceassistant.broker.utils.LocalThreadPool;
import com.vivo.voiceassistant.broker.utils.LogUtil;
import com.vivo.voiceassistant.broker.utils.SharedPrefsUtil;
import com.vivo.voiceassistant.broker.vrct.VRCTClient;
import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.media.MediaPayload;
import com.vivo.voiceassistant.broker.vrct.message.text.TextPayload;
import com.vivo.voiceassistant.broker.vrct.netty.VRCTMessageFactory;
import com.vivo.voiceassistant.broker.vrct.netty.VRCTProcess;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class NETManager {
    private static final String TAG = "NETManager";
    /**
     * Set only by Builder.init through setSingleton and cleared by destroy; the authentication
     * callbacks compare against it to ignore replies that arrive for an instance no longer
     * current.
     */
    private static volatile NETManager sInstance;
    /**
     * True from the end of the constructor until destroy; init returns 14 while it is set, so a
     * second init without destroy never replaces the existing instance.
     */
    private static AtomicBoolean sHasInit = new AtomicBoolean(false);
    private INETListener listener;
    private VRCTClient mClient;
    /**
     * Prevents overlapping authentication requests: set before the HTTP call and cleared in both
     * callbacks, so connectServer calls made in between return without effect.
     */
    private volatile boolean isAuthorizing = false;
    /**
     * Becomes true only on a code 0 authentication reply, after which connectServer skips the HTTP
     * step and connects directly; reset by a failed request and by destroy.
     */
    private volatile boolean hasAuthentic = false;
    private String imei = "";
    private String model = "";
    private String sysVer = "";
    private String appVer = "";
    private String product = "";
    private String vaid = "";
    private String aaid = "";
    private String oaid = "";
    private String emmcId = "";
    private String pkg = "";
    private String appid = "";
    private Map<String, String> param;
    /**
     * Read by the network receiver through isForeground(); a reconnect after a network change is
     * scheduled only while this is true.
     */
    private volatile boolean isForeground = true;
    private Context context;
    /**
     * Cleared only inside the CONNECTED branch, so broadcasts in other states before the first
     * CONNECTED one leave it set.
     */
    private boolean isFirstReceive = true;
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(TAG, "onReceive action: " + action);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo networkInfo =
                        intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Without network info the broadcast is ignored entirely, so the connectivity
                // state kept by HttpUtils is not refreshed either.
                if (networkInfo == null) {
                    return;
                }
                // Runs before the state check, so HttpUtils is updated for disconnects as well as
                // connects.
                HttpUtils.updateNetWorkConnect(NETManager.this.context);
                LogUtil.d(TAG, "network status:" + networkInfo);
                if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    if (!isFirstReceive) {
                        // In the background the client is left as it is and no reconnect is
                        // scheduled.
                        if (mClient != null && isForeground()) {
                            // Disconnects on the receiver's thread, then reconnects on a pool
                            // thread after a 100 ms sleep, so the receiver does not block during
                            // the pause.
                            mClient.disConnect();
                            LocalThreadPool.getInstance().submit(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(100);
                                    } catch (Exception e) {
                                    }
                                    // mClient is read again on the pool thread because destroy may
                                    // have set it to null during the sleep.
                                    VRCTClient client = mClient;
                                    if (client != null) {
                                        client.reConnect();
                                    }
                                }
                            });
                        } else {
                            LogUtil.d(TAG, "后台网络切换断开连接 " + mClient);
                        }
                    } else {
                        // the first broadcast arrives right after registration and is skipped
                        isFirstReceive = false;
                    }
                }
            }
        }
    };

    /**
     * Called only from Builder.init after every check has passed; the Builder already holds the
     * application context, which is kept here for the unregisterReceiver call in destroy.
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
        ConnectivityManager manager =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // Seeds HttpUtils with the network state at construction, since the receiver only
            // updates it when a broadcast arrives.
            HttpUtils.setNetWorkConnect(manager.getActiveNetworkInfo());
        }
        context.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        sHasInit.set(true);
    }

    /**
     * While a request is pending the call returns without storing the new listener, so the
     * listener from the first call receives that request's status. Otherwise the listener replaces
     * the previous one and the method either connects at once or starts authentication.
     */
    public
    @NonNull
    synchronized void connectServer(INETListener listener) {
        if (isAuthorizing) {
            LogUtil.d(TAG, "connectServer: isAuthorizing");
            return;
        }
        this.listener = listener;
        if (hasAuthentic) {
            connectServer();
        } else {
            LogUtil.d(TAG, "connectServer: need authorize");
            isAuthorizing = true;
            authenticAppId();
        }
    }

    /**
     * Reuses an existing client and creates one only when none exists; reached from the public
     * connectServer after earlier success and from the code 0 authentication reply.
     */
    private void connectServer() {
        if (mClient == null) {
            mClient = new VRCTClient();
        }
        mClient.doConnect();
    }

    /**
     * Sends the slot map unchanged as a text payload; unlike the map overload it adds no app_id or
     * msg_id. When HttpUtils reports no network the message is dropped without any log line.
     */
    public
    @NonNull
    void sendMessage(NETParam param) {
        if (mClient == null) {
            LogUtil.e(TAG, "mClient is null");
            return;
        }
        LogUtil.i(TAG, "sendMessage: " + param);
        if (param == null || param.getSlot() == null) {
            LogUtil.e(TAG, "param is null");
            return;
        }
        if (HttpUtils.isNetWorkAvailable()) {
            mClient.send(VRCTMessageFactory.newMessage(FixedHeader.getTextFixedHeader(), null,
                    new TextPayload(param.getSlot()), 1));
        }
    }

    /**
     * Writes app_id and msg_id into the caller's map before sending, overwriting any values
     * already under those keys.
     */
    public
    @NonNull
    void sendMessage(HashMap<String, String> param) {
        if (mClient == null) {
            LogUtil.e(TAG, "mClient is null");
            return;
        }
        LogUtil.i(TAG, "sendMessage: " + param);
        if (param == null || param.isEmpty()) {
            LogUtil.e(TAG, "param is null");
            return;
        }
        param.put("app_id", appid);
        // msg_id is the current time in milliseconds as a decimal string, so two sends within the
        // same millisecond get the same id.
        param.put("msg_id", String.valueOf(System.currentTimeMillis()));
        if (HttpUtils.isNetWorkAvailable()) {
            mClient.send(VRCTMessageFactory.newMessage(FixedHeader.getTextFixedHeader(), null,
                    new TextPayload(param), 1));
        }
    }

    /**
     * Unlike the text senders it checks neither param nor data and adds no ids; both go into the
     * MediaPayload as given, with 0 as the last factory argument where text messages pass 1.
     */
    public
    @NonNull
    void sendMediaMessage(HashMap<String, String> param,
                          byte[] data) {
        if (mClient == null) {
            LogUtil.e(TAG, "mClient is null");
            return;
        }
        LogUtil.i(TAG, "sendMediaMessage: " + param);
        if (HttpUtils.isNetWorkAvailable()) {
            mClient.send(VRCTMessageFactory.newMessage(FixedHeader.getMediaFixedHeader(), null,
                    new MediaPayload(data, param), 0));
        }
    }

    /**
     * Does nothing before a client exists. The supplied map becomes the param field and "type" is
     * set to "4" in it, changing the caller's map, before it is sent as a text payload; the full
     * contents are logged only when private logging is on, otherwise just the size.
     */
    public
    @NonNull
    void setParam(Map<String, String> params) {
        if (null == params || mClient == null) {
            LogUtil.e(TAG, "param is null!");
            return;
        }
        this.param = params;
        this.param.put("type", "4");
        LogUtil.i(TAG, "setParam: " + params.size());
        if (LogUtil.isPrivateLog()) {
            LogUtil.i(TAG, "setParam: " + params);
        }
        mClient.send(VRCTMessageFactory.newMessage(FixedHeader.getTextFixedHeader(), null,
                new TextPayload(param), 1));
    }

    /**
     * Maps the result to listener status: failure 300, code 0 connects and then reports 0, code
     * 20009 reports 302, an unreadable body or unparsable JSON 303. A null body, a missing code or
     * any other code reports nothing.
     */
    private void authenticAppId() {
        // Only one request runs at a time, because connectServer sets isAuthorizing before calling
        // here and both callbacks clear it.
        HttpUtils.authenticAppId(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Ignored once this instance is no longer the singleton.
                if (sInstance != NETManager.this) {
                    return;
                }
                LogUtil.d(TAG, "onFailure:" + call +
                        ", ERROR=" + e.getMessage());
                // A failed request leaves the instance unauthenticated and clears isAuthorizing,
                // so the next connectServer call retries authentication.
                hasAuthentic = false;
                isAuthorizing = false;
                if (listener != null) {
                    listener.onStatus(300);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (sInstance != NETManager.this) {
                    return;
                }
                ResponseBody okBody = response.body();
                if (okBody != null) {
                    try {
                        // Reads the whole body; an IOException here or a JSONException from
                        // parsing falls into the catch below and is reported as 303.
                        String body = okBody.string();
                        JSONObject json = new JSONObject(body);
                        if (json.has("code")) {
                            LogUtil.d(TAG, "accept:" + json.toString());
                            int retCode = json.getInt("code");
                            // The flag is set before connecting so later connectServer calls skip
                            // authentication, and the connection attempt starts before the
                            // listener hears 0.
                            if (retCode == 0) {
                                hasAuthentic = true;
                                connectServer();
                                if (listener != null) {
                                    listener.onStatus(0);
                                }
                            } else if (retCode == 20009) {
                                if (listener != null) {
                                    listener.onStatus(302);
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onStatus(303);
                        }
                    }
                }
                // Reached on every path through onResponse for the current instance, including a
                // null body, so a new connectServer call can start another request.
                isAuthorizing = false;
            }
        });
    }

    /**
     * Forwards to the current singleton; with no instance the call is dropped, so a state change
     * made before init is not remembered.
     */
    public
    @NonNull
    static synchronized void background() {
        if (sInstance != null) {
            sInstance.backgroundInner();
        }
    }

    /**
     * Records the background state before notifying the client, so from this point the network
     * receiver stops reconnecting.
     */
    private synchronized void backgroundInner() {
        isForeground = false;
        LogUtil.d(TAG, "background");
        if (this.mClient != null) {
            this.mClient.postBackgroundMsg();
        }
    }

    public
    @NonNull
    static synchronized void foreground() {
        if (sInstance != null) {
            sInstance.foregroundInner();
        }
    }

    private synchronized void foregroundInner() {
        isForeground = true;
        LogUtil.d(TAG, "foreground");
        if (this.mClient != null) {
            this.mClient.postForegroundMsg();
        }
    }

    private static void setSingleton(NETManager manager) {
        NETManager.sInstance = manager;
    }

    /**
     * Returns null before init or after destroy, after logging an error; NETProcess calls methods
     * on the result directly.
     */
    public
    @NonNull
    static NETManager getInstance() {
        if (sInstance == null) {
            LogUtil.e(TAG, "You should init NETManager first.");
        }
        return sInstance;
    }

    public
    @NonNull
    static boolean hasInit() {
        return sHasInit.get();
    }

    /**
     * Concatenates imei, or vaid when imei is null or empty, with the current millisecond time and
     * a random int that may be negative; for example imei "123", time 1000 and random -5 give
     * "1231000-5".
     */
    public
    @NonNull
    String createProId() {
        String aid = TextUtils.isEmpty(imei) ? vaid : imei;
        return aid + System.currentTimeMillis() + new Random().nextInt();
    }

    /**
     * Passes the current client, which is null until connectServer has created one.
     */
    public
    @NonNull
    VRCTProcess createProcess() {
        return new VRCTProcess(this.mClient);
    }

    /**
     * Releases and drops the client, unregisters the receiver added in the constructor and resets
     * the flags so Builder.init can build a new instance. A pending authentication reply is then
     * ignored because sInstance no longer matches.
     */
    public
    @NonNull
    void destroy() {
        if (this.mClient != null) {
            this.mClient.release();
            this.mClient = null;
        }
        context.unregisterReceiver(mNetworkReceiver);
        hasAuthentic = false;
        sHasInit.set(false);
        sInstance = null;
    }

    /**
     * Only disconnects; the client object and authentication state are kept, so a later
     * connectServer reconnects the same client without authenticating again.
     */
    public
    @NonNull
    synchronized void disconnectServer() {
        LogUtil.d(TAG, "disconnectServer");
        if (this.mClient != null) {
            this.mClient.disConnect();
        }
    }

    /**
     * Returns the listener from the last accepted connectServer call, or null if none was
     * accepted; NETProcess delivers results through it.
     */
    public
    @NonNull
    INETListener getASRListener() {
        return listener;
    }

    public
    @NonNull
    String getAaid() {
        return aaid;
    }

    public
    @NonNull
    String getAppVer() {
        return appVer;
    }

    public
    @NonNull
    String getAppid() {
        return appid;
    }

    public
    @NonNull
    Context getContext() {
        return context;
    }

    public
    @NonNull
    String getEmmcId() {
        return emmcId;
    }

    public
    @NonNull
    String getImei() {
        return imei;
    }

    public
    @NonNull
    String getModel() {
        return model;
    }

    public
    @NonNull
    String getOaid() {
        return oaid;
    }

    public
    @NonNull
    Map<String, String> getParam() {
        return param;
    }

    public
    @NonNull
    String getPkg() {
        return pkg;
    }

    public
    @NonNull
    String getProduct() {
        return product;
    }

    public
    @NonNull
    String getSysVer() {
        return sysVer;
    }

    public
    @NonNull
    String getVaid() {
        return vaid;
    }

    /**
     * Collects the values that init validates and copies into a new NETManager; the fields without
     * an initializer stay null until their setter is called.
     */
    public
    static final class Builder {
        private String vaid = "";
        private Context context;
        private String imei;
        private String model;
        private String sysVer;
        private String appVer;
        private String product;
        private String aaid = "";
        private String oaid = "";
        private String emmcId;
        private Map<String, String> param = new HashMap<>();
        private boolean netEnable = false;
        private String pkg = "";
        private String appid = "";
        private int maxTimeout;

        public Builder() {
        }

        /**
         * Accepts only the eight package names listed; any other package makes init return 12.
         */
        private boolean checkPackage(String packagename) {
            LogUtil.d(TAG, "pkg: " + packagename);
            switch (packagename) {
                case "com.vivo.agent.test.voice_netsdk":
                case "com.evmerel.calendar":
                case "com.vivo.voicewakeup":
                case "com.vivo.health":
                case "com.vivo.aisdk.demo":
                case "com.vivo.agent":
                case "com.vivo.vhome":
                case "com.vivo.vsports":
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Checks run in a fixed order and the first failure decides the code: 14 already
         * initialised, 1 no context, 2 no usable device id, 3 to 6 missing model, sysVer, appVer
         * or product, 7 emmcId shorter than 10 characters, 13 empty appid, 12 package not allowed,
         * 0 success. For example, a builder with emmcId "abc" and an empty appid returns 7.
         */
        public
        @NonNull
        int init() {
            int res;
            LogUtil.i(TAG, "init start version: 1.0.0.6");
            if (hasInit()) {
                res = 14;
            } else if (context == null) {
                res = 1;
            } else if ((TextUtils.isEmpty(imei) || imei.equals("null")) && (TextUtils.isEmpty(oaid)
                    || oaid.equals("null")) &&
                    (TextUtils.isEmpty(vaid) || vaid.equals("null")) && (TextUtils.isEmpty(aaid)
                    || aaid.equals("null"))) {
                res = 2;
            } else if (TextUtils.isEmpty(model)) {
                res = 3;
            } else if (TextUtils.isEmpty(sysVer)) {
                res = 4;
            } else if (TextUtils.isEmpty(appVer)) {
                res = 5;
            } else if (TextUtils.isEmpty(product) || product.equals("null")) {
                res = 6;
            } else if (TextUtils.isEmpty(emmcId) || emmcId.length() < 10) {
                res = 7;
            } else if (TextUtils.isEmpty(appid)) {
                res = 13;
            } else {
                // Taken from the context rather than a setter, so the allowlist applies to the app
                // that owns the context.
                pkg = context.getPackageName();
                if (!checkPackage(pkg)) {
                    res = 12;
                } else {
                    // The singleton is published only after the constructor, which registers the
                    // receiver, has completed.
                    setSingleton(new NETManager(Builder.this));
                    res = 0;
                }
            }
            return res;
        }

        public
        @NonNull
        Builder withContext(Context context) {
            // Keeps the application context, so the singleton does not hold on to the context
            // passed in; a null argument throws here, so init's code 1 arises only when
            // withContext was never called.
            this.context = context.getApplicationContext();
            return this;
        }

        public
        @NonNull
        Builder withImei(String imei) {
            this.imei = imei;
            return this;
        }

        public
        @NonNull
        Builder withModel(String model) {
            this.model = model;
            return this;
        }

        public
        @NonNull
        Builder withSysVer(String sysVer) {
            this.sysVer = sysVer;
            return this;
        }

        public
        @NonNull
        Builder withAppVer(String appVer) {
            this.appVer = appVer;
            return this;
        }

        public
        @NonNull
        Builder withProduct(String product) {
            this.product = product;
            return this;
        }

        public
        @NonNull
        Builder withVaid(String vaid) {
            this.vaid = vaid;
            return this;
        }

        public
        @NonNull
        Builder withAaid(String aaid) {
            this.aaid = aaid;
            return this;
        }

        public
        @NonNull
        Builder withOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public
        @NonNull
        Builder withParam(Map<String, String> param) {
            // The map object itself is handed to NETManager and returned by getParam until
            // setParam replaces it.
            this.param = param;
            return this;
        }

        public
        @NonNull
        Builder withNetEnable(boolean netEnable) {
            this.netEnable = netEnable;
            return this;
        }

        public
        @NonNull
        Builder withAppId(String appId) {
            this.appid = appId;
            return this;
        }

        public
        @NonNull
        Builder withLogValue(int logValue) {
            // Applies to LogUtil immediately and for the whole process, not when init runs.
            LogUtil.setLogValue(logValue);
            return this;
        }

        public
        @NonNull
        Builder withMaxTimeout(int maxTO) {
            this.maxTimeout = maxTO;
            return this;
        }

        public
        @NonNull
        Builder withEmmcId(String emmcId) {
            this.emmcId = emmcId;
            return this;
        }
    }

    public
    @NonNull
    synchronized boolean isForeground() {
        return isForeground;
    }
}

/*
 * Keeps one long-lived Netty TCP channel to a server whose host and port come from an HTTP ticket
 * request, and carries messages over it. Control runs through InnerHandler on a dedicated
 * HandlerThread: doConnect posts MSG_GET_IP_AND_PORT, which queues a TicketTask on the
 * single-thread executor; the ticket result comes back as MSG_CONNECTING, which calls connect and
 * queues a ConnectTask on the same executor; when handleConnAck is called with status 0, the
 * channel passed in becomes current. Delayed handler messages act as watchdogs that clear the
 * connecting flag, reopen the ticket and re-ticket gates, and disconnect when a ping gets no pong
 * or a type "0" text gets no reply. Ticket requests and TCP connects are each rate-limited by a
 * counter and a timestamp kept in SharedPrefsUtil. mCurChannel, mPreChannel and the flags are
 * touched from the handler thread, the executor, Netty threads and callers, and channel swaps are
 * guarded by a lock on VRCTClient.class.
 */
package com.vivo.aisdk.net.vrct;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.aisdk.net.NETManager;
import com.vivo.aisdk.net.NETProcess;
import com.vivo.aisdk.net.http.HttpUtils;
import com.vivo.voiceassistant.broker.utils.LocalThreadPool;
import com.vivo.aisdk.net.utils.LogUtil;
import com.vivo.aisdk.net.utils.MapCompat;
import com.vivo.aisdk.net.utils.SharedPrefsUtil;
import com.vivo.aisdk.net.utils.VivoDataUtil;
import com.vivo.aisdk.net.vrct.message.FixedHeader;
import com.vivo.aisdk.net.vrct.message.IProtocol;
import com.vivo.aisdk.net.vrct.message.Message;
import com.vivo.aisdk.net.vrct.message.connect.ConnectPayload;
import com.vivo.aisdk.net.vrct.message.connect.ConnectVariableHeader;
import com.vivo.aisdk.net.vrct.message.connectack.ConnAckPayload;
import com.vivo.aisdk.net.vrct.message.connectack.ConnAckVariableHeader;
import com.vivo.aisdk.net.vrct.message.directive.DirectPayload;
import com.vivo.aisdk.net.vrct.message.nlu.NLUDirectPayload;
import com.vivo.aisdk.net.vrct.message.ping.PingMessage;
import com.vivo.aisdk.net.vrct.message.requestack.RequestAckPayload;
import com.vivo.aisdk.net.vrct.message.text.TextMessage;
import com.vivo.aisdk.net.vrct.netty.VRCTChannelInitializer;
import com.vivo.aisdk.net.vrct.netty.VRCTMessageFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns its own HandlerThread, single-thread executor and NioEventLoopGroup, and
 * release() shuts all three down.
 */
public class VRCTClient implements IVRCT {

    private static final String TAG = "VRCTClient";

    /**
     * Used twice: it caps ticket requests per window, and disConnect and forceReConnect set
     * mPingCount to it so that channelInactive, which reconnects only while mPingCount < 3, stays
     * quiet. After a window reset the count is 0 and later requests raise it to 1, 2, 3, so four
     * requests pass and the fifth in the same window is refused.
     */
    private static final int MAX_UPDATE_COUNT = 3;
    /**
     * Connect attempts use the same scheme: after a reset the count goes 0, 1 … 6 on successive
     * attempts, so seven attempts pass within TCP_MIN_UPDATE_TIME and the eighth is refused.
     */
    private static final int TCP_MAX_UPDATE_COUNT = 6;

    /**
     * Time between postBackgroundMsg and the resulting disConnect, unless a connect or send
     * cancels it first.
     */
    private static final int BACKGROUND_DISCONNECT_DELAY = 60 * 1000;
    /**
     * The window is measured from the attempt that last reset the counter, because attempts inside
     * the window raise the count but never move the timestamp.
     */
    private static final long MIN_UPDATE_TIME = 20 * 1000;
    private static final long TCP_MIN_UPDATE_TIME = 20 * 1000;

    /**
     * Carried in arg1 of the argument form of MSG_CONNECTING; arg2 carries the ticket request's
     * force flag as 1 or 0.
     */
    private static final int RESPONSE_FAILURE = 0;
    private static final int RESPONSE_SUCCESS = 1;

    private static final int MSG_INITIAL = 0;
    /**
     * obj is the Boolean force flag that is passed on to requestTicket.
     */
    private static final int MSG_GET_IP_AND_PORT = 1;
    /**
     * Posted in two forms: reConnect puts a Boolean in obj, which becomes cleanSession, while the
     * ticket path leaves obj empty and uses arg1 and arg2 instead.
     */
    private static final int MSG_CONNECTING = 2;
    private static final int MSG_RESET_CONNECTING = 3;
    private static final int MSG_RESET_RE_TICKET = 4;
    private static final int MSG_RESET_CHECK_PONG = 5;
    private static final int MSG_RESET_NLU = 6;
    private static final int MSG_WAIT_TICKET = 7;
    /**
     * Also reached by falling through from MSG_RESET_CHECK_PONG when no pong came back.
     */
    private static final int MSG_BACKGROUND = 16;
    private static final int MSG_RELEASE = 17;
    private HandlerThread              mWorkThread;
    /**
     * Every timer message runs on mWorkThread, so handler cases never run concurrently with one
     * another.
     */
    private InnerHandler               mHandler;
    /**
     * A single thread runs sends, connects, disconnects and ticket requests in order, so a
     * ConnectTask blocked in sync() holds up any sends queued behind it.
     */
    private ExecutorService            mExecutor;
    // Nio线程组
    private NioEventLoopGroup          mNioEventLoopGroup;
    /**
     * Built lazily by initBootstrap and reused for every connect.
     */
    private volatile Bootstrap bootstrap      = null;

    private volatile NETManager mNETManager;
    /**
     * Receives directive and NLU payloads; replaced through setProcessCallback, and they are
     * skipped while it is null.
     */
    private NETProcess                 mProcess = null;
    private QosTransition              mQosTransition;

    // 旧连接与当前连接的Channel
    private Channel mPreChannel = null;
    /**
     * Set to a channel only in handleConnAck with status 0; ConnectTask moves it to mPreChannel
     * and nulls it, so isConnected stays false from the start of a connect until the ack arrives.
     */
    private Channel mCurChannel = null;

    /**
     * Overwritten from the connect ack's "pcmnum" entry; if that entry cannot be parsed, the
     * previous value stays.
     */
    public int pcmNum = 100;

    /**
     * A connect that has no ack after 2 s has its isConnecting flag cleared, so connect() will
     * accept a new attempt, even though the socket timeout is 10 s.
     */
    private static final int RESET_CONNECTING_DELAY_TIME   = 2 * 1000;
    private static final int RESET_NLU_DELAY_TIME          = 5 * 1000;
    private static final int RESET_RESPONSE_DELAY          = 3 * 1000;
    /**
     * A forced re-ticket after a failed connect is allowed at most once in this period, unless a
     * connect ack reopens the gate sooner.
     */
    private static final int RESET_RE_TICKET_DELAY_TIME    = 12 * 1000;
    private static final int RESET_CHECK_PONG_DELAY_TIME    = 3 * 1000;

    /**
     * handleConnAck subtracts this to report connect latency, capped at 5000 ms.
     */
    private long startTime = -1;

    /**
     * Starting the thread before getLooper matters, because getLooper waits until the looper
     * exists; the handler and mQosTransition then share that looper. initBootstrap also creates
     * the event loop group here.
     */
    public VRCTClient() {
        mWorkThread = new HandlerThread("VRCTClientThread");
        mWorkThread.start();
        mHandler = new InnerHandler(mWorkThread.getLooper(), this);
        mQosTransition = new QosTransition(this, mWorkThread.getLooper());
        mExecutor = Executors.newSingleThreadExecutor();
        mNETManager = NETManager.getInstance();
        mPingCount = 0;
        mProcess = new NETProcess();
        initBootstrap();
    }

    @Override
    public boolean isConnecting() {
        return isConnecting.get();
    }

    @Override
    public void sendTo(Message msg) {
        if (isConnected()) {
            mExecutor.execute(new SendTask(msg));
        } else {
            LogUtil.d(TAG, "send error!!!!!!!!!  channel is not Active!!");
            reConnect();
        }
    }

    /**
     * Arms the matching reply watchdog before writing, so the timer covers the whole round trip.
     */
    class SendTask implements Runnable {

        private Message message;

        SendTask(Message msg) {
            this.message = msg;
        }

        @Override
        public void run() {
            LogUtil.d(TAG, "SendTask" + " 当前连接: " + mCurChannel + ", " + message);
            if (LogUtil.isPrivateLog()) {
                LogUtil.d(TAG, "send message: [" + message + "]");
            }
            // A ping clears isReceivedPong and restarts the 3 s pong check, and each ping raises
            // mPingCount; any other message resets mPingCount to 0, so the count is the number of
            // consecutive pings.
            if (message instanceof PingMessage) {
                isReceivedPong = false;
                if (mHandler.hasMessages(MSG_RESET_CHECK_PONG)) {
                    mHandler.removeMessages(MSG_RESET_CHECK_PONG);
                }
                mHandler.sendEmptyMessageDelayed(MSG_RESET_CHECK_PONG, RESET_CHECK_PONG_DELAY_TIME);
                ++mPingCount;
            } else {
                mPingCount = 0;
                if (message instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) message;
                    String msgType = textMessage.getPayload().getParam().get("type");
                    // Only type "0" texts expect a reply: if receivedMsg is not called within 5 s,
                    // MSG_RESET_NLU disconnects and reconnects.
                    if ("0".equals(msgType)) {
                        isReceivedMsg = false;
                        if (mHandler.hasMessages(MSG_RESET_NLU)) {
                            mHandler.removeMessages(MSG_RESET_NLU);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_RESET_NLU, RESET_NLU_DELAY_TIME);
                    }
                }
            }
            // The channel is checked again on the executor thread because it may have been swapped
            // or dropped since sendTo checked it.
            if (isConnected()) {
                mCurChannel.writeAndFlush(message).addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) {
                        LogUtil.d(TAG, "SendTask operationComplete: " + future.isSuccess());
                    }
                });
            } else {
                LogUtil.d(TAG, "SendTask error!!!!!!!!!  channel is not Active!!");
                LocalThreadPool.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        reConnect();
                    }
                });
            }
        }
    }

    // 正在建连的标志
    private AtomicBoolean isConnecting = new AtomicBoolean(false);
    /**
     * Set when a connect ack has status 4 and consumed once by getAndSet(false) when ConnectTask
     * finds no host, which makes that next ticket request forced.
     */
    private AtomicBoolean force = new AtomicBoolean(false);
    /**
     * Runs on the executor and gives up early when a live channel already exists, when no host is
     * stored (it hands off to the ticket path instead), or when the rate limit is hit; otherwise
     * it opens a new channel and writes the connect message.
     */
    class ConnectTask implements Runnable {

        private boolean cleanSession;

        ConnectTask(boolean cleanSession) {
            this.cleanSession = cleanSession;
        }

        @Override
        public void run() {
            try {
                LogUtil.d(TAG,
                                "start execute ConnectTask 旧连接: " + mPreChannel + " 当前连接: " + mCurChannel);
                // Checked under the class lock that handleConnAck uses when it installs a channel.
                synchronized (VRCTClient.class) {
                    if (isConnected()) {
                        LogUtil.d(TAG, "当前长连接是可用的，不用重新连接");
                        isConnecting.set(false);
                        return;
                    }
                }

                // Before the hand-off, isConnecting and its watchdog are cleared so that the
                // ticket result can call connect again.
                if (TextUtils.isEmpty(SharedPrefsUtil.getInstance().getHost())) {
                    LogUtil.d(TAG, "没有IP需要再次请求");
                    isConnecting.set(false);
                    mHandler.removeMessages(MSG_RESET_CONNECTING);
                    mHandler.removeMessages(MSG_GET_IP_AND_PORT);
                    mHandler.obtainMessage(MSG_GET_IP_AND_PORT, force.getAndSet(false)).sendToTarget();
                    return;
                }
                // Example: the last reset was 5 s ago and the count is 6, so the attempt is
                // refused with status 301; had it been 25 s ago, the count would be reset to 0,
                // the timestamp set, and the attempt allowed.
                int updateCount = SharedPrefsUtil.getInstance().getTCPUpdateCount();
                long currentTime = System.currentTimeMillis();
                long updateTime = SharedPrefsUtil.getInstance().getTCPLastUpdateTime();
                long duration = Math.abs(currentTime - updateTime);
                if (duration < TCP_MIN_UPDATE_TIME) {
                    // 间隔小于最小时间，需要做计数检测
                    if (updateCount >= TCP_MAX_UPDATE_COUNT) {
                        // 例：更新次数已经用完
                        LogUtil.e(TAG, "请求长连接的次数已经超过次数了！！！！！！！！！！");
                        isConnecting.set(false);
                        if (mNETManager != null) {
                            mNETManager.getASRListener().onStatus(301);
                        }
                        return;
                    } else {
                        // 例：检验成功，更新计数，但不更新时间
                        SharedPrefsUtil.getInstance().setTCPUpdateCount(updateCount + 1);
                    }
                } else {
                    // 间隔大于最小时间，不需要做计数检测，重置计数
                    SharedPrefsUtil.getInstance().setTCPUpdateCount(0 /* first success count */);
                    SharedPrefsUtil.getInstance().setTCPLastUpdateTime();
                }

                // Checked again because a connect ack may have installed a channel while the
                // rate-limit check ran. The old channel is kept in mPreChannel so that
                // channelInactive and disConnect can still find and close it.
                synchronized (VRCTClient.class) {
                    if (isConnected()) {
                        LogUtil.d(TAG, "当前长连接是可用的，不用重新连接");
                        isConnecting.set(false);
                        return;
                    }

                    mPreChannel = mCurChannel;
                    mCurChannel = null;
                }

                // The watchdog is restarted before blocking, so isConnecting is cleared even if
                // this task hangs in sync() or no ack ever arrives.
                mHandler.removeMessages(MSG_RESET_CONNECTING);
                mHandler.sendEmptyMessageDelayed(MSG_RESET_CONNECTING, RESET_CONNECTING_DELAY_TIME);
                startTime = System.currentTimeMillis();

                // sync() blocks the executor thread until the TCP connect completes or fails
                // within the 10 s timeout, and a failure is rethrown into the catch below.
                final Channel channel = initBootstrap()
                        .connect(SharedPrefsUtil.getInstance().getHost(),
                                SharedPrefsUtil.getInstance().getPort()).sync().channel();

                LogUtil.d(TAG, "发起连接的channel: " + channel);
                if (mNETManager != null) {
                    FixedHeader fixedHeader = FixedHeader.getConnectFixedHeader();
                    // 可变头部变量
                    ConnectVariableHeader connectVariableHeader = new ConnectVariableHeader(cleanSession,
                            SharedPrefsUtil.getInstance().getKeepAlive());
                    // 有效载荷
                    ConnectPayload connectPayload = new ConnectPayload(SharedPrefsUtil.getInstance().getClientId(),
                            mNETManager.getImei(), mNETManager.getModel(), mNETManager.getSysVer(), mNETManager.getAppVer(),
                            mNETManager.getEmmcId(),
                            (HttpUtils.isWifiConnected() ? "0" : HttpUtils.isNetWorkAvailable() ? "1" : "-1"),
                            mNETManager.getProduct(), mNETManager.getVaid(), mNETManager.getAaid(),
                            mNETManager.getOaid(), mNETManager.getParam());
                    // 消息
                    Message message = VRCTMessageFactory.newMessage(fixedHeader, connectVariableHeader, connectPayload, 0);
                    // The channel is not made current here; that happens only when handleConnAck
                    // receives status 0 for it.
                    channel.writeAndFlush(message).addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture future) {
                            LogUtil.d(TAG, "ConnectTask operationComplete: " + future.isSuccess());
                        }
                    });
                }
                mPingCount = 0;
            } catch (Exception e) {
                LogUtil.e(TAG, "ConnectTask", e);
                if (mNETManager != null) {
                    mNETManager.getASRListener().onStatus(301);
                }
                isConnecting.set(false);
                if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("Network is unreachable")) {
                    LogUtil.i(TAG, "Network is unreachable");
                } else {
                    if (needReTicket) {
                        needReTicket = false;
                        mHandler.removeMessages(MSG_GET_IP_AND_PORT);
                        mHandler.obtainMessage(MSG_GET_IP_AND_PORT, true).sendToTarget();
                        mHandler.removeMessages(MSG_RESET_RE_TICKET);
                        mHandler.sendEmptyMessageDelayed(MSG_RESET_RE_TICKET, RESET_RE_TICKET_DELAY_TIME);
                    }
                }
            }
        }
    }

    /**
     * Synchronized, so the check and set of isConnecting cannot interleave between callers; it
     * lets at most one ConnectTask be pending until an ack, a failure or the 2 s watchdog clears
     * the flag.
     */
    private synchronized void connect(boolean cleanSession) {
        LogUtil.d(TAG, "connect  cleanSession=" + cleanSession);
        if (!HttpUtils.isNetWorkAvailable()) {
            LogUtil.d(TAG, "网络不可用");
            return;
        }
        // 尝试连接之前先移除后台断连的任务
        removeBackgroundMsg();
        // 如果正在连接中，就直接返回
        if (isConnecting.get()) {
            LogUtil.d(TAG, "正在连接中，请等待ACK...");
            return;
        }
        isConnecting.set(true);
        mExecutor.execute(new ConnectTask(cleanSession));
    }

    /**
     * Runs under the class lock so that it cannot interleave with channel swaps. Channels that are
     * null, inactive or not writable are left as they are, without a disconnect message or a
     * close.
     */
    class DisConnectTask implements Runnable {

        private Channel channel;

        DisConnectTask(Channel channel) {
            this.channel = channel;
        }

        @Override
        public void run() {
            synchronized (VRCTClient.class) {
                LogUtil.d(TAG, "disconnect channel: " + this.channel);
                if (channel == null || !channel.isActive() || !channel.isWritable()) {
                    LogUtil.d(TAG, "disConnect error!!!!!!!!!  channel is not Active!!");
                    return;
                }
                // 消息
                Message message = VRCTMessageFactory.newMessage(FixedHeader.getDisconnectFixedHeader(), null, null, 0);
                channel.writeAndFlush(message).addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) {
                        LogUtil.d(TAG, "DisConnectTask operationComplete: " + future.isSuccess());
                    }
                });
                channel.close();
                channel = null;
            }
        }
    }

    /**
     * Setting mPingCount to MAX_UPDATE_COUNT keeps the channelInactive events caused by this
     * disconnect from reconnecting; the next non-ping send, connect or ack resets it.
     */
    public synchronized void disConnect() {
        LogUtil.d(TAG, "disConnect");
        mPingCount = MAX_UPDATE_COUNT;
        if (mCurChannel != null && mCurChannel.isActive() && mCurChannel.isWritable()) {
            mExecutor.execute(new DisConnectTask(mCurChannel));
        }
        if (mPreChannel != null && mPreChannel.isActive() && mPreChannel.isWritable()) {
            mExecutor.execute(new DisConnectTask(mPreChannel));
        }
        if (mHandler != null) {
            // This clears every pending timer, including the connect watchdog, which is why
            // isConnecting is reset explicitly below. A pending re-ticket gate reopen is posted
            // again.
            boolean reTicketPending = mHandler.hasMessages(MSG_RESET_RE_TICKET);
            // This also drops any pending MSG_WAIT_TICKET, pong check and NLU check, so after this
            // isTicketResponse returns to true only through the ticket callback.
            mHandler.removeCallbacksAndMessages(null);
            if (reTicketPending) {
                mHandler.sendEmptyMessageDelayed(MSG_RESET_RE_TICKET, RESET_RE_TICKET_DELAY_TIME);
            }
        }
        isConnecting.set(false);
    }

    /**
     * Unlike sendTo, this goes through mQosTransition, and it cancels any pending background
     * disconnect.
     */
    public void send(Message msg) {
        removeBackgroundMsg();
        mQosTransition.send(msg);
    }

    /**
     * Its force field is the per-request flag and is separate from the outer AtomicBoolean with
     * the same name.
     */
    class TicketTask implements Runnable {

        private boolean force;
        private SharedPrefsUtil mSharedPrefs;

        public TicketTask(boolean force) {
            this.force = force;
            mSharedPrefs = SharedPrefsUtil.getInstance();
        }

        /**
         * Uses the same window scheme as ConnectTask, with MAX_UPDATE_COUNT and MIN_UPDATE_TIME.
         * The ticket timestamp is stamped when the request is allowed, before any response, and
         * getIpAndPortAsync later compares it with the stay duration.
         */
        private boolean shouldConnect() {
            int updateCount = mSharedPrefs.getUpdateCount();
            long currentTime = System.currentTimeMillis();
            long updateTime = mSharedPrefs.getLastUpdateTime();
            long duration = Math.abs(currentTime - updateTime);
            if (duration < MIN_UPDATE_TIME) {
                // 间隔小于最小时间，需要做计数检测
                if (updateCount >= MAX_UPDATE_COUNT) {
                    // 例：更新次数已经用完，不允许请求
                    return false;
                } else {
                    // 例：检验成功，更新计数，但不更新时间
                    mSharedPrefs.setUpdateCount(updateCount + 1);
                }
            } else {
                // 间隔大于最小时间，不需要做计数检测，重置计数
                mSharedPrefs.setUpdateCount(0 /* first success count */);
                mSharedPrefs.setLastUpdateTime();
            }

            mSharedPrefs.setTicketSuccess();
            return true;
        }

        /**
         * A stored host is reused without HTTP when the request is not forced, a host is stored,
         * and less than the stay duration has passed since the ticket stamp. isTicketResponse
         * allows only one HTTP request in flight, and MSG_WAIT_TICKET reopens that gate after 3 s.
         */
        public synchronized void getIpAndPortAsync(boolean force) {
            if (HttpUtils.isNetWorkAvailable()) {
                if (isTicketResponse) {
                    LogUtil.d(TAG, "getIpAndPortAsync force: " + force);
                    if (!force && !TextUtils.isEmpty(SharedPrefsUtil.getInstance().getHost())
                            && (Math.abs(System.currentTimeMillis() - mSharedPrefs.getTicketSuccess()) < mSharedPrefs
                                    .getStayDuration())) {
                        VivoDataUtil.getInstance().setSingleDeleyEvent("00019|032", -1, null);
                        // The cached path looks like a successful response, so the handler calls
                        // connect(true).
                        mHandler.obtainMessage(MSG_CONNECTING, RESPONSE_SUCCESS, force ? 1 : 0).sendToTarget();
                    } else {
                        if (shouldConnect()) {
                            isTicketResponse = false;
                            // The callback runs on an OkHttp thread, so it only flips flags and
                            // posts the outcome back to the handler.
                            HttpUtils.requestTicket(force, mTicketCallback);
                            mHandler.removeMessages(MSG_WAIT_TICKET);
                            mHandler.sendEmptyMessageDelayed(MSG_WAIT_TICKET, RESET_RESPONSE_DELAY);
                        } else {
                            LogUtil.e(TAG, "请求IP的次数已经超过次数了！！！！！！！！！！");
                            if (mNETManager != null) {
                                mNETManager.getASRListener().onStatus(301);
                            }
                        }
                    }
                } else {
                    LogUtil.d(TAG, "请等待http返回结果");
                }

            } else {
                LogUtil.d(TAG, "getIpAndPortAsync 无网络连接");
                if (mNETManager != null) {
                    mNETManager.getASRListener().onStatus(300);
                }
            }

            // Runs on every branch, so requestTicket accepts a new request once this task has
            // finished.
            mTicketCount.decrementAndGet();
        }

        /**
         * Both methods clear the ticket-wait timer and reopen the gate before posting. For a
         * failed outcome, the handler treats arg2 = 1 as final (status 301) and arg2 = 0 as a
         * fallback to the stored host.
         */
        private okhttp3.Callback mTicketCallback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "onFailure call: " + call, e);
                mHandler.removeMessages(MSG_WAIT_TICKET);
                isTicketResponse = true;
                mHandler.obtainMessage(MSG_CONNECTING, RESPONSE_FAILURE, force ? 1 : 0).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                mHandler.removeMessages(MSG_WAIT_TICKET);
                isTicketResponse = true;
                if (response.isSuccessful()) {
                    if (LogUtil.isPrivateLog()) {
                        LogUtil.d(TAG, "success call: " + call + " response: " + response.toString());
                    }

                    try {
                        String json = response.body().string();
                        if (LogUtil.isPrivateLog()) {
                            LogUtil.d(TAG, "body: " + json);
                        }

                        // Missing fields take the defaults shown. A missing "data" object makes
                        // dataObj null, and the NullPointerException is caught below as a failure.
                        JSONObject baseObj = new JSONObject(json);
                        if ("0".equals(baseObj.optString("code"))) {
                            JSONObject dataObj = baseObj.optJSONObject("data");
                            String host = dataObj.optString("host");
                            String port = dataObj.optString("port");
                            String clientId = dataObj.optString("clientId");
                            String stayDuration = dataObj.optString("stayDuration", "21600");
                            String wifiKeepAlive = dataObj.optString("wifiKeepAlive", "10");
                            String mobileKeepAlive = dataObj.optString("mobileKeepAlive", "10");

                            if (LogUtil.isPrivateLog()) {
                                LogUtil.d(
                                        TAG,
                                        "host: " + host + " port： " + port + " clientId: " + clientId
                                                + " stayDuration: " + stayDuration + " wifiKeepAlive: " + wifiKeepAlive
                                                + " mobileKeepAlive： " + mobileKeepAlive);
                            }

                            // Stored before MSG_CONNECTING is posted, because ConnectTask reads
                            // host, port, client id and keep-alive from these preferences.
                            mSharedPrefs.setHost(host);
                            mSharedPrefs.setPort(port);
                            mSharedPrefs.setClientId(clientId);
                            mSharedPrefs.setStayDuration(stayDuration);
                            mSharedPrefs.setWifiKeepAlive(wifiKeepAlive);
                            mSharedPrefs.setMobileKeepAlive(mobileKeepAlive);
                            mHandler.obtainMessage(MSG_CONNECTING, RESPONSE_SUCCESS, force ? 1 : 0).sendToTarget();
                        } else {
                            // error
                            mHandler.obtainMessage(MSG_CONNECTING, RESPONSE_FAILURE, 1).sendToTarget();
                        }
                    } catch (JSONException | NullPointerException e) {
                        LogUtil.e(TAG, "onResponse exception", e);
                        mHandler.obtainMessage(MSG_CONNECTING, RESPONSE_FAILURE, force ? 1 : 0).sendToTarget();
                    }
                } else {
                    LogUtil.e(TAG, "failed call: " + call + " response: " + response.toString());
                    response.close();
                    mHandler.obtainMessage(MSG_CONNECTING, RESPONSE_FAILURE, force ? 1 : 0).sendToTarget();
                }
            }
        };

        @Override
        public void run() {
            getIpAndPortAsync(force);
        }
    }

    /**
     * True whenever no HTTP ticket request is outstanding; it is set back by the callback or by
     * the 3 s MSG_WAIT_TICKET timer, whichever comes first.
     */
    private volatile boolean isTicketResponse = true;
    /**
     * Raised in requestTicket and lowered at the end of getIpAndPortAsync, so at most one
     * TicketTask is queued or running.
     */
    private AtomicInteger mTicketCount = new AtomicInteger();
    private void requestTicket(boolean force) {
        if (!HttpUtils.isNetWorkAvailable()) {
            LogUtil.d(TAG, "requestTicket 网络不可用");
            return;
        }
        if (mTicketCount.get() > 0) {
            LogUtil.d(TAG, "requestTicket正在连接中");
            return;
        }

        // 创建线程，发起IP请求
        mTicketCount.incrementAndGet();
        mExecutor.execute(new TicketTask(force));
    }

    /**
     * Holds the client weakly so that pending delayed messages do not keep it reachable, and it
     * ignores messages once the client is gone.
     */
    static class InnerHandler extends Handler {

        private WeakReference<VRCTClient> mClient;

        public InnerHandler(Looper looper, VRCTClient client) {
            super(looper);
            mClient = new WeakReference<>(client);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            VRCTClient client = mClient.get();
            if (client == null) {
                return;
            }
            switch (msg.what) {
                case MSG_GET_IP_AND_PORT:
                    // Every poster of this message puts a Boolean in obj, so the cast holds for
                    // messages built in this class.
                    client.requestTicket((boolean) msg.obj);
                    break;
                case MSG_CONNECTING:
                    // The obj form comes from reConnect and connects with cleanSession false; the
                    // argument form comes from the ticket path and connects with cleanSession
                    // true.
                    if (msg.obj instanceof Boolean) {
                        client.connect(((boolean) msg.obj));
                    } else {
                        if (msg.arg1 == RESPONSE_SUCCESS) {
                            client.connect(true);
                        } else {
                            if (msg.arg2 == 1) {
                                if (client.mNETManager != null) {
                                    client.mNETManager.getASRListener().onStatus(301);
                                }
                            } else {
                                if (!TextUtils.isEmpty(SharedPrefsUtil.getInstance().getHost())) {
                                    client.connect(true);
                                }
                            }
                        }
                    }
                    break;
                case MSG_RESET_CONNECTING:
                    LogUtil.d(TAG, "handleMessage isConnecting: " + client.isConnecting);
                    client.isConnecting.set(false);
                    break;
                case MSG_RESET_RE_TICKET:
                    LogUtil.d(TAG, "handleMessage needReTicket: " + client.needReTicket);
                    client.needReTicket = true;
                    break;
                // Falls through into MSG_BACKGROUND when no pong came back, so a missed pong ends
                // in a full disConnect.
                case MSG_RESET_CHECK_PONG:
                    LogUtil.d(TAG, "handleMessage isReceivedPong: " + client.isReceivedPong);
                    if (client.isReceivedPong) {
                        break;
                    }
                    // 未收到pong时继续执行断开连接
                case MSG_BACKGROUND:
                    client.disConnect();
                    break;
                // The reconnect runs on LocalThreadPool after 100 ms, which keeps the sleep off
                // the handler thread. disConnect has already cleared the handler queue, so the
                // reconnect message posted afterwards survives.
                case MSG_RESET_NLU:
                    LogUtil.d(TAG, "handleMessage isReceivedMsg: " + client.isReceivedMsg);
                    if (!client.isReceivedMsg) {
                        client.disConnect();
                        LocalThreadPool.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(100);
                                } catch (Exception e) {
                                }
                                client.reConnect();
                            }
                        });
                    }
                    break;
                // The HTTP call may still be in flight, but this reopens the gate so that a later
                // request can start.
                case MSG_WAIT_TICKET:
                    LogUtil.d(TAG, "handleMessage isTicketResponse: " + client.isTicketResponse);
                    client.isTicketResponse = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts true; a failed connect clears it, and it is set true again after 12 s or by any
     * connect ack.
     */
    private volatile boolean needReTicket = true;
    /**
     * Cleared when a ping is sent and set by receivedPong; read by the 3 s pong check.
     */
    private volatile boolean isReceivedPong = false;
    /**
     * Cleared when a type "0" text is sent and set by receivedMsg; read by the 5 s NLU check.
     */
    private volatile boolean isReceivedMsg = false;

    private void removeBackgroundMsg() {
        LogUtil.d(TAG, "removeBackgroundMsg");
        if (mHandler != null) {
            mHandler.removeMessages(MSG_BACKGROUND);
        }
    }

    /**
     * Restarts the 60 s countdown, so repeated calls push the disconnect back; any connect, send
     * or foreground call cancels it.
     */
    public void postBackgroundMsg() {
        LogUtil.d(TAG, "postDisConnect");
        if (mHandler != null) {
            mHandler.removeMessages(MSG_BACKGROUND);
            mHandler.sendEmptyMessageDelayed(MSG_BACKGROUND, BACKGROUND_DISCONNECT_DELAY);
        }
    }

    public void postForegroundMsg() {
        LogUtil.d(TAG, "postForegroundMsg");
        removeBackgroundMsg();
    }

    /**
     * Unforced, so a stored host still within its stay duration is reused without an HTTP request.
     */
    public void doConnect() {
        LogUtil.d(TAG, "doConnect");
        mHandler.removeMessages(MSG_GET_IP_AND_PORT);
        mHandler.obtainMessage(MSG_GET_IP_AND_PORT, false).sendToTarget();
    }

    /**
     * Skips the ticket step and connects with cleanSession false; ConnectTask itself falls back to
     * a ticket request when no host is stored.
     */
    public void reConnect() {
        LogUtil.d(TAG, "reConnect");
        mHandler.removeMessages(MSG_CONNECTING);
        mHandler.obtainMessage(MSG_CONNECTING, false).sendToTarget();
    }

    /**
     * A channel whose outbound buffer is full is not writable and so counts as disconnected, which
     * makes sendTo request a reconnect.
     */
    public boolean isConnected() {
        return (mCurChannel != null) && mCurChannel.isActive() && mCurChannel.isWritable();
    }

    public void setProcessCallback(NETProcess processCallback) {
        mProcess = processCallback;
    }

    /**
     * Counts consecutive pings since the last other message, is reset by connects and acks, and is
     * forced to MAX_UPDATE_COUNT by disconnects.
     */
    private int mPingCount = 0;
    public int getPingCount() {
        return mPingCount;
    }

    public void receivedPong() {
        isReceivedPong = true;
    }

    public void receivedMsg() {
        isReceivedMsg = true;
    }

    /**
     * Every status clears isConnecting and reopens the needReTicket gate; only status 0 installs
     * the channel, and status 4 also clears the stored host.
     */
    public void handleConnAck(ConnAckVariableHeader connAckVariableHeader, ConnAckPayload connAckPayload,
            Channel channel) {
        LogUtil.d(TAG, "handleConnAck channel: " + channel);
        mPingCount = 0;
        isConnecting.set(false);
        long duration = System.currentTimeMillis() - startTime;
        HashMap<String, String> tracea = new HashMap<>();
        // Example: a 1234 ms connect is reported as "1234" and a 6500 ms connect as "5000".
        tracea.put("duration", (duration >= 5000) ? "5000" : duration + "");
        tracea.put("errmsg", connAckVariableHeader.getStatus() + "");
        VivoDataUtil.getInstance().setSingleDeleyEvent("00021|032", -1, tracea);
        // Statuses 1, 2, 3 and 5 only report 101, 102, 103 and 105 to the listener; any other
        // value only goes into the trace event.
        switch (connAckVariableHeader.getStatus()) {
            case 0:
                synchronized (VRCTClient.class) {
                    if (mNETManager != null) {
                        mNETManager.getASRListener().onStatus(100);
                    }
                    // Installed under the class lock so that ConnectTask's checks see either no
                    // channel or this one, and then mQosTransition is told the server accepted.
                    mCurChannel = channel;
                    LogUtil.d(TAG, "已经成功建立长连接 " + mCurChannel);
                    mQosTransition.serverAccept();
                }
                try {
                    // A bad "audlen" falls back to 50000, but a bad "pcmnum" throws into the outer
                    // catch after audctr and audlen are already stored, leaving pcmNum unchanged.
                    String audctr = MapCompat.getOrDefault(connAckPayload.getPayload(), "audctr", "0");
                    String audlenStr = MapCompat.getOrDefault(connAckPayload.getPayload(), "audlen", "50000");
                    SharedPrefsUtil.getInstance().setAudctr(audctr);
                    int len = 50000;
                    try {
                        len = Integer.valueOf(audlenStr);
                    } catch (NumberFormatException e) {
                        LogUtil.e(TAG, "handleConnAck ACCEPTED", e);
                    }
                    SharedPrefsUtil.getInstance().setAudlen(len);
                    LogUtil.d(TAG, "已经成功建立长连接 " + mCurChannel + "  audctr: " + audctr + " audlen: " + audlenStr
                            + " len: " + len);
                    String pcmnum = MapCompat.getOrDefault(connAckPayload.getPayload(), "pcmnum", "100");
                    LogUtil.d(TAG, "已经成功建立长连接 pcmnum: " + pcmnum);
                    pcmNum = Integer.valueOf(pcmnum);
                } catch (Exception e) {
                    LogUtil.e(TAG, "handleConnAck Exception", e);
                }
                break;
            case 1:
                if (mNETManager != null) {
                    mNETManager.getASRListener().onStatus(101);
                }
                break;
            case 2:
                if (mNETManager != null) {
                    mNETManager.getASRListener().onStatus(102);
                }
                break;
            case 3:
                if (mNETManager != null) {
                    mNETManager.getASRListener().onStatus(103);
                }
                break;
            case 4:
                // With the host empty, the next ConnectTask takes the ticket path, and force makes
                // that request skip the cached host.
                SharedPrefsUtil.getInstance().setHost("");
                force.set(true);
                // 清空地址，下次强制重新获取IP
                if (mNETManager != null) {
                    mNETManager.getASRListener().onStatus(104);
                }
                break;
            case 5:
                LogUtil.d(TAG, "重复连接，再重连一次");
                if (mNETManager != null) {
                    mNETManager.getASRListener().onStatus(105);
                }
                break;
        }

        needReTicket = true;
    }

    @Override
    public void forceReConnect() {
        // Runs on the executor so it follows any sends already queued, and it runs the
        // DisConnectTasks inline so they finish before the reconnect. Setting mPingCount first
        // stops channelInactive from starting its own reconnect as the channels close.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mPingCount = MAX_UPDATE_COUNT;
                Runnable runnable = new DisConnectTask(mCurChannel);
                runnable.run();
                runnable = new DisConnectTask(mPreChannel);
                runnable.run();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                reConnect();
            }
        });
    }

    @Override
    public void dispatchProtocolPayload(IProtocol protocol) {
        mQosTransition.responseFilter(protocol);
    }

    public void handleRequestACK(RequestAckPayload payload) {
        mQosTransition.receiveACK(payload.getMessageID());
    }

    @Override
    public void dispatchDirective(DirectPayload payload) {
        if (mProcess != null) {
            mProcess.onResponse(payload);
        }
    }

    public void setMaxTimeout(int timeout) {
        mQosTransition.setMaxTimeout(timeout);
    }

    @Override
    public void dispatchNLU(NLUDirectPayload protocol) {
        if (mProcess != null) {
            mProcess.onResponse(protocol);
        }
    }

    /**
     * In the background this only disconnects. In the foreground it closes whichever tracked
     * channel matches and waits for the close, then reconnects unless mPingCount has reached
     * MAX_UPDATE_COUNT. Example: after three unanswered pings in a row, mPingCount is 3 and no
     * reconnect follows.
     */
    public void channelInactive(Channel channel) {
        LogUtil.d(TAG, "旧连接: " + mPreChannel + "\nmCurChannel: " + mCurChannel + "\n当前channel: " + channel + "\n"
                + (mNETManager == null ? "" : mNETManager.isForeground()));
        if (mNETManager != null && !mNETManager.isForeground()) {
            disConnect();
            return;
        }
        if (mPreChannel != null && mPreChannel.equals(channel)) {
            LogUtil.d(TAG, "断开旧连接");
            try {
                mPreChannel.close().sync();
            } catch (Exception e) {
                LogUtil.e(TAG, "channelInactive", e);
            }
        } else if (mCurChannel != null && mCurChannel.equals(channel)) {
            LogUtil.d(TAG, "当前连接被断开，需要重新连接");
            try {
                mCurChannel.close().sync();
            } catch (Exception e) {
                LogUtil.e(TAG, "channelInactive", e);
            }
        } else if (mCurChannel != null && mCurChannel.isActive() && mCurChannel.isWritable()) {
        } else {
            LogUtil.d(TAG, "当前连接死掉了，需要重新连接");
        }
        LogUtil.d(TAG, "mPingCount: " + mPingCount);
        // Even when the current channel is still healthy, reConnect is harmless, because
        // ConnectTask returns as soon as isConnected is true.
        if (mPingCount < MAX_UPDATE_COUNT) {
            reConnect();
        }
    }

    /**
     * Called from the constructor and from every ConnectTask; after the first call it returns the
     * cached bootstrap, with its 10 s connect timeout, TCP_NODELAY and VRCTChannelInitializer.
     */
    private Bootstrap initBootstrap() {
        if (bootstrap == null) {
            LogUtil.d(TAG, "bootstrap is null, new Bootstrap");
            bootstrap = new Bootstrap();
            // 实例化NioEventLoopGroup，是一个线程组
            if (mNioEventLoopGroup == null) {
                mNioEventLoopGroup = new NioEventLoopGroup();
            }
            bootstrap.group(mNioEventLoopGroup)
                    // 实例化SocketChannel
                    .channel(NioSocketChannel.class)
                    // 设置连接超时时间
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                    // 在TCP协议中，Nagle算法收集网络传输单元MTU（Maxitum Transmission
                    // Unit）允许的最大数据包，然后将收集到的包一起发送，避免了频繁的发送包。Nagle算法是Linux系统的默认控制，但使用该算法会部分降低网络的吞吐量，尤其是在弱网环境下。
                    // 另一方面，如果启用了该设置，那么应用程序正在执行中。当套接字函数尽快发送数据包时，TCP/IP堆栈就会禁用Nagle算法
                    .option(ChannelOption.TCP_NODELAY, true)
                    // 为SocketChannel创建一个ChannelPipeline
                    .handler(new VRCTChannelInitializer());
        }
        return bootstrap;
    }

    /**
     * Quitting the looper first stops all handler timers; the executor is then stopped without
     * running tasks still queued, and the event loop group shuts down last.
     */
    public void release() {
        disConnect();
        mWorkThread.quit();
        mExecutor.shutdownNow();
        mNioEventLoopGroup.shutdownGracefully();
    }

}

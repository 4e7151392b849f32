/*
 * Keeps one long-lived Netty TCP connection open to a server whose host and port come from an HTTP
 * ticket request and are cached in SharedPrefsUtil. An InnerHandler on a private HandlerThread
 * serializes control flow and runs delayed watchdogs. A single-thread executor runs TicketTask,
 * ConnectTask, SendTask and DisConnectTask in submission order. doConnect posts
 * MSG_GET_IP_AND_PORT, requestTicket queues a TicketTask, and its result comes back as
 * MSG_CONNECTING, which calls connect, which queues a ConnectTask that opens a channel and writes
 * the connect message. handleConnAck installs the channel as mCurChannel and tells QosTransition
 * that the server accepted it. Outgoing messages go through QosTransition, and sendTo writes them
 * only while isConnected holds.
 */
package com.vivo.voiceassistant.broker.vrct;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.voiceassistant.broker.NETManager;
import com.vivo.voiceassistant.broker.NETProcess;
import com.vivo.voiceassistant.broker.http.HttpUtils;
import com.vivo.voiceassistant.broker.utils.LocalThreadPool;
import com.vivo.voiceassistant.broker.utils.LogUtil;
import com.vivo.voiceassistant.broker.utils.MapCompat;
import com.vivo.voiceassistant.broker.utils.SharedPrefsUtil;
import com.vivo.voiceassistant.broker.utils.VivoDataUtil;
import com.vivo.voiceassistant.broker.vrct.message.FixedHeader;
import com.vivo.voiceassistant.broker.vrct.message.IProtocol;
import com.vivo.voiceassistant.broker.vrct.message.Message;
import com.vivo.voiceassistant.broker.vrct.message.connect.ConnectPayload;
import com.vivo.voiceassistant.broker.vrct.message.connect.ConnectVariableHeader;
import com.vivo.voiceassistant.broker.vrct.message.connectack.ConnAckPayload;
import com.vivo.voiceassistant.broker.vrct.message.connectack.ConnAckVariableHeader;
import com.vivo.voiceassistant.broker.vrct.message.directive.DirectPayload;
import com.vivo.voiceassistant.broker.vrct.message.nlu.NLUDirectPayload;
import com.vivo.voiceassistant.broker.vrct.message.ping.PingMessage;
import com.vivo.voiceassistant.broker.vrct.message.requestack.RequestAckPayload;
import com.vivo.voiceassistant.broker.vrct.message.text.TextMessage;
import com.vivo.voiceassistant.broker.vrct.netty.VRCTChannelInitializer;
import com.vivo.voiceassistant.broker.vrct.netty.VRCTMessageFactory;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.EventExecutorGroup;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VRCTClient implements IVRCT {
    private static final String TAG = "VRCTClient";
    /**
     * postBackgroundMsg schedules MSG_BACKGROUND after 60,000 ms. send, connect, postForegroundMsg
     * and disConnect each cancel it, so the disconnect happens only after a full minute with none
     * of these calls.
     */
    private static final int BACKGROUND_DISCONNECT_DELAY = 60 * 1000;

    /**
     * Message codes for InnerHandler. The MSG_RESET_* codes, MSG_WAIT_TICKET and MSG_BACKGROUND
     * are only sent delayed and act as timers that reopen a gate or check a flag.
     */
    private static final int MSG_INITIAL = 0;
    private static final int MSG_GET_IP_AND_PORT = 1;
    private static final int MSG_CONNECTING = 2;
    private static final int MSG_RESET_CONNECTING = 3;
    private static final int MSG_RESET_RE_TICKET = 4;
    private static final int MSG_RESET_CHECK_PONG = 5;
    private static final int MSG_RESET_NLU = 6;
    private static final int MSG_WAIT_TICKET = 7;
    private static final int MSG_BACKGROUND = 16;
    private static final int MSG_RELEASE = 17;

    /**
     * Starts at 100 and is overwritten from the "pcmnum" field of an accepted connect-ack payload.
     */
    public int pcmNum = 100;
    /**
     * Guards the bootstrap in ConnectTask's connect block and in exitBootstrap, so teardown cannot
     * null the bootstrap while a connect is using it.
     */
    private final byte[] mLock = new byte[0];

    private volatile Bootstrap bootstrap = null;
    private NETProcess mProcess = null;
    /**
     * Pings sent since the last non-ping message, ack or connect. channelInactive reconnects only
     * while this is below 3, and disConnect and forceReConnect set it to 3 to suppress that
     * reconnect.
     */
    private int mPingCount = 0;
    private ExecutorService mExecutor;

    private NioEventLoopGroup mNioEventLoopGroup;

    /**
     * Ticket rate limit. A request 20 s or more after the window start resets the count to 0 and
     * restarts the window. Later requests inside the window raise the count until it reaches 3, so
     * a window allows four ticket requests and refuses the fifth.
     */
    private static final int MAX_UPDATE_COUNT = 3;
    private static final long MIN_UPDATE_TIME = 20 * 1000;
    /**
     * The same scheme for TCP connect attempts with a cap of 6, which allows seven attempts per 20
     * s window.
     */
    private static final int TCP_MAX_UPDATE_COUNT = 6;
    private static final long TCP_MIN_UPDATE_TIME = 20 * 1000;
    private static final int RESET_RESPONSE_DELAY = 3000;
    /**
     * Delays for the watchdog messages: re-ticket gate 12 s, connecting flag 2 s, pong check 3 s,
     * NLU reply check 5 s.
     */
    private static final int RESET_RE_TICKET_DELAY_TIME = 12 * 1000;
    private static final int RESET_CONNECTING_DELAY_TIME = 2 * 1000;
    private static final int RESET_CHECK_PONG_DELAY_TIME = 3 * 1000;
    private static final int RESET_NLU_DELAY_TIME = 5 * 1000;
    private HandlerThread mWorkThread;
    private InnerHandler mHandler;
    /**
     * Receives every message passed to send, every inbound protocol payload and every request ack.
     * It runs on the worker looper.
     */
    private QosTransition mQosTransition;

    /**
     * Shared process-wide instance. It supplies device fields for the connect payload and the
     * listener that receives the numeric status codes.
     */
    private volatile NETManager mNETManager;

    /**
     * Used as arg1 and arg2 of MSG_CONNECTING. arg1 means the ticket is usable. arg2 carries the
     * force flag, or is forced to success for a server error code, which makes the handler report
     * 301 instead of connecting.
     */
    private static final int TICKET_RESPONSE_FAILURE = 0;
    private static final int TICKET_RESPONSE_SUCCESS = 1;

    /**
     * mPreChannel is the channel replaced by the latest connect attempt. mCurChannel is set only
     * when a connect ack with status 0 arrives, and is nulled when a new attempt starts.
     */
    private Channel mPreChannel = null;
    private Channel mCurChannel = null;
    /**
     * Set when the server answers status 4 and the cached host is cleared. The next ConnectTask
     * consumes it with getAndSet(false) and passes it as the force flag of the ticket request.
     */
    private AtomicBoolean force = new AtomicBoolean(false);
    /**
     * Nonzero while a TicketTask is queued or running. requestTicket refuses new ones until
     * getIpAndPortAsync decrements it at its end.
     */
    private AtomicInteger mTicketCount = new AtomicInteger();
    // 用于避免重复提交请求
    private volatile boolean isTicketResponse = true;
    // 是否正在连接中
    private AtomicBoolean isConnecting = new AtomicBoolean(false);
    /**
     * Allows one forced re-ticket after a failed connect. It is closed when used and reopened by
     * MSG_RESET_RE_TICKET 12 s later or by any connect ack.
     */
    private volatile boolean needReTicket = true;
    /**
     * Cleared each time a ping is sent. If receivedPong has not set it when MSG_RESET_CHECK_PONG
     * fires 3 s later, the connection is dropped.
     */
    private volatile boolean isReceivedPong = false;
    /**
     * Cleared when a TextMessage with type "0" is sent. If receivedMsg has not set it within 5 s,
     * MSG_RESET_NLU disconnects and reconnects.
     */
    private volatile boolean isReceivedMsg = false;

    /**
     * Holds the client weakly, so a queued or delayed message neither keeps the client alive nor
     * acts after it is collected.
     */
    public static class InnerHandler extends Handler {
        private WeakReference<VRCTClient> mClient;

        public InnerHandler(Looper looper, VRCTClient client) {
            super(looper);
            mClient = new WeakReference<>(client);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            final VRCTClient client = mClient.get();
            if (null == client) {
                return;
            }
            switch (msg.what) {
                // obj is the force flag for the ticket request.
                case MSG_GET_IP_AND_PORT: {
                    client.requestTicket((Boolean) msg.obj);
                    break;
                }
                // A Boolean obj comes from reConnect and is the cleanSession flag. Otherwise arg1
                // success means a fresh or still-valid ticket, so it connects with a clean
                // session. arg2 success means a forced ticket or a server error code failed, so it
                // reports 301. Otherwise, for example an HTTP failure with force false, it falls
                // back to the cached host if one exists.
                case MSG_CONNECTING: {
                    if (msg.obj instanceof Boolean) {
                        client.connect((Boolean) msg.obj);
                    } else if (msg.arg1 == TICKET_RESPONSE_SUCCESS) {
                        client.connect(true);
                    } else if (msg.arg2 == TICKET_RESPONSE_SUCCESS){
                        if(client.mNETManager != null) {
                            client.mNETManager.getASRListener().onStatus(301);
                        }
                    } else {
                        if (!TextUtils.isEmpty(SharedPrefsUtil.getInstance().getHost())) {
                            client.connect(true);
                        }
                    }
                    break;
                }
                case MSG_RESET_CONNECTING: {
                    // Fires 2 s after a ConnectTask arms it. This keeps a missing connect ack from
                    // blocking connect forever.
                    LogUtil.d(TAG, "handleMessage isConnecting: " + String.valueOf(client.isConnecting));
                    client.isConnecting.set(false);
                    break;
                }
                case MSG_RESET_RE_TICKET: {
                    LogUtil.d(TAG, "handleMessage needReTicket: " + client.needReTicket);
                    client.needReTicket = true;
                    break;
                }
                case MSG_RESET_CHECK_PONG: {
                    LogUtil.d(TAG, "handleMessage isReceivedPong: " + client.isReceivedPong);
                    // No pong within 3 s of the last ping drops the whole connection. disConnect
                    // sets mPingCount to 3, so channelInactive will not reconnect afterwards.
                    if (!client.isReceivedPong) {
                        client.disConnect();
                    }
                    break;
                }
                case MSG_RESET_NLU: {
                    LogUtil.d(TAG, "handleMessage isReceivedMsg: " + client.isReceivedMsg);
                    // disConnect clears the handler queue synchronously here. The reconnect is
                    // then posted from a pool thread after a 100 ms pause, so it is not removed by
                    // that clearing.
                    if(!client.isReceivedMsg) {
                        client.disConnect();
                        LocalThreadPool.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    Thread.sleep(100);
                                }catch (Exception e){}

                                client.reConnect();
                            }
                        });
                    }
                    break;
                }
                case MSG_WAIT_TICKET: {
                    LogUtil.d(TAG, "handleMessage isTicketResponse: " + client.isTicketResponse);
                    // Reopens the ticket gate 3 s after an HTTP request if neither callback has
                    // done so.
                    client.isTicketResponse = true;
                    break;
                }
                case MSG_BACKGROUND: {
                    // Background timeout, posted by postBackgroundMsg.
                    client.disConnect();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Creates the worker looper shared by InnerHandler and QosTransition, and a single-thread
     * executor so connect, send and disconnect tasks never overlap. Builds the Netty bootstrap
     * immediately.
     */
    public VRCTClient() {
        mWorkThread = new HandlerThread("VRCTClientThread");
        mWorkThread.start();
        mHandler = new InnerHandler(mWorkThread.getLooper(), this);

        mQosTransition = new QosTransition(this, mWorkThread.getLooper());
        mExecutor = Executors.newSingleThreadExecutor();
        this.mNETManager = NETManager.getInstance();

        mPingCount = 0;
        mProcess = new NETProcess();
        initBootstrap();
    }

    /**
     * Messages enter through QosTransition, not sendTo. Any send also cancels a pending background
     * disconnect.
     */
    public void send(Message message) {
        removeBackgroundMsg();
        mQosTransition.send(message);
    }

    @Override
    public void dispatchProtocolPayload(IProtocol protocol) {
        // Inbound protocol payloads are routed to QosTransition's filter.
        mQosTransition.responseFilter(protocol);
    }

    @Override
    public void dispatchDirective(DirectPayload payload) {
        // Directives are dropped while no NETProcess is set.
        if(mProcess != null) {
            mProcess.onResponse(payload);
        }
    }

    @Override
    public void dispatchNLU(NLUDirectPayload payload) {
        if(mProcess != null) {
            mProcess.onResponse(payload);
        }
    }

    /**
     * In the background an inactive channel leads to a full disConnect and no reconnect. In the
     * foreground the matching tracked channel is closed and the caller blocks until the close
     * completes. A reconnect follows unless mPingCount has reached 3.
     */
    public void channelInactive(Channel channel) {
        LogUtil.d(TAG, "旧连接: " + mPreChannel + "\nmCurChannel: " + mCurChannel
                + "\n当前channel: " + channel + "\n"
                + (mNETManager == null ? "" : String.valueOf(mNETManager.isForeground())));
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
        } else if (mCurChannel == null || !mCurChannel.isActive() || !mCurChannel.isWritable()) {
            LogUtil.d(TAG, "当前连接死掉了，需要重新连接");
        }
        LogUtil.d(TAG, "mPingCount: " + mPingCount);
        // A count of 3 or more means disConnect or forceReConnect ran, or three pings went out
        // with nothing else sent in between, so no reconnect is attempted.
        if (mPingCount < 3) {
            reConnect();
        }
    }

    /**
     * Handles the server's answer to the connect message. It resets the ping count and connecting
     * flag, and records how long the connect took, capped at 5000 ms: an ack 7,200 ms after
     * startTime is recorded as "5000".
     */
    public void handleConnAck(ConnAckVariableHeader header, ConnAckPayload payload, Channel channel) {
        LogUtil.d(TAG, "handleConnAck channel: " + channel);
        mPingCount = 0;
        isConnecting.set(false);
        long time = System.currentTimeMillis() - startTime;
        Map<String,String> statisticsMap = new HashMap<String,String>();
        if(time >= 5*1000){
            time = 5*1000;
        }
        statisticsMap.put("duration",new StringBuilder().append(time).append("").toString());
        statisticsMap.put("errmsg",new StringBuilder().append(header.getStatus()).append("").toString());
        VivoDataUtil.getInstance().setSingleDeleyEvent("00021|032",-1,statisticsMap);
        // Status 0 installs the channel. Statuses 1 to 5 only report 101 to 105 to the listener.
        // Status 4 also clears the cached host and sets force, so the next ConnectTask fetches a
        // forced ticket.
        switch (header.getStatus()) {
            case 0:
                // Uses the class-wide lock that ConnectTask and DisConnectTask also take around
                // the channel fields.
                synchronized (VRCTClient.class) {
                    if (mNETManager != null) {
                        mNETManager.getASRListener().onStatus(100);
                    }
                    mCurChannel = channel;
                    LogUtil.d(TAG, "已经成功建立长连接 " + mCurChannel);
                    mQosTransition.serverAccept();
                }

                try {
                    // audctr defaults to "0" and audlen to 50000 when missing. An unparsable
                    // audlen keeps 50000. An unparsable pcmnum is caught by the outer catch after
                    // audctr and audlen have already been stored, leaving pcmNum unchanged.
                    String audctr = MapCompat.getOrDefault(payload.getPayload(), "audctr", "0");
                    String audlen = MapCompat.getOrDefault(payload.getPayload(), "audlen", String.valueOf(50000));
                    int len = 50000;
                    SharedPrefsUtil.getInstance().setAudctr(audctr);

                    try {
                        len = Integer.valueOf(audlen);
                    } catch (NumberFormatException e) {
                        LogUtil.e(TAG, "handleConnAck ACCEPTED", e);
                    }

                    SharedPrefsUtil.getInstance().setAudlen(len);

                    LogUtil.d(TAG, "已经成功建立长连接 " + mCurChannel + "  audctr: " + audctr
                            + " audlen: " + audlen + " len: " + len);

                    String pcmnum = MapCompat.getOrDefault(payload.getPayload(), "pcmnum", "100");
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
                SharedPrefsUtil.getInstance().setHost("");
                force.set(true);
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
            default:
                break;
        }
        // Any ack, whatever its status, reopens the one-shot re-ticket gate.
        needReTicket = true;
    }

    public void receivedMsg() {
        isReceivedMsg = true;
    }

    public void receivedPong() {
        isReceivedPong = true;
    }

    public void handleRequestACK(RequestAckPayload payload) {
        // Completes the pending send in QosTransition that has this message ID.
        mQosTransition.receiveACK(payload.getMessageID());
    }

    public void setProcessCallback(NETProcess process) {
        this.mProcess = process;
    }

    public boolean isConnected() {
        // Only the current channel counts. A channel still open in mPreChannel does not.
        return mCurChannel != null && mCurChannel.isActive() && mCurChannel.isWritable();
    }

    @Override
    public boolean isConnecting() {
        return isConnecting.get();
    }

    public int getPingCount() {
        return mPingCount;
    }

    /**
     * Synchronized, and guarded by the isConnecting flag, so at most one ConnectTask is queued.
     * The flag is cleared by an ack, a failure, the task's early returns, the 2 s
     * MSG_RESET_CONNECTING timer or disConnect.
     */
    private synchronized void connect(boolean cleanSession) {
        LogUtil.d(TAG, "connect  cleanSesssion=" + cleanSession);
        if (!HttpUtils.isNetWorkAvailable()) {
            LogUtil.d(TAG, "网络不可用");
            return;
        }
        removeBackgroundMsg();
        if (isConnecting.get()) {
            LogUtil.d(TAG, "正在连接中，请等待ACK...");
            return;
        }
        isConnecting.set(true);
        mExecutor.execute(new ConnectTask(cleanSession));
    }

    /**
     * Set just before each connect call under mLock, and read by handleConnAck for the duration
     * statistic.
     */
    private long startTime = -1;

    public class ConnectTask implements Runnable {
        private boolean cleanSession;

        public ConnectTask(boolean cleanSession) {
            this.cleanSession = cleanSession;
        }

        @Override
        public void run() {
            try {
                LogUtil.d(TAG, "start execute ConnectTask 旧连接: " + String.valueOf(mPreChannel)
                        + " 当前连接: " + String.valueOf(mCurChannel));
                // Another task or an ack may have produced a usable channel while this task waited
                // in the executor.
                synchronized (VRCTClient.class) {
                    if (isConnected()) {
                        LogUtil.d(TAG, "当前长连接是可用的，不用重新连接");
                        isConnecting.set(false);
                        return;
                    }
                }

                // Without a host it cannot connect. It falls back to the ticket step, passing on
                // and clearing the force flag left by a status 4 ack.
                if (TextUtils.isEmpty(SharedPrefsUtil.getInstance().getHost())) {
                    LogUtil.d(TAG, "没有IP需要再次请求");
                    isConnecting.set(false);
                    mHandler.removeMessages(MSG_RESET_CONNECTING);
                    mHandler.removeMessages(MSG_GET_IP_AND_PORT);
                    mHandler.obtainMessage(MSG_GET_IP_AND_PORT,
                            force.getAndSet(false)).sendToTarget();
                    return;
                }

                // Example: with the window started 5 s ago and six attempts already counted, this
                // attempt is refused and 301 is reported. At 25 s the window restarts and the
                // count goes back to 0.
                int updateCount = SharedPrefsUtil.getInstance().getTCPUpdateCount();
                long lastUpdateTime = SharedPrefsUtil.getInstance().getTCPLastUpdateTime();
                long currentTime = System.currentTimeMillis();
                long result = Math.abs(currentTime - lastUpdateTime);
                if (result < TCP_MIN_UPDATE_TIME) {
                    if (updateCount >= TCP_MAX_UPDATE_COUNT) {
                        LogUtil.e(TAG, "请求长连接的次数已经超过次数了！！！！！！！！！！");
                        isConnecting.set(false);
                        if(mNETManager != null) {
                            mNETManager.getASRListener()
                                    .onStatus(301);
                        }
                        return;
                    }
                    updateCount = updateCount + 1;
                    SharedPrefsUtil.getInstance().setTCPUpdateCount(updateCount);
                } else {
                    SharedPrefsUtil.getInstance().setTCPUpdateCount(0);
                    SharedPrefsUtil.getInstance().setTCPLastUpdateTime();
                }

                // Checked again under the lock before the current channel is moved to mPreChannel.
                // channelInactive relies on this to tell the old connection from the new one.
                synchronized (VRCTClient.class) {
                    if (isConnected()) {
                        LogUtil.d(TAG, "当前长连接是可用的，不用重新连接");
                        isConnecting.set(false);
                        return;
                    }
                    mPreChannel = mCurChannel;
                    mCurChannel = null;
                }
                // If no ack arrives within 2 s, the connecting flag reopens even though the
                // channel may still be pending.
                mHandler.removeMessages(MSG_RESET_CONNECTING);
                mHandler.sendEmptyMessageDelayed(MSG_RESET_CONNECTING, RESET_CONNECTING_DELAY_TIME);

                // sync blocks the executor thread until the TCP connect succeeds or fails, with a
                // 10 s timeout. Queued send and disconnect tasks wait behind it. initBootstrap
                // rebuilds the bootstrap if DisConnectTask tore it down.
                synchronized (mLock) {
                    startTime = System.currentTimeMillis();
                    ChannelFuture channelFuture = initBootstrap()
                            .connect(SharedPrefsUtil.getInstance().getHost(),
                                    SharedPrefsUtil.getInstance().getPort()).sync();
                    Channel channel = channelFuture.channel();
                    LogUtil.d(TAG, "发起连接的channel: " + channel);
                    if (mNETManager != null) {
                        FixedHeader fixedHeader = FixedHeader.getConnectFixedHeader();
                        ConnectVariableHeader variableHeader = new ConnectVariableHeader(cleanSession,
                                SharedPrefsUtil.getInstance().getKeepAlive());
                        ConnectPayload payload = new ConnectPayload(SharedPrefsUtil.getInstance().getClientId(),
                                mNETManager.getImei(),
                                mNETManager.getModel(),
                                mNETManager.getSysVer(),
                                mNETManager.getAppVer(),
                                mNETManager.getEmmcId(),
                                HttpUtils.isWifiConnected() ? "0"
                                        : (HttpUtils.isNetWorkAvailable() ? "1" : "-1"),
                                mNETManager.getProduct(),
                                mNETManager.getVaid(),
                                mNETManager.getAaid(),
                                mNETManager.getOaid(),
                                mNETManager.getParam());
                        channel.writeAndFlush(VRCTMessageFactory.newMessage(
                                fixedHeader, variableHeader, payload, 0)).addListener(new ChannelFutureListener() {
                            @Override
                            public void operationComplete(ChannelFuture future) throws Exception {
                                LogUtil.d(TAG, "ConnectTask operationComplete: " + future.isSuccess());
                            }
                        });
                    }
                    mPingCount = 0;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "ConnectTask", e);
                if (mNETManager != null) {
                    mNETManager.getASRListener()
                            .onStatus(301);
                }
                isConnecting.set(false);
                if (!TextUtils.isEmpty(e.getMessage())
                        && e.getMessage().contains("Network is unreachable")) {
                    LogUtil.i(TAG, "Network is unreachable");
                    return;
                }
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

    /**
     * Shuts down the bootstrap's event loop group, which is mNioEventLoopGroup, and drops the
     * bootstrap. Shutting the group down also closes any other channel registered on it.
     */
    private void exitBootstrap() {
        synchronized (mLock) {
            if (null != bootstrap) {
                EventExecutorGroup group = bootstrap.config().group();
                if (null != group) {
                    group.shutdownGracefully();
                }
            }

            bootstrap = null;
        }
    }

    /**
     * Lazily builds the bootstrap. It checks isShuttingDown, so a group shut down by exitBootstrap
     * is replaced rather than reused. It is called from the constructor and, under mLock, from
     * ConnectTask.
     */
    private Bootstrap initBootstrap() {
        if (null == bootstrap) {
            LogUtil.d(TAG, "bootstrap is null, new Bootstrap");
            bootstrap = new Bootstrap();
            // exitBootstrap shuts the group down, so a new one is needed after a disconnect
            if (mNioEventLoopGroup == null || mNioEventLoopGroup.isShuttingDown()) {
                mNioEventLoopGroup = new NioEventLoopGroup();
            }
            bootstrap
                    .group(mNioEventLoopGroup)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10_000)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .handler(new VRCTChannelInitializer());
        }

        return bootstrap;
    }

    @Override
    public void sendTo(Message message) {
        if (isConnected()) {
            mExecutor.execute(new SendTask(message));
        } else {
            LogUtil.d(TAG, "send error!!!!!!!!!  channel is not Active!!");
            reConnect();
        }
    }

    /**
     * Runs on the executor after any pending connect. It arms the reply watchdogs before writing.
     */
    public class SendTask implements Runnable {
        private Message message;

        public SendTask(Message message) {
            this.message = message;
        }

        @Override
        public void run() {
            LogUtil.d(TAG, "SendTask 当前连接: " + String.valueOf(mCurChannel)
                    + ", " + message);
            if (LogUtil.isPrivateLog()) {
                LogUtil.d(TAG, "send message: [" + message + "]");
            }

            // Each ping restarts the 3 s pong check. Example: three pings with no other message
            // between them leave mPingCount at 3, so a later channelInactive will not reconnect.
            if (message instanceof PingMessage) {
                isReceivedPong = false;
                if (mHandler.hasMessages(MSG_RESET_CHECK_PONG)) {
                    mHandler.removeMessages(MSG_RESET_CHECK_PONG);
                }
                mHandler.sendEmptyMessageDelayed(MSG_RESET_CHECK_PONG, RESET_CHECK_PONG_DELAY_TIME);
                mPingCount++;
            } else {
                mPingCount = 0;
                // Only text messages whose "type" param is "0" arm the 5 s reply check. Other
                // texts just reset the ping count.
                if (message instanceof TextMessage) {
                    if ("0".equals(((TextMessage)message).getPayload().getParams().get("type"))) {
                        isReceivedMsg = false;
                        if (mHandler.hasMessages(MSG_RESET_NLU)) {
                            mHandler.removeMessages(MSG_RESET_NLU);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_RESET_NLU, RESET_NLU_DELAY_TIME);
                    }
                }
            }

            // Checked again because the channel may have dropped between sendTo and this task
            // running. The reconnect is posted from a pool thread, not the executor.
            if (isConnected()) {
                mCurChannel.writeAndFlush(message).addListener(new ChannelFutureListener() {
                    @Override
                    public void operationComplete(ChannelFuture future) throws Exception {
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

    /**
     * Setting mPingCount to 3 keeps channelInactive from reconnecting the channels closed here.
     * removeCallbacksAndMessages(null) cancels every pending timer and any queued connect or
     * ticket message; a pending re-ticket gate reopen is posted again. Only channels that are still
     * active and writable get a DisConnectTask.
     */
    public synchronized void disConnect() {
        LogUtil.d(TAG, "disConnect");
        mPingCount = 3;
        if (mCurChannel != null && mCurChannel.isActive() && mCurChannel.isWritable()) {
            mExecutor.execute(new DisConnectTask(mCurChannel));
        }
        if (mPreChannel != null && mPreChannel.isActive() && mPreChannel.isWritable()) {
            mExecutor.execute(new DisConnectTask(mPreChannel));
        }
        if (null != mHandler) {
            boolean reTicketPending = mHandler.hasMessages(MSG_RESET_RE_TICKET);
            mHandler.removeCallbacksAndMessages(null);
            if (reTicketPending) {
                mHandler.sendEmptyMessageDelayed(MSG_RESET_RE_TICKET, RESET_RE_TICKET_DELAY_TIME);
            }
        }
        // Cleared last, so a connect requested after this call is not blocked by an attempt that
        // has now been abandoned.
        isConnecting.set(false);
    }

    /**
     * Starts at the ticket step without force. getIpAndPortAsync still skips HTTP while the cached
     * ticket is within its stay duration.
     */
    public void doConnect() {
        LogUtil.d(TAG, "doConnect");
        mHandler.removeMessages(MSG_GET_IP_AND_PORT);
        mHandler.obtainMessage(MSG_GET_IP_AND_PORT, false).sendToTarget();
    }

    /**
     * Skips the ticket step and asks for a non-clean session. Removing pending MSG_CONNECTING
     * first collapses repeated calls into one.
     */
    public void reConnect() {
        LogUtil.d(TAG, "reConnect");
        mHandler.removeMessages(MSG_CONNECTING);
        mHandler.obtainMessage(MSG_CONNECTING, false).sendToTarget();
    }

    @Override
    public void forceReConnect() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mPingCount = 3;

                new DisConnectTask(mCurChannel).run();
                new DisConnectTask(mPreChannel).run();
                try{
                    Thread.sleep(100);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }

                reConnect();
            }
        });
    }

    /**
     * Restarts the 60 s background countdown on each call.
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

    private void removeBackgroundMsg() {
        LogUtil.d(TAG, "removeBackgroundMsg");
        if (mHandler != null) {
            mHandler.removeMessages(MSG_BACKGROUND);
        }
    }

    /**
     * Runs on the worker thread. The mTicketCount check keeps a second TicketTask from being
     * queued while one is pending.
     */
    private void requestTicket(boolean _force) {
        if (!HttpUtils.isNetWorkAvailable()) {
            LogUtil.d(TAG, "requestTicket 网络不可用");
            return;
        }

        if (mTicketCount.get() > 0) {
            LogUtil.d(TAG, "requestTicket正在连接中");
            return;
        }
        mTicketCount.incrementAndGet();
        mExecutor.execute(new TicketTask(_force));
    }

    public class TicketTask implements Runnable {
        private boolean force;

        private SharedPrefsUtil mSharedPrefs;

        public TicketTask(boolean _force) {
            this.force = _force;
            mSharedPrefs = SharedPrefsUtil.getInstance();
        }

        @Override
        public void run() {
            getIpAndPortAsync(force);
        }

        /**
         * Applies the ticket rate limit. When a request is allowed, it records now as the ticket
         * time before the HTTP call is made, and getIpAndPortAsync measures the stay duration from
         * that time.
         */
        private boolean shouldConnect() {
            boolean shouldConnect = true;

            int updateCount = mSharedPrefs.getUpdateCount();
            long lastUpdateTime = mSharedPrefs.getLastUpdateTime();
            long currentTime = System.currentTimeMillis();
            long result = Math.abs(currentTime - lastUpdateTime);
            if (result < MIN_UPDATE_TIME) {
                if (updateCount >= MAX_UPDATE_COUNT) {
                    shouldConnect = false;
                } else {
                    updateCount = updateCount + 1;
                    mSharedPrefs.setUpdateCount(updateCount);
                }
            } else {
                mSharedPrefs.setUpdateCount(0);
                mSharedPrefs.setLastUpdateTime();
            }

            if (shouldConnect) {
                mSharedPrefs.setTicketSuccess();
            }
            return shouldConnect;
        }

        /**
         * Synchronized per task instance. A new ticket is fetched when forced, when no host is
         * cached, or when the time since the last ticket reaches the stored stay duration.
         * Otherwise it posts MSG_CONNECTING with arg1 success, which connects to the cached host
         * with a clean session.
         */
        public synchronized void getIpAndPortAsync(boolean force) {
            if (!HttpUtils.isNetWorkAvailable()) {
                LogUtil.d(TAG, "getIpAndPortAsync 无网络连接");
                if(mNETManager != null) {
                    mNETManager.getASRListener().onStatus(300);
                }
            } else {
                // False while an HTTP ticket request is in flight. A callback or the 3 s
                // MSG_WAIT_TICKET timer sets it back to true.
                if (isTicketResponse) {
                    LogUtil.d(TAG, "getIpAndPortAsync force: " + force);
                    if (force
                            || TextUtils.isEmpty(SharedPrefsUtil.getInstance().getHost())
                            || Math.abs(System.currentTimeMillis() - mSharedPrefs.getTicketSuccess())
                                >= mSharedPrefs.getStayDuration()) {
                        if (shouldConnect()) {
                            isTicketResponse = false;
                            HttpUtils.requestTicket(force, mTicketCallback);
                            mHandler.removeMessages(MSG_WAIT_TICKET);
                            mHandler.sendEmptyMessageDelayed(MSG_WAIT_TICKET, 3000);
                        } else {
                            LogUtil.e(TAG, "请求IP的次数已经超过次数了！！！！！！！！！！");
                            if(mNETManager != null) {
                                mNETManager.getASRListener()
                                        .onStatus(301);
                            }
                        }
                    } else {
                        VivoDataUtil.getInstance().setSingleDeleyEvent("00019|032",-1,null);
                        mHandler.obtainMessage(MSG_CONNECTING, TICKET_RESPONSE_SUCCESS, force ? TICKET_RESPONSE_SUCCESS : TICKET_RESPONSE_FAILURE).sendToTarget();
                    }
                } else {
                    LogUtil.d(TAG, "请等待http返回结果");
                }
            }
            // Runs on every path, including no network, so requestTicket can queue the next task.
            mTicketCount.decrementAndGet();
        }

        /**
         * Runs on an OkHttp thread. Both callbacks cancel the wait timer and reopen the ticket
         * gate before posting MSG_CONNECTING back to the worker thread.
         */
        private okhttp3.Callback mTicketCallback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "onFailure call: " + call, e);

                mHandler.removeMessages(MSG_WAIT_TICKET);
                isTicketResponse = true;
                // arg1 failure: the handler reports 301 if the request was forced, or connects to
                // a previously cached host otherwise.
                mHandler.obtainMessage(MSG_CONNECTING, TICKET_RESPONSE_FAILURE, force ? TICKET_RESPONSE_SUCCESS : TICKET_RESPONSE_FAILURE).sendToTarget();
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
                        String body = response.body().string();
                        if (LogUtil.isPrivateLog()) {
                            LogUtil.d(TAG, "body: " + body);
                        }
                        JSONObject json = new JSONObject(body);
                        // Code "0" stores the new endpoint and settings. A missing stayDuration
                        // defaults to "21600", and missing keep-alives default to "10".
                        if ("0".equals(json.optString("code"))) {
                            JSONObject jsonData = json.optJSONObject("data");
                            String host = jsonData.optString("host");
                            String port = jsonData.optString("port");
                            String clientId = jsonData.optString("clientId");
                            String stayDuration = jsonData.optString("stayDuration", "21600");
                            String wifiKeepAlive = jsonData.optString("wifiKeepAlive", "10");
                            String mobileKeepAlive = jsonData.optString("mobileKeepAlive", "10");

                            if (LogUtil.isPrivateLog()) {
                                LogUtil.d(TAG, "host: " + host + " port： " + port
                                        + " clientId: " + clientId + " stayDuration: " + stayDuration
                                        + " wifiKeepAlive: " + wifiKeepAlive + " mobileKeepAlive： " + mobileKeepAlive);
                            }

                            mSharedPrefs.setHost(host);
                            mSharedPrefs.setPort(port);
                            mSharedPrefs.setClientId(clientId);
                            mSharedPrefs.setStayDuration(stayDuration);
                            mSharedPrefs.setWifiKeepAlive(wifiKeepAlive);
                            mSharedPrefs.setMobileKeepAlive(mobileKeepAlive);

                            // 建立连接
                            mHandler.obtainMessage(MSG_CONNECTING, TICKET_RESPONSE_SUCCESS
                                    , force ? TICKET_RESPONSE_SUCCESS : TICKET_RESPONSE_FAILURE).sendToTarget();
                        } else {
                            // A nonzero server code always sets arg2 to success, so the handler
                            // reports 301 and does not connect, whatever the force flag.
                            mHandler.obtainMessage(MSG_CONNECTING,
                                    TICKET_RESPONSE_FAILURE,
                                    TICKET_RESPONSE_SUCCESS).sendToTarget();
                        }
                    } catch (JSONException | NullPointerException e) {
                        LogUtil.e(TAG, "onResponse exception", e);
                        mHandler.obtainMessage(MSG_CONNECTING, TICKET_RESPONSE_FAILURE
                                , force ? TICKET_RESPONSE_SUCCESS : TICKET_RESPONSE_FAILURE).sendToTarget();
                    }
                } else {
                    LogUtil.e(TAG, "failed call: " + call + " response: " + response.toString());
                    response.body().close();
                    mHandler.obtainMessage(MSG_CONNECTING, TICKET_RESPONSE_FAILURE
                            , force ? TICKET_RESPONSE_SUCCESS : TICKET_RESPONSE_FAILURE).sendToTarget();
                }
            }
        };
    }

    /**
     * Sends a disconnect message and blocks, under the class lock, until the channel's close
     * future completes. It then tears down the bootstrap and its event loop group, so the next
     * connect builds new ones.
     */
    public class DisConnectTask implements Runnable {
        private Channel channel;

        public DisConnectTask(Channel channel) {
            this.channel = channel;
        }

        @Override
        public void run() {
            synchronized (VRCTClient.class) {
                LogUtil.d(TAG, "disconnect channel: " + channel);
                if (channel != null && channel.isActive() && channel.isWritable()) {
                    channel.writeAndFlush(VRCTMessageFactory.newMessage(
                            FixedHeader.getDisconnectFixedHeader(), null, null, 0)).addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture future) throws Exception {
                            LogUtil.d(TAG, "DisConnectTask operationComplete: " + future.isSuccess());
                        }
                    });

                    try {
                        channel.closeFuture().sync();
                    } catch (Exception e) {
                        LogUtil.w(TAG, "Channel close error!");
                    } finally {
                        // Only clears this task's reference. The client's channel fields are left
                        // as they were.
                        channel = null;
                        exitBootstrap();
                    }
                } else {
                    LogUtil.d(TAG, "disConnect error!!!!!!!!!  channel is not Active!!");
                }
            }
        }
    }

    /**
     * disConnect only queues its DisConnectTasks on the executor, and shutdownNow follows right
     * after it.
     */
    public void release() {
        disConnect();

        mWorkThread.quit();
        mExecutor.shutdownNow();
        mNioEventLoopGroup.shutdownGracefully();
    }

    /**
     * Passed straight to QosTransition.
     */
    public void setMaxTimeout(int timeout) {
        mQosTransition.setMaxTimeout(timeout);
    }
}

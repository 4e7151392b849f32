/*
 * Gives VRCT messages at-least-once delivery. send forwards other QoS levels straight to IVRCT,
 * while AT_LEAST_ONCE messages are queued as Transitions in mPendings and driven by MSG_SEND
 * passes on the handler's looper. Each pass sends or resends the head of mPendings, may force one
 * reconnect per message, and then reschedules itself after mMinTimeout while messages remain.
 * receiveACK ends resends and feeds the round-trip time into the adaptive retry delay;
 * responseFilter matches server replies to sent messages in mWattings and dispatches their
 * payloads. Both lists are shared between callers, guarded by sSync, and trimmed of entries older
 * than mMaxLive.
 */
package com.vivo.voiceassistant.broker.vrct;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.voiceassistant.broker.utils.LogUtil;
import com.vivo.voiceassistant.broker.vrct.message.IProtocol;
import com.vivo.voiceassistant.broker.vrct.message.directive.DirectPayload;
import com.vivo.voiceassistant.broker.vrct.message.nlu.NLUDirectPayload;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * @ClassName: QosTransition
 * @Description:VRCT QoS 处理类
 */

public class QosTransition implements Handler.Callback {

    private static final String TAG = "QosTransition";
    private final static int IS_CONNECT_EVENT = 1;
    /**
     * MSG_SEND shares the value 1 with IS_CONNECT_EVENT; the first is used as a message what code,
     * the second as the arg1 flag set by serverAccept.
     */
    private final static int MSG_SEND = IS_CONNECT_EVENT;
    /**
     * Guards mWattings, mPendings and mTimeSamples, which are shared between the public entry
     * points and handleMessage.
     */
    private final Object sSync = new Object();
    private Handler mHandler;
    private IVRCT mVRCT;
    /**
     * Messages sent at least once and awaiting a server response matched by ID in responseFilter;
     * entries leave on a match or once older than mMaxLive.
     */
    private LinkedList<Transition> mWattings = new LinkedList<>();
    /**
     * Recent round-trip times in milliseconds, kept at no more than 21 entries by recordSample;
     * their mean sets mMinTimeout.
     */
    private final LinkedList<Integer> mTimeSamples = new LinkedList<>();
    /**
     * AT_LEAST_ONCE messages not yet ACKed or answered; only the head is sent or resent per
     * MSG_SEND pass, so later entries wait behind it.
     */
    private final LinkedList<Transition> mPendings = new LinkedList<>();
    /**
     * 最大存活周期
     **/
    private int mMaxLive = 5000;
    /**
     * 阻塞期
     **/
    private int mMinTimeout = 800;
    /**
     * 总共采样空间
     **/
    private int mTotalSampleSize = 20;
    /**
     * 默认缺省值
     */
    private static final int DEFAULT_RETRY = 800;


    /**
     * Routes a server payload by runtime type to IVRCT; any other IProtocol type is dropped
     * without notice.
     */
    private void dispatchPayload(IProtocol data) {
        if (data instanceof DirectPayload) {
            //这里是说明是直接指令的功能
            mVRCT.dispatchDirective((DirectPayload) data);
        } else if (data instanceof NLUDirectPayload) {
            //这里是NLU的结果
            mVRCT.dispatchNLU((NLUDirectPayload) data);
        }
    }

    //记录采样结果
    private void recordSample(Transition transition) {

        // Null arrives when receiveACK found no pending match, for example a second ACK for the
        // same ID.
        if (transition == null) {
            return;
        }

        // spent代表从开始发送到结束这段时间的时间长度
        long spent = SystemClock.elapsedRealtime() - transition.getFirstSend();
        if (LogUtil.isPrivateLog()) {
            LogUtil.d(TAG, transition.getMessage() + " -> spent " + spent);
        }
        // Round trips longer than mMaxLive (default 5000 ms) are discarded and leave mMinTimeout
        // unchanged.
        if (spent > mMaxLive) {
            return;
        }
        int sample = (int) spent;
        synchronized (sSync) {
            //先做采样，然后根据采样结果算出合适的逾期时间
            //来调整发送的策略
            if (mTimeSamples.size() > mTotalSampleSize) {
                // The pop runs before the add, so the list settles at mTotalSampleSize + 1
                // samples: at 20 it is not trimmed and grows to 21, after which each new sample
                // evicts the oldest.
                mTimeSamples.pop();
            }
            mTimeSamples.addLast(sample);
        }
        // Averaging starts only once 21 samples exist; until then mMinTimeout keeps its previous
        // value. Example: 21 samples summing 25200 give 1200 ms.
        if (mTimeSamples.size() > mTotalSampleSize) {
            int total = 0;
            for (Integer s : mTimeSamples) {
                total += s;
            }
            mMinTimeout = total / mTimeSamples.size();
        }

        // The logged value is taken before the lower bound is applied.
        LogUtil.d(TAG, "mMinTimeout = " + mMinTimeout);
        // The retry delay cannot fall below DEFAULT_RETRY: a mean of 500 ms becomes 800 ms.
        mMinTimeout = mMinTimeout < DEFAULT_RETRY ? DEFAULT_RETRY
                : mMinTimeout;
    }


    /**
     * Age counts from creation, not from the first send, so a message that is never ACKed stops
     * being retried once its lifetime passes.
     */
    private void removePendingTimeout() {
        long now = SystemClock.elapsedRealtime();
        synchronized (sSync) {
            Iterator<Transition> it = mPendings.iterator();
            while (it.hasNext()) {
                Transition item = it.next();
                if (now - item.getTimestamp() > mMaxLive) {
                    it.remove();
                    if (LogUtil.isPrivateLog()) {
                        LogUtil.d(TAG, "remove transition for max live time out : " + item);
                    }
                }
            }
        }

    }

    /**
     * Applies the same expiry rule to mWattings; otherwise stale entries would only be trimmed
     * when a later response is scanned past them.
     */
    private void removeWaitingTimeout() {
        long now = SystemClock.elapsedRealtime();
        synchronized (sSync) {
            Iterator<Transition> items = mWattings.iterator();
            while (items.hasNext()) {
                Transition s = items.next();
                if (now - s.getTimestamp() > mMaxLive) {
                    items.remove();
                    if (LogUtil.isPrivateLog()) {
                        LogUtil.d(TAG, "[timeout]remove from bi waiting queue : " + s);
                    }
                }
            }
        }
    }

    /**
     * The handler is bound to the given looper, so handleMessage and every MSG_SEND pass run on
     * that looper's thread.
     */
    public QosTransition(IVRCT vRCT, Looper looper) {
        mVRCT = vRCT;
        mHandler = new Handler(looper, this);
    }

    /**
     * Returns true after a normal pass and false only when an exception was caught; the finally
     * block runs in both cases, including the early return for a too-soon resend, and reschedules
     * the next pass.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_SEND:
                    // True only for the message posted by serverAccept; posts from send and from
                    // the rescheduling blocks leave arg1 at 0.
                    boolean fromReconnect = msg.arg1 == IS_CONNECT_EVENT;
                    Transition head = null;
                    LogUtil.i(TAG, "mPendings size = " + mPendings.size());
                    // Expiry runs before the head is read, so an overdue head is not sent again.
                    removePendingTimeout();
                    synchronized (sSync) {
                        if (mPendings.size() > 0) {
                            head = mPendings.getFirst();
                        }
                    }
                    if (head != null) {
                        long now = SystemClock.elapsedRealtime();
                        // A sendCount of 0 means the message was never sent: the first send
                        // ignores connection state, puts the message in mWattings so its reply can
                        // be matched, and stamps firstSend for latency sampling.
                        if (head.getSendCount() == 0) {
                            //发送消息给Server
                            mVRCT.sendTo(head.getMessage());
                            synchronized (sSync) {
                                mWattings.addLast(head);
                            }
                            head.setFirstSend(SystemClock.elapsedRealtime());
                            LogUtil.d(TAG, "send msg at first time");
                        } else if (!mVRCT.isConnecting()) {
                            // 当前连接
                            if (head.isHaveBeenReconnect() && now
                                    - head.getLastSend() < mMinTimeout) {
                                // 已经重连不满足重发时间
                                LogUtil.d(TAG, "it's not the time to resend ");
                                // This return skips addSendCount and setLastSend, so the gap keeps
                                // counting from the last real attempt; finally still reschedules.
                                return true;
                            }
                            // 已经等待的时间
                            long wait = now - head.getTimestamp();
                            // 最大存活的40%时间即为重连连接
                            if (!head.isHaveBeenReconnect()
                                    && !fromReconnect
                                    && (wait > mMaxLive * 0.4)) {
                                // 重连
                                head.setHaveBeenReconnect(true);
                                //这里代表长连接重连等待服务器
                                mVRCT.forceReConnect();
                                LogUtil.d(TAG, "forceReConnect");
                            } else {
                                // Reached after a reconnect, on a serverAccept pass, or while wait
                                // is within 40% of mMaxLive; with the 5000 ms default, a forced
                                // reconnect can first happen once a message is over 2000 ms old.
                                mVRCT.sendTo(head.getMessage());
                                LogUtil.d(TAG, "resend msg : "
                                        + (head.getSendCount() + 1));
                            }
                        }
                        // These also run when isConnecting is true and nothing was sent, so such a
                        // pass still counts as an attempt and moves lastSend.
                        head.addSendCount();
                        head.setLastSend(now);
                    }
                    break;
                default:
                    break;
            }
            return true;
        } catch (Exception e) {
            // Exceptions are printed and swallowed so the finally block can still reschedule; the
            // method then returns false.
            e.printStackTrace();
        } finally {
            int pendingSize = 0;
            synchronized (sSync) {
                pendingSize = mPendings.size();
            }
            // Reposts MSG_SEND after mMinTimeout if none is queued and messages remain; this
            // self-rescheduling drives every retry and stops once mPendings is empty.
            if (!mHandler.hasMessages(MSG_SEND) && pendingSize > 0) {
                mHandler.sendEmptyMessageDelayed(MSG_SEND, mMinTimeout);
            }
            // 设置最大存活期，避免所有消息进入波兴队列后，pending消息堵死
            removeWaitingTimeout();
        }
        return false;
    }

    /**
     * An ACK only confirms receipt: the message leaves mPendings, which ends resends, but stays in
     * mWattings until responseFilter matches its reply or it expires.
     */
    public void receiveACK(String id) {//ACK的数据
        Transition polled = null;
        synchronized (sSync) {
            Iterator<Transition> it = mPendings.iterator();
            while (it.hasNext()) {
                Transition item = it.next();
                // Only the first entry with this ID is removed, because of the break below.
                if (TextUtils.equals(item.getMessage().getMsgID(), id)) {
                    polled = item;
                    it.remove();
                    if (LogUtil.isPrivateLog()) {
                        LogUtil.d(TAG, "remove from pending & add to bi waiting queue : " + polled);
                    }
                    break;
                }
            }
        }
        // Runs after the lock is released; recordSample takes sSync itself when it updates the
        // samples.
        recordSample(polled);
    }


    //回复消息的返回状态--------------------服务器的返回数据
    public void responseFilter(IProtocol response) {
        // A null response returns before the try, so this path skips the reschedule in finally.
        if (response == null) {
            return;
        }

        try {
            String protocolID = response.getProtocolMessageID();
            // A response without a protocol message ID is tied to no request and is dispatched at
            // once.
            if (TextUtils.isEmpty(protocolID)) {//protocolID为空
                dispatchPayload(response);
            } else {
                // With an ID, the response is dispatched only if a sent message in mWattings
                // carries that ID; otherwise it is dropped.
                long now = SystemClock.elapsedRealtime();
                synchronized (sSync) {
                    Transition item = null;
                    Iterator<Transition> it = mWattings.iterator();
                    while (it.hasNext()) {
                        item = it.next();
                        //responseID和requestID相等则分发，否则清除超时的数据
                        if (TextUtils.equals(item.getMessage().getMsgID(), protocolID)) {
                            it.remove();
                            //服务器返回信息
                            dispatchPayload(response);
                            //从pending队列中移除对应的消息
                            Iterator<Transition> pit = mPendings.iterator();
                            // A reply that arrives before the ACK also ends resends by removing
                            // the message from mPendings.
                            while (pit.hasNext()) {
                                Transition tmp = pit.next();
                                if (TextUtils.equals(tmp.getMessage().getMsgID(),
                                        protocolID)) {
                                    pit.remove();
                                    break;
                                }
                            }
                            if (LogUtil.isPrivateLog()) {
                                LogUtil.d(TAG, "send Message Back to Client : " + item);
                            }
                            break;
                        } else {
                            // 清除超时的历史数据
                            if (now - item.getTimestamp() > mMaxLive) {
                                // Expired non-matching entries are pruned during the scan; entries
                                // after a match are not visited.
                                it.remove();
                                if (LogUtil.isPrivateLog()) {
                                    LogUtil.d(TAG, "[timeout]remove from bi waiting queue : " + item);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            int count = 0;
            synchronized (sSync) {
                count = mPendings.size();
            }
            // Same reschedule as in handleMessage, so remaining pending messages keep being
            // retried after a response is handled.
            if (!mHandler.hasMessages(MSG_SEND) && count > 0) {
                mHandler.sendEmptyMessageDelayed(MSG_SEND, mMinTimeout);
            }
        }
    }


    //发送消息给VRCT
    public void send(com.vivo.voiceassistant.broker.vrct.message.Message msg) {
        // Messages without a fixed header are dropped without notice.
        if (msg == null || msg.getFixedHeader() == null) return;

        // The QoS level is copied into the fixed header before either path, so the header matches
        // how the message is handled.
        msg.getFixedHeader().setQos(msg.getQosLevel());
        LogUtil.d(TAG, "add message");
        if (LogUtil.isPrivateLog()) {
            LogUtil.d(TAG, "add message : " + msg);
        }
        // Any level other than AT_LEAST_ONCE, including AT_MOST_ONCE and out-of-range values, is
        // sent once with no tracking.
        if (msg.getQosLevel() != Qos.AT_LEAST_ONCE) {
            mVRCT.sendTo(msg);//直接服务器发送数据
        } else {
            synchronized (sSync) {
                //如果Qos是 AT_LEAST_ONCE的
                long now = SystemClock.elapsedRealtime();
                // This creation time starts the mMaxLive lifetime used by both expiry checks and
                // by the 40% reconnect threshold.
                Transition ts = new Transition(msg, now);
                mPendings.addLast(ts);
            }
            // Starts an immediate pass only if none is queued; otherwise the message waits for the
            // next scheduled pass behind earlier pending ones.
            if (!mHandler.hasMessages(MSG_SEND)) {
                mHandler.sendEmptyMessage(MSG_SEND);
            }
        }
    }

    //服务端重连完成
    public void serverAccept() {
        LogUtil.d(TAG, "server reconnect done");
        // Clearing any queued pass and posting a flagged one makes the retry run now instead of
        // after mMinTimeout, and the flag keeps this pass from forcing another reconnect.
        if (mHandler.hasMessages(MSG_SEND)) {
            mHandler.removeMessages(MSG_SEND);
        }
        android.os.Message m = mHandler.obtainMessage(MSG_SEND);
        // handleMessage reads this value as fromReconnect.
        m.arg1 = IS_CONNECT_EVENT;
        mHandler.sendMessage(m);
    }

    public void setMaxTimeout(int max) {
        // Values under 2000 ms are ignored, which keeps the 40% reconnect threshold at 800 ms or
        // more.
        if (max < 2000) {
            return;
        }
        mMaxLive = max;
    }
}

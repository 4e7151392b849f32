/*
 * Puts a 40-second limit on waiting for a WLAN connection result. The wrapper registers itself as
 * the result listener of the given WlanConnectImpl, and start posts a timeout on the main looper.
 * A real result that arrives in time cancels the timeout and is forwarded through
 * sendConnectionResult; if the timeout fires first, a made-up result with a fixed status is
 * forwarded instead. currentTime starts at zero, so a result before start counts as late and is
 * dropped.
 */
package com.vivo.handoff.connectbase.wlan;

import android.os.Handler;
import android.os.Looper;

import com.vivo.connect.ConnectionResult;
import com.vivo.handoff.connectbase.callback.ConnectionResultCallback;
import com.vivo.handoff.connectbase.connect.device.wlan.IWlanConnect;
import com.vivo.handoff.connectbase.connect.device.wlan.WlanConnectImpl;

import logutil.FormattedLog;

/**
 * Wrapper WlanConnectionResultWrapper
 */
public final class WlanConnectionResultWrapper implements ConnectionResultCallback {
    private final String deviceId;

    private final WlanConnectImpl wlanConnect;

    private final Handler handler;

    private long currentTime;

    private void log(String format, Object... args) {
        FormattedLog.logInfo("WlanConnectionResultWrapper", String.format(format, args));
    }

    public WlanConnectionResultWrapper(String deviceId, IWlanConnect wlanConnect) {
        this.deviceId = deviceId;
        // Any other IWlanConnect implementation throws ClassCastException here.
        this.wlanConnect = (WlanConnectImpl) wlanConnect;
        this.wlanConnect.setConnectResultLister(this);
        // The main looper means the timeout runnable runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    // Reports a timeout result when no connection result arrived in time
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            ConnectionResult result = new ConnectionResult();
            result.setStatus(208);
            onConnectionTimeout();
            dispatchConnectionResult(deviceId, result);
        }
    };

    public void start() {
        log("startRunnable....  WlanConnectionResultWrapper %s", this);
        currentTime = System.currentTimeMillis();
        // Connection result timeout in milliseconds
        handler.postDelayed(timeoutRunnable, 40000L);
    }

    public void stop() {
        log("stopRunnable....  WlanConnectionResultWrapper %s", this);
        // stop also resets the clock, so a result 5000 ms after stop gives 5000 < 40000 and is
        // still forwarded.
        currentTime = System.currentTimeMillis();
        handler.removeCallbacks(timeoutRunnable);
    }

    private void onConnectionTimeout() {
        log("onConnectionResult is timeOut , so execute runnable");
    }

    @Override
    public void onConnectionResult(String deviceId, ConnectionResult result) {
        log("timeOut: System.currentTimeMillis() - mCurrentTime %s ",
            (System.currentTimeMillis() - currentTime));
        // With start at 0, a result at 39999 ms is forwarded and one at 40000 ms is dropped, since
        // the timeout result has already been sent by then or is about to be.
        if (System.currentTimeMillis() - currentTime
            >= 40000L) {
            log("onConnectionResult is timeOut , so ignore");
            return;
        }
        log("handlerConnectionResult: deviceId %s", deviceId);
        handler.removeCallbacks(timeoutRunnable);
        wlanConnect.sendConnectionResult(deviceId, result);
        // Resetting the clock lets another result within 40 s of this one through as well.
        currentTime = System.currentTimeMillis();
    }

    /**
     * Unlike onConnectionResult, this skips the elapsed-time check, so the timeout result is
     * always forwarded.
     */
    private void dispatchConnectionResult(String deviceId, ConnectionResult result) {
        log("handlerConnectionResult: deviceId %s", deviceId);
        handler.removeCallbacks(timeoutRunnable);
        wlanConnect.sendConnectionResult(deviceId, result);
    }
}

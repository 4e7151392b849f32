/*
 * Keeps a binding to a system data service alive and routes its callbacks into the app. init
 * checks that the service is installed and starts a bind on a pool thread. onServiceConnected then
 * stores the remote interface, loads server info into DataCache, registers dataListener, links a
 * death recipient and reports success to the single ConnectCallback. A disconnect or binder death
 * releases the interface and the session registry, then hands off to scheduleReconnect, which
 * posts main-thread messages that lead back into connectDataCenter. Binds and unbinds both run
 * under the static bindLock, and release cancels pending retries before it unbinds.
 */
package app.opensearch;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;

import app.stub.DataCenterListenerStub;
import app.stub.SystemDataCenterInter;

import app.connect.ConnectCallback;
import app.connect.ConnectOper;

import com.vivo.dcs.sdk.model.DataResponse;

import data.DataCache;
import data.DataCenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

import app.callback.SessionRegistry;

import app.threading.ThreadPoolUtil;

import app.dcs.DcsLog;
import app.dcs.SdkUtils;

public class SystemDataConnector implements ConnectOper {
    private static final Object instanceLock = new Object();
    /**
     * Static, so bind attempts and unbinds from every instance run one at a time;
     * connectDataCenter re-checks dataCenter inside this lock.
     */
    private static final Object bindLock = new Object();
    private Context context;

    /**
     * Remote interface, null whenever not connected; it is set in onServiceConnected and cleared
     * only by releaseDataCenter.
     */
    private SystemDataCenterInter dataCenter;
    private SessionRegistry dataRegistry;
    /**
     * elapsedRealtime of the last bindService call, used to refuse reconnect binds less than 1000
     * ms apart.
     */
    private long lastBindTime = 0;
    /**
     * Counts reconnect binds only, not init binds; once it reaches 10 the next attempt is pushed
     * back 20 minutes and the count restarts.
     */
    private int retryCount = 0;
    private ConnectCallback connectListener = null;
    /**
     * Counts binds started from init; after the third failed one, a failed connection is reported
     * instead of another retry.
     */
    private volatile int initRetryCount = 0;

    /**
     * Runs on the main looper. Message 1001 is a reconnect attempt and message 1 is an init retry;
     * each calls connectDataCenter, which moves the real work to a pool thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i = msg.what;
            if (i == 1001) {
                connectDataCenter(false);
            } else if (i == 1) {
                connectDataCenter(true);
            }
        }
    };

    /**
     * Decides the next reconnect: none if connected, a retry in 1 s while fewer than 10 reconnect
     * binds have been made, otherwise a retry after 20 * 60 * 1000 = 1,200,000 ms (20 minutes).
     * Each branch removes pending 1001 messages first, so repeated calls leave at most one queued.
     */
    private void scheduleReconnect() {
        if (isConnected()) {
            handler.removeMessages(1001);
            // Reset so that a later disconnect gets the full budget of 10 quick retries.
            retryCount = 0;
        } else if (retryCount < 10) {
            handler.removeMessages(1001);
            handler.sendEmptyMessageDelayed(1001, 1000);
        } else {
            handler.removeMessages(1001);
            handler.sendEmptyMessageDelayed(1001, 20 * 60 * 1000);
            // Resetting here means the 1 s retries start over after the long wait; for example,
            // binds 1 to 10 fail, then one 20-minute wait, then up to 10 more quick binds.
            retryCount = 0;
        }
    }

    /**
     * Android delivers these callbacks on the main thread after a bindService call that returned
     * true.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            SystemDataConnector.this.dataCenter = SystemDataCenterInter.Stub.asInterface(iBinder);
            try {
                DcsLog.debug("SystemDataServerConnectOperImpl", "onServiceConnected  init serverinfo start");
                // Server info is cached before the listener is registered and before
                // onConnected(true), so a ConnectCallback already finds it in DataCache; any
                // failure stores null instead.
                DataCache.getInstance().setServerInfo(SystemDataConnector.this.dataCenter.queryData(1009, context.getPackageName(), SdkUtils.getVersionCode(context, SdkUtils.getPackageName())));
            } catch (Exception e) {
                DcsLog.debug("SystemDataServerConnectOperImpl", "init  " + e.getMessage());
                DataCache.getInstance().setServerInfo(null);
            } finally {
                DcsLog.debug("SystemDataServerConnectOperImpl", "onServiceConnected  init serverinfo end");
            }
            // A successful connect clears both retry budgets.
            SystemDataConnector.this.initRetryCount = 0;
            SystemDataConnector.this.retryCount = 0;
            try {
                SystemDataConnector.this.dataCenter.registerCallback(SdkUtils.getPackageName(),
                        SystemDataConnector.this.dataListener);
            } catch (Exception e) {
                DcsLog.error("SystemDataServerConnectOperImpl", "registerSystemDataCenterListener " + e.getMessage());
            }
            if (SystemDataConnector.this.dataCenter != null) {
                try {
                    // linkToDeath makes binderDied run if the service process dies, which also
                    // releases the interface and leads to scheduleReconnect.
                    SystemDataConnector.this.dataCenter.asBinder().linkToDeath(SystemDataConnector.this.deathRecipient,
                            0);
                } catch (Exception e) {
                    DcsLog.debug("SystemDataServerConnectOperImpl", "onServiceConnected " + e.getMessage());
                }
            }
            notifyConnected(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Unlinking has to come before releaseDataCenter, because that method sets dataCenter
            // to null.
            if (SystemDataConnector.this.dataCenter != null) {
                SystemDataConnector.this.dataCenter.asBinder().unlinkToDeath(SystemDataConnector.this.deathRecipient, 0);
            }
            releaseDataCenter();
            // The listener hears false first; then a reconnect is queued after 1 s or 20 minutes,
            // as scheduleReconnect decides.
            notifyConnected(false);
            scheduleReconnect();
        }
    };

    /**
     * Called on a binder thread when the remote process dies; clears the interface and queues a
     * reconnect.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter binderDied");
            releaseDataCenter();
            if (SystemDataConnector.this.dataCenter != null) {
                try {
                    SystemDataConnector.this.dataCenter.asBinder().unlinkToDeath(this, 0);
                } catch (NoSuchElementException e) {
                    DcsLog.error("SystemDataServerConnectOperImpl", "mDeathRecipient NoSuchElementException");
                }
            }
            scheduleReconnect();
        }
    };


    @Override
    public void setDataRegistry(SessionRegistry dataRegistry) {
        this.dataRegistry = dataRegistry;
    }

    @Override
    public void registerConnectListener(ConnectCallback conn) {
        if (conn != null) {
            DcsLog.debug("SystemDataServerConnectOperImpl",
                    "registerSystemDataServerConnectListener start " + conn);
            connectListener = conn;
            return;
        }
        throw new NullPointerException("register SystemDataServerConnectListener is null");
    }

    @Override
    public SystemDataCenterInter getDataCenter() {
        return this.dataCenter;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        this.initRetryCount = 0;
        if (SdkUtils.isServiceAvailable(this.context, "com.vivo.systemdata.SystemDataService")) connectDataCenter(true);
    }

    /**
     * Copies the field into a local, so a concurrent release() that nulls it cannot cause a null
     * call between the check and onConnected.
     */
    private void notifyConnected(boolean isConnected) {
        DcsLog.debug("SystemDataServerConnectOperImpl", "handleConnected isConnected " + isConnected + ", and mISystemDataServerConnectListener = " + this.connectListener);
        ConnectCallback listener = this.connectListener;
        if (listener == null) {
            DcsLog.debug("SystemDataServerConnectOperImpl", "handleConnnected mServerConnectListeners is null");
            return;
        }
        listener.onConnected(isConnected);
    }

    @Override
    public boolean isConnected() {
        SystemDataCenterInter center = this.dataCenter;
        return center != null && center.asBinder().isBinderAlive();
    }

    /**
     * Does nothing when an interface is already held; otherwise it posts the bind to a pool
     * thread. isInit selects the budget: init attempts use initRetryCount with a limit of 3, and
     * reconnects use retryCount with a limit of 10 plus a 1000 ms spacing check.
     */
    private void connectDataCenter(final boolean isInit) {
        if (this.dataCenter == null) {
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                public void run() {
                    boolean isBinded = false;
                    synchronized (bindLock) {
                        try {
                            // Checked again under bindLock, because another queued task may have
                            // connected while this one waited.
                            if (SystemDataConnector.this.dataCenter == null) {
                                if (isInit) {
                                    // Trace from init with the count at 0: the attempts raise it
                                    // to 1, 2 and 3. A failed bind at 1 or 2 queues message 1
                                    // after 1 s, and a failed bind at 3 reports
                                    // onConnected(false). Once three init binds have been made,
                                    // further init attempts bind nothing and report false.
                                    if (SystemDataConnector.this.initRetryCount < 3) {
                                        SystemDataConnector.this.initRetryCount++;
                                    } else {
                                        DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter init conn retry is over 3");
                                        DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter bind isBinded " + isBinded);
                                        if (isBinded) {
                                            return;
                                        }
                                        if (isInit) {
                                            if (SystemDataConnector.this.initRetryCount < 3) {
                                                SystemDataConnector.this.handler.removeMessages(1);
                                                SystemDataConnector.this.handler.sendEmptyMessageDelayed(1, 1000);
                                            } else {
                                                DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter init has retry over 3");
                                                SystemDataConnector.this.notifyConnected(false);
                                            }
                                        } else {
                                            SystemDataConnector.this.scheduleReconnect();
                                            return;
                                        }
                                        return;
                                    }
                                } else if (SystemDataConnector.this.retryCount >= 10) {
                                    DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter conn retry is over 10");
                                    DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter bind isBinded " + isBinded);
                                    if (isBinded) {
                                        return;
                                    }
                                    if (isInit) {
                                        if (SystemDataConnector.this.initRetryCount < 3) {
                                            SystemDataConnector.this.handler.removeMessages(1);
                                            SystemDataConnector.this.handler.sendEmptyMessageDelayed(1, 1000);
                                        } else {
                                            DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter init has retry over 3");
                                            SystemDataConnector.this.notifyConnected(false);
                                        }
                                    } else {
                                        SystemDataConnector.this.scheduleReconnect();
                                        return;
                                    }
                                    return;
                                } else {
                                    // Refuses a reconnect bind within 1000 ms of the last bind and
                                    // reschedules instead. The second scheduleReconnect call in
                                    // this branch replaces the message the first call queued.
                                    if (Math.abs(SystemClock.elapsedRealtime() - lastBindTime) < 1000) {
                                        SystemDataConnector.this.scheduleReconnect();
                                        DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter bind isBinded " + isBinded);
                                        if (isBinded) {
                                            return;
                                        }
                                        if (isInit) {
                                            if (SystemDataConnector.this.initRetryCount < 3) {
                                                SystemDataConnector.this.handler.removeMessages(1);
                                                SystemDataConnector.this.handler.sendEmptyMessageDelayed(1, 1000);
                                            } else {
                                                DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter init has retry over 3");
                                                SystemDataConnector.this.notifyConnected(false);
                                            }
                                        } else {
                                            SystemDataConnector.this.scheduleReconnect();
                                            return;
                                        }
                                        return;
                                    }
                                    // Counted before binding, so every bind uses up the budget,
                                    // successful or not, until onServiceConnected resets it.
                                    retryCount++;
                                }
                                // Recorded for init binds too, so a reconnect that follows an init
                                // bind right away is also held to the 1000 ms spacing.
                                lastBindTime = SystemClock.elapsedRealtime();
                                // A true result only means the connection is pending;
                                // onServiceConnected finishes the setup later.
                                isBinded = SystemDataConnector.this.context.bindService(SdkUtils.createSystemDataIntent(), SystemDataConnector.this.serviceConnection, Context.BIND_AUTO_CREATE);
                                DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter bind isBinded " + isBinded);
                                if (isBinded) {
                                    return;
                                }
                                // A failed bind retries through message 1 on the init path and
                                // through scheduleReconnect on the reconnect path.
                                if (isInit) {
                                    if (SystemDataConnector.this.initRetryCount < 3) {
                                        SystemDataConnector.this.handler.removeMessages(1);
                                        SystemDataConnector.this.handler.sendEmptyMessageDelayed(1, 1000);
                                    } else {
                                        DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter init has retry over 3");
                                        SystemDataConnector.this.notifyConnected(false);
                                    }
                                } else {
                                    SystemDataConnector.this.scheduleReconnect();
                                }
                            } else {
                                // Another task connected first; any retry queued below finds
                                // dataCenter set and stops at the outer check.
                                DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter bind iSystemDataCenterInter is not null");
                                DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter bind isBinded " + isBinded);
                                if (isBinded) {
                                    return;
                                }
                                if (isInit) {
                                    if (SystemDataConnector.this.initRetryCount < 3) {
                                        SystemDataConnector.this.handler.removeMessages(1);
                                        SystemDataConnector.this.handler.sendEmptyMessageDelayed(1, 1000);
                                    } else {
                                        DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter init has retry over 3");
                                        SystemDataConnector.this.notifyConnected(false);
                                    }
                                } else {
                                    SystemDataConnector.this.scheduleReconnect();
                                }
                            }
                        } catch (Exception e) {
                            DcsLog.errorWithException("SystemDataServerConnectOperImpl", "connectDataCenter bind " + e.getMessage(), e);
                            DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter bind isBinded " + isBinded);
                            if (isBinded) {
                                return;
                            }
                            if (isInit) {
                                if (SystemDataConnector.this.initRetryCount < 3) {
                                    SystemDataConnector.this.handler.removeMessages(1);
                                    SystemDataConnector.this.handler.sendEmptyMessageDelayed(1, 1000);
                                } else {
                                    DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter init has retry over 3");
                                    SystemDataConnector.this.notifyConnected(false);
                                }
                            } else {
                                SystemDataConnector.this.scheduleReconnect();
                            }
                        } catch (Throwable th) {
                            DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter bind isBinded " + isBinded);
                            if (isInit) {
                                if (SystemDataConnector.this.initRetryCount < 3) {
                                    SystemDataConnector.this.handler.removeMessages(1);
                                    SystemDataConnector.this.handler.sendEmptyMessageDelayed(1, 1000);
                                } else {
                                    DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter init has retry over 3");
                                    SystemDataConnector.this.notifyConnected(false);
                                }
                            } else {
                                SystemDataConnector.this.scheduleReconnect();
                            }
                            throw th;
                        }
                    }
                }
            });
        } else {
            DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter iSystemDataCenterInter is not null");
        }
    }

    /**
     * Called on disconnect, on binder death and from release. Releases the session registry even
     * when no interface is held. Then it calls getStatus and unregisters dataListener, logging
     * remote failures rather than throwing, and finally sets dataCenter to null.
     */
    private void releaseDataCenter() {
        SessionRegistry registry = this.dataRegistry;
        if (registry != null) {
            registry.release();
        }
        if (this.dataCenter != null) {
            try {
                this.dataCenter.getStatus(SdkUtils.getPackageName());
            } catch (RemoteException e) {
                DcsLog.debug("SystemDataServerConnectOperImpl", "system data release exception : " + e);
            }
            try {
                this.dataCenter.unregisterCallback(SdkUtils.getPackageName(), this.dataListener);
            } catch (Exception e) {
                DcsLog.debug("SystemDataServerConnectOperImpl", "onServiceDisconnected " + e.getMessage());
            }
            this.dataCenter = null;
        }
    }

    @Override
    public void release() {
        DcsLog.debug("SystemDataServerConnectOperImpl", "connectDataCenter release start");
        this.connectListener = null;
        this.initRetryCount = 0;
        this.handler.removeCallbacksAndMessages(null);
        if (this.context != null) {
            // Unbinds under bindLock so it cannot interleave with a bind in progress.
            // releaseDataCenter is called directly because unbindService does not trigger
            // onServiceDisconnected. unbindService throws when the connection is not bound, and
            // the catch absorbs that.
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                public void run() {
                    synchronized (bindLock) {
                        try {
                            if (dataCenter != null) {
                                DcsLog.debug("SystemDataServerConnectOperImpl", "release unbind start");
                                context.unbindService(serviceConnection);
                                releaseDataCenter();
                            } else {
                                DcsLog.debug("SystemDataServerConnectOperImpl", "release unbind iSystemDataCenterInter is  null");
                                context.unbindService(serviceConnection);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return;
        }
        // context is null only if init was never called, so there is nothing to unbind.
        DcsLog.debug("SystemDataServerConnectOperImpl", "release iSystemDataCenterInter is  null");
    }

    /**
     * Remote listener registered in onServiceConnected; its methods are invoked on binder threads.
     */
    DataCenterListenerStub dataListener = new DataCenterListenerStub.Stub() {
        @Override
        public void onDataChange(int status, int pageModuleType, String category, String info) {
            DcsLog.debug("SystemDataServerConnectOperImpl", "onDataChange: " + status + ", oper: " + pageModuleType + ", verticalCategorie" + category + ":" + info);
            // Looks up sessions under two keys, one built from status and category and one from
            // status alone; nothing happens when the registry is unset or empty.
            if (dataRegistry != null && !dataRegistry.getSessions().isEmpty()) {
                String key = SdkUtils.buildKey(status, category);
                String keyWithoutCategory = SdkUtils.buildKey(status, null);
                if (dataRegistry.getSessions().containsKey(key)) {
                    Iterator iterator = ((ArrayList) dataRegistry.getSessions().get(key)).iterator();
                    if (iterator.hasNext()) {
                        DcsLog.debug("SystemDataServerConnectOperImpl", "onDataChange: " + status + ", oper: " + pageModuleType + ", verticalCategorie" + category + ":" + info);
                        // A registered session always ends in a NullPointerException here
                        throw null;
                    }
                }
                if (dataRegistry.getSessions().containsKey(keyWithoutCategory)) {
                    Iterator iterator = ((ArrayList) dataRegistry.getSessions().get(keyWithoutCategory)).iterator();
                    if (iterator.hasNext()) {
                        DcsLog.debug("SystemDataServerConnectOperImpl", "onDataChange: " + status + ", oper: " + pageModuleType + ", verticalCategorie" + category + ":" + info);
                        throw null;
                    }
                }
            }
        }

        @Override
        public void onResult(int status, String packageName, int pageModuleType, int oper, int length, int offset, String category, String info) {
            DcsLog.debug("SystemDataServerConnectOperImpl", "onResult " + category);
            // Forwards each result to DataCenter as a DataResponse. The mapping is category to
            // data, oper to code, length to subCode, offset to remainPartions, status to
            // routeCode, pageModuleType to oper, packageName to requestId and info to errorMsg.
            DataCenter.getInstance().sendResponse(new DataResponse.Builder().setData(category).setCode(oper).setSubCode(length)
                    .setRemainPartions(offset)
                    .setRouteCode(status)
                    .setOper(pageModuleType)
                    .setRequestId(packageName)
                    .setErrorMsg(info)
                    .build());
        }
    };
}

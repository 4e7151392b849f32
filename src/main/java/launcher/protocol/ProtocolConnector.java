/*
 * Binds to a remote service and keeps its proxy. Through the proxy it forwards activity lifecycle
 * notifications and widget-id bind requests. bind starts binding, and onServiceConnected then
 * links the death watcher, stores the proxy, tells the listener and registers callbackStub under
 * this app's package name. isConnected depends only on proxy being non-null, and every outgoing
 * call checks it first. When the remote process dies, DeathWatcher waits and then rebinds, but
 * only if still disconnected. Incoming events arrive in EventCallbackStub, which routes touch and
 * key input to an EventDispatcher, widget events to a WidgetEventHandler, and bundles to the app.
 */
package launcher.protocol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;

import aidl.CrossDayDragEvent;
import aidl.EventProcessProxy;
import app.LauncherApp;
import com.evmerel.launcher2.event.WidgetColorParams;
import com.evmerel.widget.common.VivoComponentActivity;
import event.dispatch.EventDispatcher;
import app.util.CalLog;
import widget.WidgetEventHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProtocolConnector  {
    /**
     * Static so the nested DeathWatcher can log with it too.
     */
    private static final String TAG = "ProtocolConnectorImpl";

    /**
     * Null before the first connection and after onServiceDisconnected. While it is null, outgoing
     * calls are skipped and return false or nothing.
     */
    public EventProcessProxy proxy;
    public ConnectionListener listener;
    /**
     * The same stub instance is registered again on every connection.
     */
    public CrossDayDragEvent callbackStub = new EventCallbackStub();
    /**
     * Final, so the same death recipient is linked to each new binder after a reconnect.
     */
    public final DeathWatcher deathWatcher = new DeathWatcher(this);

    public interface ConnectionListener {
        void onConnected();
        void onDisconnected();
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CalLog.debug(TAG, "onServiceConnected " + name);
            try {
                // A failure here is only logged and the proxy is still used. Without the link,
                // binderDied is never called and no automatic rebind happens.
                service.linkToDeath(deathWatcher, 0);
            } catch (Exception e) {
                CalLog.errorWithThrowable(TAG, "onServiceConnected linkToDeath error", e);
            }
            // Set before the listener runs, so onConnected already sees isConnected as true.
            proxy = EventProcessProxy.Stub.asInterface(service);
            if (listener != null) {
                listener.onConnected();
            }
            try {
                // The callback is registered after the listener is told. If it throws, the
                // connector stays connected but gets no incoming events.
                proxy.addCallback(LauncherApp.getInstance().getContext().getPackageName(), callbackStub);
            } catch (Exception e) {
                CalLog.errorWithThrowable(TAG, "onServiceConnected addCallback error", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CalLog.debug(TAG, "onServiceDisconnected " + name);
            // Cleared before the listener runs, so onDisconnected sees isConnected as false. This
            // also makes the delayed check in DeathWatcher go on to rebind.
            proxy = null;
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    /**
     * Rebinds to the service shortly after the remote process dies, if still disconnected.
     */
    public static class DeathWatcher implements IBinder.DeathRecipient {
        /**
         * Weak, so a pending retry does not keep the connector alive. If the connector has been
         * collected, the retry does nothing.
         */
        public WeakReference ownerRef;

        public DeathWatcher(ProtocolConnector owner) {
            ownerRef = new WeakReference(owner);
        }

        @Override
        public void binderDied() {
            CalLog.debug(TAG, "binderDied");
            // Runs on the app's handler after 10 * 1000 = 10000 ms.
            LauncherApp.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProtocolConnector owner = (ProtocolConnector) ownerRef.get();
                    // No rebind if the connection came back during the delay.
                    if (owner != null && !owner.isConnected()) {
                        owner.bind(LauncherApp.getInstance().getContext());
                    }
                }
            }, 10 * 1000);
        }
    }

    public boolean isConnected() {
        return proxy != null;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false for a null context or when binding throws. Otherwise it returns what
     * Context.bindService reports. A true result only means the request was made: the proxy comes
     * later through serviceConnection.
     */
    private boolean bindService(Context context) {
        boolean result = false;
        if (context == null) {
            CalLog.debug(TAG, "bindService false, context = null");
            return false;
        }
        try {
            // The intent is addressed by action and target package. The extra carries the calling
            // package's name.
            Intent intent = new Intent();
            intent.setAction("vivo.intent.component.server.action");
            intent.setPackage("com.evmerel.launcher2");
            intent.putExtra("package", context.getPackageName());
            // BIND_AUTO_CREATE lets the platform start the service if it is not running.
            result = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            CalLog.debug(TAG, "bindService " + result);
        } catch (Exception e) {
            CalLog.errorWithThrowable(TAG, "bindService error", e);
        }
        return result;
    }

    /**
     * Returns the remote answer. It returns false when disconnected or when the remote call
     * throws.
     */
    public boolean requestBindWidgetId(int appWidgetId, ComponentName provider, int hostId, ComponentName component) {
        CalLog.debug(TAG, "requestBindWidgetIdIfAllow IEventProcessProxy " + proxy);
        boolean result = false;
        if (proxy != null) {
            try {
                result = proxy.requestBindWidgetIdIfAllow(appWidgetId, provider, hostId, component);
            } catch (Exception e) {
                CalLog.errorWithThrowable(TAG, "requestBindWidgetIdIfAllow error", e);
            }
        }

        return result;
    }

    /**
     * Public entry point, also used by DeathWatcher to reconnect.
     */
    public boolean bind(Context context) {
        return bindService(context);
    }

    /**
     * Sends the activity's ComponentName, widget id and provider. Nothing is sent without a proxy
     * or activity, and remote errors are logged, not rethrown.
     */
    public void notifyActivityStart(VivoComponentActivity activity, int appWidgetId, ComponentName provider) {
        CalLog.debug(TAG, "onActivityStart IEventProcessProxy " + proxy + "; " + callbackStub);
        if (proxy != null && activity != null) {
            try {
                proxy.onActivityStart(activity.getComponentName(), appWidgetId, provider);
            } catch (Exception e) {
                CalLog.debugWithThrowable(TAG, "onActivityStart error, " + e.getMessage(), e);
            }
        }
    }

    /**
     * Same guard and error handling as notifyActivityStart.
     */
    public void notifyActivityStop(VivoComponentActivity activity, int appWidgetId, ComponentName provider) {
        CalLog.debug(TAG, "onActivityStop IEventProcessProxy " + proxy + "; " + callbackStub);
        if (proxy != null && activity != null) {
            try {
                proxy.onActivityStop(activity.getComponentName(), appWidgetId, provider);
            } catch (Exception e) {
                CalLog.debugWithThrowable(TAG, "onActivityStop error, " + e.getMessage(), e);
            }
        }
    }

    /**
     * Same guard and error handling as notifyActivityStart.
     */
    public void notifyActivityDestroy(VivoComponentActivity activity, int appWidgetId, ComponentName provider) {
        CalLog.debug(TAG, "onActivityDestroy IEventProcessProxy " + proxy + "; " + callbackStub);
        if (proxy != null && activity != null) {
            try {
                proxy.onActivityDestroy(activity.getComponentName(), appWidgetId, provider);
            } catch (Exception e) {
                CalLog.debugWithThrowable(TAG, "onActivityDestroy error, " + e.getMessage(), e);
            }
        }
    }

    /**
     * Same guard and error handling as notifyActivityStart.
     */
    public void notifyActivityCreate(VivoComponentActivity activity, int appWidgetId, ComponentName provider) {
        CalLog.debug(TAG, "onActivityCreate IEventProcessProxy " + proxy + "; " + callbackStub);
        if (proxy != null && activity != null) {
            try {
                proxy.onActivityCreate(activity.getComponentName(), appWidgetId, provider);
            } catch (Exception e) {
                CalLog.debugWithThrowable(TAG, "onActivityCreate error, " + e.getMessage(), e);
            }
        }
    }

    /**
     * Same guard and error handling as notifyActivityStart.
     */
    public void notifyActivityShowWidget(VivoComponentActivity activity, int appWidgetId, ComponentName provider) {
        CalLog.debug(TAG, "onActivityShowWidget IEventProcessProxy " + proxy + "; " + callbackStub);
        if (proxy != null && activity != null) {
            try {
                proxy.onActivityShowWidget(activity.getComponentName(), appWidgetId, provider);
            } catch (Exception e) {
                CalLog.debugWithThrowable(TAG, "onActivityShowWidget error, " + e.getMessage(), e);
            }
        }
    }

    /**
     * Same guard and error handling as notifyActivityStart.
     */
    public void notifyActivityResume(VivoComponentActivity activity, int appWidgetId, ComponentName provider) {
        CalLog.debug(TAG, "onActivityResume IEventProcessProxy " + proxy + "; " + callbackStub);
        if (proxy != null && activity != null) {
            try {
                proxy.onActivityResume(activity.getComponentName(), appWidgetId, provider);
            } catch (Exception e) {
                CalLog.debugWithThrowable(TAG, "onActivityCreate error, " + e.getMessage(), e);
            }
        }
    }

    /**
     * Same guard and error handling as notifyActivityStart.
     */
    public void notifyActivityPause(VivoComponentActivity activity, int appWidgetId, ComponentName provider) {
        CalLog.debug(TAG, "onActivityPause IEventProcessProxy " + proxy + "; " + callbackStub);
        if (proxy != null && activity != null) {
            try {
                proxy.onActivityPause(activity.getComponentName(), appWidgetId, provider);
            } catch (Exception e) {
                CalLog.debugWithThrowable(TAG, "onActivityPause error, " + e.getMessage(), e);
            }
        }
    }

    /**
     * Same guard and error handling as notifyActivityStart.
     */
    public void notifyActivityNewIntent(VivoComponentActivity activity, int appWidgetId, ComponentName provider) {
        CalLog.debug(TAG, "onActivityNewIntent IEventProcessProxy " + proxy + "; " + callbackStub);
        if (proxy != null && activity != null) {
            try {
                proxy.onActivityNewIntent(activity.getComponentName(), appWidgetId, provider);
            } catch (Exception e) {
                CalLog.debugWithThrowable(TAG, "onActivityNewIntent error, " + e.getMessage(), e);
            }
        }
    }

    /**
     * Receives calls from the remote side. One dispatcher and one widget handler are created per
     * stub, and they keep handling events across reconnects because the stub itself is reused.
     */
    public static class EventCallbackStub extends CrossDayDragEvent.Stub {

        public final EventDispatcher touchHandler = new EventDispatcher();
        public final WidgetEventHandler widgetHandler = new WidgetEventHandler();

        @Override
        public boolean onTouchEvent(ComponentName topActivity, int appWidgetId, MotionEvent event) {
            // The dispatcher's boolean is returned straight to the remote caller.
            return touchHandler.dispatchTouchEvent(topActivity, appWidgetId, event);
        }

        @Override
        public boolean onKeyEvent(ComponentName topActivity, int appWidgetId, KeyEvent event) {
            return touchHandler.dispatchKeyEvent(topActivity, appWidgetId, event);
        }

        @Override
        public void onBundleEvent(Bundle bundle) {
            LauncherApp.getInstance().handleBundle(bundle);
        }

        @Override
        public void onWidgetVisibilityChanged(ComponentName topActivity, int[] appWidgetIds, boolean show, int left, int top) {
            // A null or empty id array does nothing. For ids [3, 7], the handler is called twice
            // with the same show, left and top.
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                for (int i = 0; i < appWidgetIds.length; i++) {
                    widgetHandler.onWidgetVisibilityChanged(appWidgetIds[i], show, left, top);
                }
            }
        }

        @Override
        public void onWidgetInfoChanged(ComponentName topActivity, int[] appWidgetIds, Bundle info) {
            // Each id gets the same info Bundle instance.
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                for (int i = 0; i < appWidgetIds.length; i++) {
                    widgetHandler.onWidgetInfoChanged(appWidgetIds[i], info);
                }
            }
        }

        @Override
        public void onOverlayChanged(int overlayLevel, ComponentName activity, int[] appWidgetIds, Bundle info) {
            // Each id gets the same overlayLevel and info.
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                for (int i = 0; i < appWidgetIds.length; i++) {
                    widgetHandler.onOverlayChanged(overlayLevel, appWidgetIds[i], info);
                }
            }
        }

        @Override
        public List getWidgetList(ComponentName topActivity, int appWidgetId, ComponentName provider) {
            // Only the widget id and provider reach the handler. The list it returns is passed
            // back to the caller.
            return widgetHandler.getWidgetList(appWidgetId, provider);
        }

        @Override
        public void onWidgetColorChanged(WidgetColorParams params) {
            // Null params, or a null id map, are ignored. Each map entry sends its id and string
            // along with the one shared Bundle. HashMap iteration sets no fixed order for these
            // calls.
            if (params != null) {
                HashMap<Integer, String> widgetIdsKeys = params.getWidgetIdsKeys();
                Bundle out = params.getBundle();
                if (widgetIdsKeys != null) {
                    Set<Map.Entry<Integer, String>> set = widgetIdsKeys.entrySet();
                    for (Map.Entry<Integer, String> entry: set) {
                        widgetHandler.onWidgetColorChanged(entry.getKey(), entry.getValue(), out);
                    }
                }
            }
        }
    }
}

/*
 * Keeps one process-wide client bound to the global search app's service, and forwards index
 * edits, searches and config queries to it over a binder. init records the caller's context and
 * package name, then binds on a pool thread. Once connected, the client registers its callback and
 * its package, and each disconnect schedules a rebind through the main-looper handler. While
 * disconnected, data calls return false or an empty string, and search calls report failure codes
 * to the single SearchListener. Callback results reach that listener only when their trigger
 * package equals the one given to init.
 */
package app.search;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import app.request.SearchData;
import app.request.SearchDataJson;
import app.util.CalLog;
import app.dcs.SdkUtils;
import app.threading.ThreadPoolUtil;

import java.util.ArrayList;

public class OpenSearchClient {

    private static final String TAG = "OpenSearch.VivoSearch";
    /**
     * Fallback bind action, used when SdkUtils does not report the V2 action as available.
     */
    private static final String ACTION_OPEN_SEARCH_SERVICE = "com.vivo.globalsearch.OpenSearchService";
    private static final String ACTION_OPEN_SEARCH_SERVICE_V2 = "com.vivo.globalsearch.OpenSearchServiceV2";
    /**
     * Package the bind intent is pinned to, and whose installed version isOpenSearchSupported
     * checks.
     */
    private static final String PACKAGE_VIVO_SEARCH = "com.vivo.globalsearch";

    /**
     * Binder proxy. It is null until onServiceConnected, and again after a disconnect or
     * closeSearch, and every forwarding method checks it before calling.
     */
    ISearchService service = null;

    /**
     * Elapsed-realtime stamp of the previous rebindService call, used to tell a burst of
     * disconnects from an isolated one.
     */
    private long lastBindTime = 0;
    /**
     * Quick retries counted within the current burst. It resets to zero at the tenth retry or
     * after a quiet gap.
     */
    private int bindRetryCount = 0;
    private static final int MSG_RESTART_SERVICE = 1001;

    private Context context;

    private static OpenSearchClient instance;

    /**
     * Told true on connect and false on disconnect. closeSearch clears it.
     */
    private ConnectionListener connectionListener;

    /**
     * Bound to the main looper, so delayed rebinds run there. bindService itself moves the binding
     * work to ThreadPoolUtil.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The only message used. rebindService posts it with a delay, and closeSearch removes
            // it.
            if (msg.what == MSG_RESTART_SERVICE) {
                bindService();
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CalLog.debug(TAG, "onServiceConnected");
            OpenSearchClient.this.service = ISearchService.Stub.asInterface(service);
            if (connectionListener != null) {
                connectionListener.onConnected(true);
            }
            // The two registrations run off the connection callback, each in its own try, so a
            // failure of one does not skip the other. If the service field has been cleared by the
            // time this runs, the resulting exception is caught and logged.
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        OpenSearchClient.this.service.registerCallback(searchResultCallback);
                    } catch (Exception e) {
                        CalLog.error(TAG, "onServiceConnected: register listener!", e);
                    }
                    try {
                        OpenSearchClient.this.service.registerPackage(packageName);
                    } catch (Exception e) {
                        CalLog.error(TAG, "onServiceConnected: register listener!", e);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CalLog.debug(TAG, "onServiceDisConnected");
            service = null;
            if (connectionListener != null) {
                connectionListener.onConnected(false);
            }
            // A lost connection is not final: a delayed bindService is queued through the handler.
            rebindService();
        }
    };

    /**
     * Each handler copies searchListener into a local, so a concurrent clear cannot null it
     * between the check and the call. Events whose trigger package differs from this client's
     * packageName are dropped.
     */
    ISearchCallback searchResultCallback = new ISearchCallback.Stub() {

        @Override
        public void onSearchServerComplete(boolean success, String keyword, String packageName, String type, String result, int code) {
            CalLog.debug(TAG, "onSearchServerComplete: Success = " + success + " keyword = " + keyword + ", triggerPackageName = " + packageName + ", resType = " + type + "\n result = " + result);
            SearchListener listener = searchListener;
            if (packageName != null && packageName.equals(OpenSearchClient.this.packageName) && listener != null) {
                if (success) {
                    listener.onServerSuccess(keyword, type, result);
                } else {
                    listener.onServerError(keyword, type, code);
                }
            }
        }

        @Override
        public void onTargetSearchComplete(boolean success, String keyword, String packageName, String targetPackageName, String result, int code) {
            CalLog.debug(TAG, "onSearchComplete: Success = " + success + " keyword = " + keyword + ", triggerPackageName = " + packageName
                            + ", targetPackage = " + targetPackageName
                            + "\n result = " + result);
            SearchListener listener = searchListener;
            if (packageName != null && packageName.equals(OpenSearchClient.this.packageName) && listener != null) {
                if (success) {
                    // The JSON result is parsed into SearchData. A type of -1 marks the event as a
                    // target-package search rather than a typed one.
                    SearchData searchData = SearchDataJson.fromJson(result);
                    listener.onSuccess(keyword, -1, targetPackageName, searchData);
                } else {
                    listener.onError(keyword, -1, targetPackageName, code);
                }
            }
        }

        @Override
        public void onSearchCompleteByType(boolean success, String keyword, String packageName, int type, String result, int code) {
            CalLog.debug(TAG, "onSearchCompleteByType: Success = " + success + " keyword = " + keyword + ", triggerPackageName = " + packageName + ", moduleType = " + type + "\n result = " + result);
            SearchListener listener = searchListener;
            if (packageName != null && packageName.equals(OpenSearchClient.this.packageName) && listener != null) {
                if (success) {
                    SearchData searchData = SearchDataJson.fromJson(result);
                    // The module type is passed through, with a null target package, so the
                    // listener can tell this apart from a target search.
                    listener.onSuccess(keyword, type, null, searchData);
                } else {
                    listener.onError(keyword, type, null, code);
                }
            }
        }

        // Ignored: no SearchListener method receives this event.
        @Override
        public void onSearchResult(boolean success, String keyword, int code, String packageName, int type) {

        }

        @Override
        public void onSearchComplete(boolean success, String keyword, String packageName, String result, int code) {
            CalLog.debug(TAG, "onSearchComplete: Success = " + success + " keyword = " + keyword + ", packageName = " + packageName + "\n result = " + result);
            SearchListener listener = searchListener;
            if (packageName != null && packageName.equals(OpenSearchClient.this.packageName) && listener != null) {
                if (success) {
                    // Unlike the typed paths, the raw result string reaches the three-argument
                    // onSuccess unparsed. Errors use type -1 with the package as the target.
                    listener.onSuccess(keyword, packageName, result);
                } else {
                    listener.onError(keyword, -1, packageName, code);
                }
            }
        }

    };

    private OpenSearchClient() {
        service = null;
    }

    // Schedules a rebind: up to ten quick retries, then a long pause before trying again.
    private void rebindService() {
        // The window is 1200000 ms, which is twenty minutes. Example: with calls under twenty
        // minutes apart, retries 1 to 9 wait 1 s. The tenth finds ++bindRetryCount equal to 10,
        // resets the count and waits twenty minutes. removeMessages keeps at most one rebind
        // pending.
        if (SystemClock.elapsedRealtime() - lastBindTime < 1200000) {
            CalLog.debug(TAG, "tryReBindService: time try  " + bindRetryCount);
            if (++bindRetryCount < 10) {
                if (handler != null) {
                    handler.removeMessages(MSG_RESTART_SERVICE);
                    handler.sendEmptyMessageDelayed(MSG_RESTART_SERVICE, 1000);
                }
            } else {
                bindRetryCount = 0;
                if (handler != null) {
                    handler.removeMessages(MSG_RESTART_SERVICE);
                    handler.sendEmptyMessageDelayed(MSG_RESTART_SERVICE, 1200000);
                }
            }
        } else {
            CalLog.debug(TAG, "tryReBindService: restart now");
            bindRetryCount = 0;
            if (handler != null) {
                handler.removeMessages(MSG_RESTART_SERVICE);
                handler.sendEmptyMessageDelayed(MSG_RESTART_SERVICE, 1000);
            }
        }
        // Stamped on every call, so the window slides: disconnects that keep arriving less than
        // twenty minutes apart keep counting toward ten.
        lastBindTime = SystemClock.elapsedRealtime();
    }


    /**
     * Does nothing while a service is connected. The V2 action is preferred when SdkUtils reports
     * it available. Bind failures are only logged, and no retry is scheduled from here.
     */
    private void bindService() {
        CalLog.debug(TAG, "bindService: mService is null ? " + (service == null));
        if (service == null) {
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent _intent = new Intent();
                        if (SdkUtils.isServiceAvailable(context, ACTION_OPEN_SEARCH_SERVICE_V2)) {
                            CalLog.debug(TAG, "bindService V2");
                            _intent.setAction(ACTION_OPEN_SEARCH_SERVICE_V2);
                        } else {
                            CalLog.debug(TAG, "bindService V1");
                            _intent.setAction(ACTION_OPEN_SEARCH_SERVICE);
                        }
                        // Restricting the intent to one package makes it explicit, which Android
                        // requires for bindService.
                        _intent.setPackage(PACKAGE_VIVO_SEARCH);
                        // context is null before init and after closeSearch. In that case nothing
                        // is bound.
                        if(context != null) {
                            context.bindService(_intent, serviceConnection, Context.BIND_AUTO_CREATE);
                        }
                    } catch (Exception e) {
                        CalLog.error(TAG, "bindService error:", e);
                    }
                }
            });
        }
    }

    /**
     * Lazily creates the shared instance, with a second null check inside the lock so that racing
     * first calls build only one.
     */
    public static OpenSearchClient getInstance() {
        if (instance == null) {
            synchronized (OpenSearchClient.class) {
                if (instance == null) {
                    instance = new OpenSearchClient();
                }
            }
        }
        return instance;
    }

    /**
     * Clears whatever listener is set, whether or not it equals the argument.
     */
    public void clearListener(SearchListener listener) {
        this.searchListener = null;
    }

    /**
     * Called from the ServiceConnection callbacks: true on connect, false on disconnect.
     */
    public interface ConnectionListener {
        void onConnected(boolean status);
    }


    /**
     * The ownership check runs before the connection check, so a mismatched package throws even
     * while disconnected. data must be non-null. Type 1000 goes to the untyped service call, and
     * any other type to updateSearchDataByType. The result is false when disconnected or when the
     * call throws.
     */
    public boolean updateSearchData(SearchData data) {
        CalLog.debug(TAG, "updateSearchData: mService is null ? " + (service == null));
        if (!TextUtils.equals(packageName, data.getPackageName())) {
            throw new RuntimeException("No permissin to modify the data, please make sure you are modifying you own package's data");
        }

        boolean result = false;
        if (service != null) {
            try {
                CalLog.debug(TAG, "updateSearchData: type = " + data.getType());
                if (data.getType() == 1000) {
                    result = service.updateSearchData(packageName, SearchDataJson.toJson(data));
                } else {
                    result = service.updateSearchDataByType(packageName, data.getType(), SearchDataJson.toJson(data));
                }
            } catch (Exception e) {
                CalLog.error(TAG, "", e);
            }
        }
        return result;
    }

    /**
     * Same ownership check and type-1000 routing as updateSearchData, but it calls the service's
     * add methods.
     */
    public boolean addSearchData(SearchData data) {
        CalLog.debug(TAG, "addSearchData: mService is null ? " + (service == null));
        if (!TextUtils.equals(packageName, data.getPackageName())) {
            throw new RuntimeException("No permissin to modify the data, please make sure you are modifying you own package's data");
        }
        boolean result = false;
        if (service != null) {
            try {
                CalLog.debug(TAG, "addSearchData: type = " + data.getType());
                if (data.getType() == 1000) {
                    result = service.addSearchData(packageName, SearchDataJson.toJson(data));
                } else {
                    result = service.addSearchDataByType(packageName, data.getType(), SearchDataJson.toJson(data));
                }
            } catch (Exception e) {
                CalLog.error(TAG, "", e);
            }
        }
        return result;
    }

    /**
     * Unregistering needs the live binder, so it comes before unbinding. A pending rebind is
     * dropped and the binding released even when no service was connected yet. Listener,
     * service, context and connection listener are cleared either way.
     * init must be called again before further use, and isOpenSearchSupported throws until then.
     */
    public void closeSearch() {
        CalLog.debug(TAG, "closeSearch");
        // Clearing the listener first means callback events that arrive during teardown are
        // dropped.
        searchListener = null;
        if (service != null) {
            try {
                service.unregisterPackage(packageName);
            } catch (Exception e) {
                CalLog.error(TAG, "", e);
            }
            try {
                service.unregisterCallback(searchResultCallback);
            } catch (Exception e) {
                CalLog.error(TAG, "", e);
            }
        }
        handler.removeMessages(MSG_RESTART_SERVICE);
        try {
            if(context != null){
                context.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            CalLog.error(TAG, "", e);
        }
        service = null;
        context = null;
        connectionListener = null;
    }

    /**
     * Deletes everything indexed under the init package. The result is false both when
     * disconnected and when the call throws.
     */
    public boolean deleteAllSearchData() {
        CalLog.debug(TAG, "deleteAllSearchData: mService is null ? " + (service == null));
        if (service != null) {
            try {
                return service.deleteAllSearchData(packageName);
            } catch (Exception e) {
                CalLog.error(TAG, "", e);
            }
        }
        return false;
    }

    /**
     * Like deleteAllSearchData, but limited to one type.
     */
    public boolean deleteAllSearchDataByType(int type) {
        CalLog.debug(TAG, "deleteAllSearchData: mService is null ? " + (service == null));
        if (service != null) {
            try {
                return service.deleteAllSearchDataByType(packageName, type);
            } catch (Exception e) {
                CalLog.error(TAG, "", e);
            }
        }
        return false;
    }

    /**
     * A null or empty id list returns false without contacting the service.
     */
    public boolean deleteSearchDataByType(int type, ArrayList ids) {
        if (ids == null || ids.size() == 0) {
            return false;
        }
        if (service != null) {
            try {
                return service.deleteSearchDataByType(packageName, type, ids);
            } catch (Exception e) {
                CalLog.error(TAG, "", e);
            }
        }
        return false;
    }

    /**
     * A null or empty list returns false before the service is consulted. Otherwise the ids are
     * removed under the init package with no type.
     */
    public boolean deleteSearchData(ArrayList appIds) {
        CalLog.debug(TAG, "deleteSearchData: mService is null ? " + (service == null));
        if (appIds == null || appIds.size() == 0) {
            return false;
        }

        if (service != null) {
            try {
                return service.deleteSearchData(packageName, appIds);
            } catch (Exception e) {
                CalLog.error(TAG, "", e);
            }
        }
        return false;
    }

    /**
     * Returns an empty string both when disconnected and when the call throws, so callers cannot
     * tell these apart from a stored empty value.
     */
    public String getConfig(String key) {
        try {
            if (service != null) {
                return service.getConfig(key);
            }
        } catch (Exception e) {
            CalLog.error(TAG, "", e);
        }
        return "";
    }

    /**
     * A null context throws NullPointerException, and a package other than the context's own
     * throws before any state changes. Since packageName must already equal the context's package
     * name, the empty check fires only if that name is itself empty. Calling init again replaces
     * the context and listener, and bindService skips binding if already connected.
     */
    public void init(Context context, String packageName, ConnectionListener listener) {
        CalLog.debug(TAG, "init");
        if (context != null) {
            if (!TextUtils.equals(packageName, context.getPackageName())) {
                throw new RuntimeException("The package name you've passed is not your own app package");
            }
            this.context = context;
        } else {
            throw new NullPointerException("context is null");
        }
        this.packageName = packageName;
        if (TextUtils.isEmpty(this.packageName)) {
            throw new RuntimeException("packageName is empty!");
        }
        this.connectionListener = listener;
        bindService();
    }

    /**
     * false means no index, no connection, or a failed call. The three cases are not
     * distinguished.
     */
    public boolean isIndexExisted(int type) {
        if (service == null) {
            CalLog.debug(TAG, "isIndexExisted: service not connected yet ");
            return false;
        }

        try {
            return service.isIndexExisted(packageName, type);
        } catch (Exception e) {
            CalLog.error(TAG, "isIndexExisted Exception!", e);
            return false;
        }
    }

    /**
     * Needs only the context from init, not a live connection. It throws IllegalStateException
     * before init and after closeSearch. Support means the package is installed with versionCode
     * at least 52030. For example, 52029 gives false, and an absent package also gives false.
     */
    public boolean isOpenSearchSupported() {
        boolean supported = false;
        if (context == null) {
            throw new IllegalStateException("Context has not initialized!");
        }
        final PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo pi = packageManager.getPackageInfo(PACKAGE_VIVO_SEARCH, 0);
            if (pi != null) {
                int versionCode = pi.versionCode;
                CalLog.debug(TAG, "versionCode: " + versionCode);
                supported = versionCode >= 52030;
            }
        } catch (PackageManager.NameNotFoundException e) {
            CalLog.error(TAG, "isOpenSearchSupported Exception!", e);
            supported = false;
        }
        return supported;
    }

    /**
     * Same disconnected and failure behaviour as getConfig, with an extra type argument passed
     * through.
     */
    public String getConfigValue(String key, int type) {
        try {
            if (service != null) {
                return service.getConfigValue(key, type);
            }
        } catch (Exception e) {
            CalLog.error(TAG, "", e);
        }
        return "";
    }

    /**
     * Set by init and sent as the caller identity in every service call. It also filters callback
     * events, and closeSearch does not clear it.
     */
    private String packageName = null;
    /**
     * Only one listener is held. setSearchListener replaces it, and clearListener or closeSearch
     * nulls it.
     */
    private SearchListener searchListener = null;

    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    /**
     * Passes the given package straight to the service rather than the one from init. The result
     * is false when disconnected or when the call throws.
     */
    public boolean deletePackageData(String pkg) {
        try {
            if (service != null) {
                return service.deletePackageData(pkg);
            }
        } catch (Exception e) {
            CalLog.error(TAG, "", e);
        }
        return false;
    }

    /**
     * Dropped without notice when disconnected. Failures are only logged.
     */
    public void reportEvent(int type, String eventId, String eventValue) {
        try {
            if (service != null) {
                service.reportEvent(type, eventId, eventValue);
            }
        } catch (Exception e) {
            CalLog.error(TAG, "", e);
        }
    }

    /**
     * onServerSuccess and onServerError serve server searches. The four-argument onSuccess gets
     * parsed typed and target results, the three-argument onSuccess gets raw untyped results, and
     * onError covers the local search failures.
     */
    public interface SearchListener {
        void onSuccess(String keyword, String packageName, String result);
        void onServerSuccess(String keyword, String resType, String result);
        void onServerError(String keyword, String resType, int code);
        void onSuccess(String keyword, int type, String targetPackageName, SearchData data);
        void onError(String keyword, int type, String targetPackageName,  int code);

    }


    /**
     * Without a listener, nothing happens. Otherwise, failures are reported at once through
     * onError: 101 if init has not set a package, 102 when disconnected, 103 for type 1000, and
     * 104 when the service call throws.
     */
    public void startSearch(int type, String keyword, String[] bloomKeys, String[] prefixKeys) {
        if (searchListener == null) {
            CalLog.debug(TAG, "mSearchListener is null");
            return;
        }

        if (packageName == null) {
            searchListener.onError(keyword, type, null, 101);
            return;
        }

        if (service == null){
            searchListener.onError(keyword, type, null, 102);
            return;
        }

        // Type 1000 is not searchable by type.
        if(type == 1000){
            searchListener.onError(keyword, type, null, 103);
            return;
        }

        try {
            service.startSearch(packageName, keyword, type, bloomKeys, prefixKeys, null);
        } catch (Exception e) {
            searchListener.onError(keyword, type, null, 104);
            CalLog.error(TAG, "startSearch error type:" + type, e);
        }
    }

    /**
     * Uses the same codes as startSearch with type -1. A null target package also yields 101.
     */
    public void startTargetSearch(String targetPackage, String keyword, String[] bloomKeys, String[] prefixKeys) {
        if (searchListener == null) {
            CalLog.debug(TAG, "mSearchListener is null");
            return;
        }

        if (packageName == null || targetPackage == null) {
            searchListener.onError(keyword, -1,targetPackage, 101);
            return;
        }

        if (service == null){
            searchListener.onError(keyword, -1,targetPackage, 102);
            return;
        }

        try {
            service.startTargetSearch(packageName, keyword, targetPackage, bloomKeys, prefixKeys, null);
        } catch (Exception e) {
            searchListener.onError(keyword, -1,targetPackage, 104);
            CalLog.error(TAG, "startSearch error targetPackage:" + targetPackage, e);
        }
    }

    /**
     * Missing package or connection is reported through onServerError as 101 or 102. An exception
     * from the service call is only logged.
     */
    public void startServerSearch(String keyword, String type) {
        if (searchListener == null) {
            CalLog.debug(TAG, "mSearchListener is null");
            return;
        }

        if (packageName == null) {
            searchListener.onServerError(keyword, type, 101);
            return;
        }

        if (service == null){
            searchListener.onServerError(keyword, type, 102);
            return;
        }

        try {
            service.startServerSearch(packageName, keyword, type);
        } catch (Exception e) {
            CalLog.error(TAG, "", e);
        }
    }
}

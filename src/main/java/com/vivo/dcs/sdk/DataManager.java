/*
 * Entry point of the SDK as a process-wide singleton. init picks a connector based on whether the
 * system data service is installed, builds the operation and listen objects on top of that
 * connector, and registers one internal listener that passes connection changes on to the callers'
 * listeners. init must run before getSupportInfo and the two getters, which throw until it has.
 * release tears down the three objects and allows init to run again. getSupportInfo answers some
 * capability queries locally and forwards the whole query to the service when any remain
 * unanswered.
 */
package com.vivo.dcs.sdk;

import android.content.Context;
import android.text.TextUtils;

import app.callback.RemoteService;
import app.callback.RequestCallback;
import app.callback.SessionRegistry;
import app.connect.ConnectCallback;
import app.connect.ConnectOper;
import data.SystemDataListenImpl;
import data.SystemDataOperImpl;
import app.dcs.DcsLog;
import app.dcs.SdkUtils;
import app.opensearch.SearchConnectImpl;
import app.opensearch.SystemDataConnector;
import app.threading.ThreadPoolUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataManager {
    public static final String TAG ="DataManager";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference before construction is visible to it.
     */
    private static volatile DataManager instance = null ;
    private Context mContext;
    /**
     * Stops init from running twice; release sets it back to false so a later init rebuilds
     * everything.
     */
    private boolean isInit =false;
    private RemoteService mSystemDataOperInter;
    private SessionRegistry mSystemDataListenInter;
    private ConnectOper mSystemDataServerConnectOperInter;
    /**
     * Guards mServerConnectListeners for register, unregister and the fan-out below.
     */
    private Object sLock_connect = new Object();
    private List<ConnectCallback> mServerConnectListeners = new ArrayList<>();
    /**
     * This is the only listener handed to the connector, and it forwards each connection change to
     * every registered caller listener.
     */
    private ConnectCallback mSystemDataServerConnectListener = new ConnectCallback() {
        @Override
        public void onConnected(boolean connected) {
            DcsLog.debug(TAG,"onConnected "+connected);
            synchronized(sLock_connect) {
                // Iterating a copy lets a listener register or unregister itself during the
                // callback without a ConcurrentModificationException, since the same thread can
                // re-enter the lock.
                Iterator<ConnectCallback> iterator = new ArrayList<>(mServerConnectListeners).iterator();
                while (iterator.hasNext()) {
                    ConnectCallback next = iterator.next();
                    next.onConnected(connected);
                }
            }

        }
    };



    private DataManager() {

    }

    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the thread pool, so both callback methods are called on a pool thread. It expects
     * JSON such as {"queryInfo":["dcs_support","x"]}, and a malformed query ends in onFailure with
     * code 4010.
     */
    public void getSupportInfo(String querySupportInfo, RequestCallback supportInfoCallback){
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JsonObject object = new JsonObject();
                if(TextUtils.isEmpty(querySupportInfo)){
                    DcsLog.error(TAG,"querySupportInfo is empty");
                    supportInfoCallback.onFailure(4010,"querySupportInfo is empty");
                    return;
                }
                // number of queries not answered locally; the rest go to the service
                int queryLength;
                try {
                    JsonObject jsonObject = JsonParser.parseString(querySupportInfo).getAsJsonObject();
                    JsonArray asJsonArray = jsonObject.getAsJsonArray("queryInfo");
                    int length = asJsonArray.size();
                    queryLength = length;
                    for(int i =0;i<length;i++){
                        String query = asJsonArray.get(i).getAsString();
                        if(TextUtils.isEmpty(query)){
                            continue;
                        }
                        // For example, queryInfo ["dcs_support","x"] answers dcs_support here and
                        // leaves queryLength at 1, so the service is asked too. Unknown and empty
                        // entries skip the decrement below.
                        switch (query) {
                            case "support_ai_search":
                                // Both local answers need a ROM version of at least 16.0; below
                                // that, false is reported without the second check mattering.
                                object.addProperty("support_ai_search", SdkUtils.getRomVersion() >= 16.0f && SdkUtils.supportsSysAISearch(mContext));
                                break;
                            case "dcs_support":
                                object.addProperty("dcs_support", SdkUtils.getRomVersion() >= 16.0f && SdkUtils.isServiceAvailable(mContext,"com.vivo.systemdata.SystemDataService"));
                                break;
                            default:
                                continue;
                        }
                        queryLength--;
                    }
                } catch (JsonParseException | IllegalStateException | NullPointerException | ClassCastException jsonParseException){
                    supportInfoCallback.onFailure(4010,"parse querySupportInfo error");
                    return;
                }
                if(queryLength >0){
                    // The full original query is sent, including entries already answered locally.
                    // Because addProperty replaces an existing key, the service's value wins for
                    // any key it returns.
                    String convert = getSystemDataOperInter().convert(querySupportInfo);
                    if(!TextUtils.isEmpty(convert)){
                        JsonObject asJsonObject = JsonParser.parseString(convert).getAsJsonObject();
                        asJsonObject.keySet().forEach(key ->{
                            object.addProperty(key, asJsonObject.get(key).getAsString());
                        });
                    }
                }

                DcsLog.debug(TAG,"querySupportInfo result = "+object);

                // An empty queryInfo array leaves queryLength at 0, skips the service and still
                // reports success with "{}".
                supportInfoCallback.onSuccess(object.toString());
            }
        });

    }

    public SessionRegistry getSystemDataListenInter() {
        if(mSystemDataListenInter ==null){
            throw new NullPointerException("SystemDataListenInter is null , must init first");
        }
        return mSystemDataListenInter;
    }

    public RemoteService getSystemDataOperInter() {
        if(mSystemDataOperInter ==null){
            throw new NullPointerException("SystemDataOperInter is null , must init first");
        }
        return mSystemDataOperInter;
    }

    public void init(Context context){

        if(context ==null){
            throw new NullPointerException("init  context is null");
        }

        if(isInit){
            DcsLog.debug(TAG,"init has inited");
            return;
        }

        // Holding the application context keeps the singleton from retaining an Activity.
        mContext = context.getApplicationContext();
        SdkUtils.initPackageName(mContext);

        // The connector implementation is chosen on each init, so a release followed by a new init
        // can switch between the two.
        if(SdkUtils.isServiceAvailable(mContext,"com.vivo.systemdata.SystemDataService")) {
            mSystemDataServerConnectOperInter = new SystemDataConnector();
        }else{
            mSystemDataServerConnectOperInter =new SearchConnectImpl();
        }
        mSystemDataServerConnectOperInter.init(mContext);
        mSystemDataOperInter = new SystemDataOperImpl(mContext,mSystemDataServerConnectOperInter);
        SystemDataListenImpl systemDataListenImpl = new SystemDataListenImpl(mSystemDataServerConnectOperInter);
        mSystemDataListenInter = systemDataListenImpl;
        // The same listen instance is both returned by getSystemDataListenInter and given to the
        // connector as its data registry.
        mSystemDataServerConnectOperInter.setDataRegistry(systemDataListenImpl);
        mSystemDataServerConnectOperInter.registerConnectListener(mSystemDataServerConnectListener);


        isInit = true;
    }

    public void registerConnectListener(ConnectCallback connectListener){
        if(connectListener ==null){
            throw new NullPointerException("SystemDataServerConnectListener is null");
        }
        synchronized (sLock_connect) {
            // Removing first keeps each listener in the list at most once and moves a
            // re-registered one to the end of the notification order.
            mServerConnectListeners.remove(connectListener);
            mServerConnectListeners.add(connectListener);
        }
    }


    /**
     * Releases the listen and operation objects before the connector they were built on, and logs
     * instead of failing when one is already null. Caller listeners in mServerConnectListeners are
     * kept across release.
     */
    public void release() {
        if(mSystemDataListenInter !=null) {
            mSystemDataListenInter.release();
            mSystemDataListenInter = null;
        } else {
            DcsLog.debug(TAG,"release mSystemDataListenInter is null");
        }

        if(mSystemDataOperInter !=null) {
            mSystemDataOperInter.release();
            mSystemDataOperInter = null;
        } else {
            DcsLog.debug(TAG,"release mSystemDataOperInter is null");
        }

        if(mSystemDataServerConnectOperInter !=null) {
            mSystemDataServerConnectOperInter.release();
            mSystemDataServerConnectOperInter = null;
        } else {
            DcsLog.debug(TAG,"release SystemDataServerConnectOperInter is null");
        }

        isInit =false;

    }

    public void unRegisterConnectListener(ConnectCallback connectListener) {
        if(connectListener ==null){
            throw new NullPointerException("SystemDataServerConnectListener is null");
        }
        synchronized (sLock_connect) {
            mServerConnectListeners.remove(connectListener);
        }
    }


}

/*
 * Collects static helpers for the SDK: serialising search data to JSON, reading metadata flags and
 * service availability from installed packages, caching this app's package name and a package
 * version code, and splitting numeric result codes into a thousands part and a remainder. The
 * version fields and packageName are process-wide static state, and the range check reads its
 * bounds from the route result held by the DataCache singleton.
 */
package app.dcs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.FtBuild;
import android.text.TextUtils;
import android.util.Pair;

import com.vivo.dcs.sdk.model.RouteResult;

import java.util.ArrayList;
import java.util.List;

import app.request.SearchData;
import app.request.SearchField;
import app.request.SearchItem;

import data.DataCache;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SdkUtils {
    
    private static final String TAG = "Utils";
    
    /**
     * Empty and -1 mean not yet loaded; loadPackageInfo fills both together.
     */
    private static String versionName = "";
    private static long versionCode = -1L;
    private static String packageName = "";
    
    /**
     * Builds an object with _packageName, type, source and a data array holding one object per
     * item: its _id plus one key per field, valued with the field's first token or an empty string
     * when it has none. A null item yields an empty object, and an exception stops filling but
     * still returns whatever was put before it.
     */
    public static String buildResultJson(SearchData item) {
        JSONObject result = new JSONObject();
        
        if (item != null) {
            try {
                result.put("_packageName", item.getPackageName());
                result.put("type", item.getType());
                result.put("source", item.getSource());
                JSONArray jsonArray = new JSONArray();
                
                if (item.getItems() != null) {
                    for (SearchItem searchItem : (ArrayList<SearchItem>) item.getItems()) {
                        JSONObject searchItemJson = new JSONObject();
                        searchItemJson.put("_id", searchItem.getItemId());
                        
                        if (searchItem.getElements() != null) {
                            for (SearchField field : (ArrayList<SearchField>) searchItem.getElements()) {
                                // Only the first token is kept, so a field with tokens a and b is
                                // written as a.
                                String value = field.getTokens().isEmpty() ? "" : (String) field.getTokens().get(0);
                                searchItemJson.put(field.getKey(), value);
                            }
                        }
                        
                        jsonArray.put(searchItemJson);
                    }
                }
                
                result.put("data", jsonArray);
                
            } catch (Exception e) {
                DcsLog.error(TAG, "buildResultJson error:" + e);
            }
        }
        
        return result.toString();
    }
    
    
    /**
     * Reads an integer metadata flag from the named package; a value of 1 or more means supported,
     * while a missing package or a missing metadata bundle gives false.
     */
    public static boolean supportsNewDonate(Context context) {
        int donateState = 0;
        
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo("com.vivo.aiengine", PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return false;
            }
            
            donateState = appInfo.metaData.getInt("support_data_center_donate_state", 0);
            DcsLog.debug(TAG, "supportNewDonate: state = " + donateState);
        } catch (PackageManager.NameNotFoundException e) {
            DcsLog.error(TAG, "supportNewDonate: package not found");
        }
        
        return donateState >= 1;
    }
    
    /**
     * A missing package or a null metadata bundle raises an exception on the next lines, which the
     * catch turns into false.
     */
    public static boolean supportsSysAISearch(Context context) {
        
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo("com.vivo.globalsearch", PackageManager.GET_META_DATA);
            
            return appInfo.metaData.getInt("support_ai_search", 0) >= 1;
        } catch (Exception e) {
            DcsLog.error(TAG, "supportSysAISearch exception : " + e);
            return false;
        }
    }
    
    /**
     * Maps 1 to add, 2 to qry, 3 to del and 4 to upd; any other value returns null.
     */
    public static String operationName(int operate) {
        String type = null;
        switch (operate) {
            case 1:
                type = "add";
                break;
            
            case 2:
                type = "qry";
                break;
            
            case 3:
                type = "del";
                break;
            
            case 4:
                type = "upd";
                break;
        }
        
        return type;
    }
    
    /**
     * The first successful load is cached for the process, so later calls return that value even
     * for a different packageName; a failed load leaves -1 and is retried on the next call.
     */
    public static long getVersionCode(Context context, String packageName) {
        if (versionCode < 0) {
            loadPackageInfo(context, packageName);
        }
        
        return versionCode;
    }
    
    /**
     * Setting the package makes the intent resolve only to services inside that package.
     */
    public static Intent createSystemDataIntent() {
        Intent systemIntent = new Intent("com.vivo.systemdata.SystemDataService");
        systemIntent.setPackage("com.vivo.globalsearch");
        return systemIntent;
    }
    
    public static String getPackageName() {
        return packageName;
    }
    
    public static float getRomVersion() {
        return FtBuild.getRomVersion();
    }
    
    public static int getFirstPart(int errorCode) {
        Pair<Integer, Integer> result = splitCode(errorCode);
        return result.first;
    }
    
    /**
     * Splits a code by integer division: 12345 gives (12, 345). Java truncates toward zero, so
     * -1500 gives (-1, -500).
     */
    public static Pair<Integer, Integer> splitCode(int code) {
        int firstPart = code / 1000;
        int secondPart = code % 1000;
        
        return new Pair<>(firstPart, secondPart);
    }
    
    /**
     * Keeps an existing non-empty name, so a value set through setPackageName survives later init
     * calls.
     */
    public static void initPackageName(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        
        DcsLog.debug(TAG, "setPackageName " + packageName);
    }
    
    /**
     * Synchronized so concurrent first calls load once; the inner check skips the lookup when
     * another thread has already filled both fields.
     */
    private static synchronized void loadPackageInfo(Context context, String packageName) {
        if (TextUtils.isEmpty(versionName) || versionCode < 0) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                versionName = info.versionName;
                versionCode = info.getLongVersionCode();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Returns true when at least one service in any package answers the action; any failure during
     * the query gives false.
     */
    public static boolean isServiceAvailable(Context context, String serviceAction) {
        boolean availableFlag = false;
        PackageManager pm;
        try {
            pm = context.getPackageManager();
            List<ResolveInfo> services = pm.queryIntentServices(new Intent(serviceAction), PackageManager.GET_RESOLVED_FILTER);
            availableFlag = (services.size() > 0);
        } catch (Exception e) {
            availableFlag = false;
        }
        
        return availableFlag;
    }
    
    /**
     * True when code lies between the cached route code and error code, both inclusive; with
     * bounds 1000 and 1999, 1500 passes and 2000 fails.
     */
    public static boolean isInRange(int code) {
        RouteResult dcsResult = DataCache.getInstance().getRouteResult();
        
        if (code < dcsResult.getRouteCode()) {
            return false;
        }
        
        return code <= dcsResult.getErrorCode();
        
    }
    
    /**
     * Keys use only the thousands part: routeCode 12345 with id a gives 12_a, and with a null or
     * empty id just 12.
     */
    public static String buildKey(int routeCode, String id) {
        if (TextUtils.isEmpty(id)) {
            return String.valueOf(splitCode(routeCode).first);
        } else {
            return splitCode(routeCode).first + "_" + id;
        }
    }
    
    public static void setPackageName(String modifyPackageName) {
        packageName = modifyPackageName;
    }
    
}

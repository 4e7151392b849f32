/*
 * Keeps the calendar's work-day and holiday schedule current by loading schedule text from the
 * network, from a unified configuration content provider or from a bundled asset, storing it in
 * the "holiday" preferences, and passing the parsed years, work days and free days to
 * Utils.setAccountPermissions. refreshTorteTorData uses the network path when
 * Utils.isCalendarPolicyEnabled is true and the configuration path otherwise. The network path
 * falls back to the configuration path when offline, on an empty reply or on unparsable JSON. The
 * configuration path falls back to the asset only when no version has been stored yet. The stored
 * "url" and "fileversion" values mark what has already been applied, and clearing them makes the
 * next refresh fetch again. Each public entry point collects diagnostic key/value pairs in one map
 * and reports them through VcdTracker at the end.
 */
package tortetor;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Xml;
import android.webkit.URLUtil;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.workfreeday.TorteTorProvider;

import app.util.StorageContextHolder;
import app.util.CalLog;
import app.util.MMKVUtils;
import app.util.UnifiedConfigUtil;
import app.util.NetUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.analytics.VcdTracker;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * All members are static, and the "holiday" preferences file is the state they share: the loaders
 * write it, while loadLocalData and applyHolidayData read it and clear its markers on bad data.
 */
public abstract class TorteTorUtil {
    // 从网络获取
    private static final int FROM_INTERNET = 1;
    // 统一配置平台获取
    private static final int FROM_UNIFIED = 2;
    // assets中获取
    private static final int FROM_ASSETS = 3;

    // 成功
    private static final int SUCCESS = 0;

    /**
     * Values 11 to 14 are placed under "code" in the bundle sent to the configuration provider's
     * reportEvent call, and SUCCESS (0) is used when a row's holiday text was stored.
     */
    private static final int UNIFIEDCONFIG_OPEN_FAILED = 11;
    private static final int UNIFIEDCONFIG_OPEN_FAILED_EXCEPTION = 12;
    private static final int UNIFIEDCONFIG_READ_FAILED_CURSOR_NULL = 13;
    private static final int UNIFIEDCONFIG_READ_FAILED_NO_HOLIDAY = 14;

    /**
     * Base authority of the schedule provider; refreshProviderCache appends "all" to it before
     * reloading the provider.
     */
    private static final Uri providerUri = Uri.parse("content://com.vivo.calendar.TorteTorProvider/");

    /**
     * Applies the already stored schedule without fetching anything, and reports through
     * reportParamsBatch2. Unlike applyHolidayData, it sends no update broadcast.
     */
    public static void loadLocalData(Context context) {
        CalLog.d("TorteTorUtil", "getTorteTorDataLocal");
        HashMap<String, String> infoMap = new HashMap<>();
        // Reads from device-protected storage, which Android makes available before the user first
        // unlocks the device; loadFromAssets and the configuration path write their data through
        // this same storage.
        SharedPreferences sp = MMKVUtils.getSharedPreferencesWithMode(StorageContextHolder.getInstance(context).getDeviceProtectedContext(), "holiday", 2);
        String link = sp.getString("url", "");
        int version = sp.getInt("version", 0);
        String holidayData = sp.getString("holiday", "");
        CalLog.d("TorteTorUtil", "TorteTorData : " + sp.getString("data_from", "") + "  holiday : " + holidayData);
        infoMap.put("sp_link", link);
        infoMap.put("sp_holiday", holidayData);
        ArrayList<String> workList = new ArrayList<>();
        ArrayList<String> freeList = new ArrayList<>();
        ArrayList<String> yearList = new ArrayList<>();
        // Each year block is cut at fixed offsets. The year runs from five characters past "year:"
        // up to the next comma. The work list starts ten characters past that comma and ends at
        // the next "}". The free list starts eleven characters past that brace and ends at the
        // following "}". For example, "year:2024," followed by a nine-character label and "a,b}"
        // gives year "2024" and work list [a, b].
        int yearPos = holidayData.indexOf("year:", 0);
        // The search for the next "year:" starts after the previous block's closing brace, so
        // several years accumulate in the same three lists.
        while (yearPos > 0) {
            int posSign = holidayData.indexOf(",", yearPos);
            yearList.add(holidayData.substring(yearPos + 5, posSign));
            int posSignNext = holidayData.indexOf("}", posSign);
            workList.addAll(Arrays.asList(holidayData.substring(posSign + 10, posSignNext).split(",")));
            int yearPosNext = holidayData.indexOf("}", posSignNext + 1);
            freeList.addAll(Arrays.asList(holidayData.substring(posSignNext + 11, yearPosNext).split(",")));
            yearPos = holidayData.indexOf("year:", yearPosNext);
        }
        // split always returns at least one element, so these lists stay empty only when no year
        // block was found. Clearing url and fileversion then makes the next network or
        // configuration refresh treat its data as unseen.
        if (workList.size() == 0 || freeList.size() == 0 || yearList.size() == 0) {
            infoMap.put("sp_data_result", "0");
            CalLog.warn("TorteTorUtil", "Error data, work:" + workList.size() + "free:" + freeList.size() + "year:" + yearList.size());
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("fileversion", "");
            editor.putString("url", "");
            editor.apply();
        } else {
            infoMap.put("sp_data_result", "1");
            // Data is accepted only when it covers the current calendar year; data that parses but
            // lacks this year has its markers cleared in the same way as bad data.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int currentYear = calendar.get(Calendar.YEAR);
            if (yearList.contains(String.valueOf(currentYear))) {
                infoMap.put("sp_year_result", "1");
                // The stored link is "" when the data came from the asset or the configuration
                // provider, and non-empty only after a network download.
                Utils.setAccountPermissions(link, version, workList, freeList, yearList);
            } else {
                // 打点
                infoMap.put("sp_year_result", "0");
                CalLog.warn("TorteTorUtil", "getTorteTorDataLocal Error data : " + currentYear);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("url", "");
                editor.putString("fileversion", "");
                editor.apply();
            }

        }
        // The map records the stored link, the raw text and whether parsing and the year check
        // passed.
        VcdTracker.getInstance(context.getApplicationContext()).reportParamsBatch2(infoMap);
    }

    /**
     * A single map travels through the whole fallback chain, so the one report sent at the end
     * shows every source that was tried.
     */
    public static void refreshTorteTorData(Context context) {
        CalLog.d("TorteTorUtil", "getTorteTorDataRemote");
        HashMap<String, String> infoMap = new HashMap<>();
        if (Utils.isCalendarPolicyEnabled(context)) {
            loadFromInternet(context, infoMap);
        } else {
            loadFromUnifiedConfig(context, infoMap);
        }
        // Because each loader overwrites "data_from", the reported value is the last source that
        // was tried, not necessarily the one that succeeded.
        VcdTracker.getInstance(context.getApplicationContext()).reportParamsBatch(infoMap);
    }

    /**
     * Returns the version parsed from holiday.xml, or 0 when the file is empty, cannot be read or
     * has no version. Callers treat 0 as failure when deciding whether to send a startup report.
     */
    private static int loadFromAssets(Context context, Map<String, String> infoMap) {
        CalLog.d("TorteTorUtil", "getTorteTorFromAssets");
        InputStream holidayFileStream = null;
        int version = 0;
        infoMap.put("data_from", String.valueOf(FROM_ASSETS));
        try {
            holidayFileStream = context.getAssets().open("holiday.xml");
            // available() is taken as the whole length of the asset, and the file is read into one
            // buffer of that size.
            int len = holidayFileStream.available();
            // The do-while(false) block lets the length check break out directly to the cleanup in
            // finally.
            do {
                // A length of zero or less, or one equal to Integer.MAX_VALUE, is treated as
                // unusable, and nothing is parsed or stored.
                if (len <= 0 || len == Integer.MAX_VALUE) {
                    CalLog.d("TorteTorUtil", "getTorteTorFromAssets,length = " + len);
                    infoMap.put("assets_result", "0");
                    break;
                }
                byte[] data = new byte[len];
                // Any positive read count goes on to parsing, and a single read call is relied on
                // to fill the buffer.
                if (holidayFileStream.read(data) > 0) {
                    HolidayData holidayData = parseHolidayXml(data);
                    SharedPreferences sp = MMKVUtils.getSharedPreferencesWithMode(StorageContextHolder.getInstance(context).getDeviceProtectedContext(), "holiday", 2);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("holiday", holidayData.getHoliday());
                    editor.putInt("version", holidayData.getVersion());
                    // The cleared fileversion and url can never match a later configuration file
                    // version or download link, so either source can replace the asset data.
                    editor.putString("fileversion", "");
                    editor.putString("url", "");
                    editor.putString("data_from", String.valueOf(FROM_ASSETS));
                    editor.apply();
                    version = holidayData.getVersion();
                    infoMap.put("assets_holiday_data", holidayData.getHoliday());
                    // The link is null because asset data has none; applyHolidayData then
                    // validates the text and applies it.
                    applyHolidayData(context, sp, null, holidayData.getVersion(), holidayData.getHoliday(), infoMap);
                }
            } while(false);
        } catch (IOException e) {
            CalLog.d("TorteTorUtil", "getTorteTorFromAssets,IOException,e = " + e.getMessage());
            infoMap.put("assets_exception", e.getMessage());
        } finally {
            try {
                if (holidayFileStream != null) {
                    holidayFileStream.close();
                }
            } catch (IOException e) {
                CalLog.d("TorteTorUtil", "getTorteTorFromAssets,finally,e = " + e.getMessage());
            }
        }
        // The value stays 0 if an IOException occurred or the read returned nothing.
        return version;
    }

    /**
     * Performs the network request and, when needed, the download on the calling thread.
     */
    private static void loadFromInternet(Context context, Map<String, String> infoMap) {
        CalLog.d("TorteTorUtil", "getTorteTorFromInternet");
        infoMap.put("data_from", String.valueOf(FROM_INTERNET));
        final String holidayUrl = "https://holiday.example/workday/getInfo";
        // When there is no connection, the method moves straight to the configuration provider.
        if (!NetUtils.isNetworkConnected(context.getApplicationContext())) {
            infoMap.put("internet_connect", "0");
            loadFromUnifiedConfig(context, infoMap);
            CalLog.d("TorteTorUtil", "no network connected");
        } else {
            SharedPreferences sp = MMKVUtils.getSharedPreferencesWithMode(StorageContextHolder.getInstance(context.getApplicationContext()).getDeviceProtectedContext(), "holiday", 2);
            String url = "";
            // key_forced_update_holiday defaults to true. Until a download or a configuration read
            // sets it false, url stays "" and the stored link is ignored. Once the flag is false,
            // a missing stored link reads as "null".
            if (!sp.getBoolean("key_forced_update_holiday", true)) {
                url = sp.getString("url", "null");
            }
            infoMap.put("internet_sp_link", url);
            // The reply is expected to be JSON holding a code and a data object with the schedule
            // file's link.
            String urlData = NetUtils.fetchRemoteData(context.getApplicationContext(), holidayUrl);
            infoMap.put("internet_remote_data", urlData);
            // The stored integer version is used here only so that downloadHolidayData can tell
            // whether anything was stored before (0 means nothing was).
            int xmlVer = sp.getInt("version", 0);
            // An empty reply is recorded as remote_link_result "1", and the configuration provider
            // is tried instead.
            if (TextUtils.isEmpty(urlData)) {
                CalLog.d("TorteTorUtil", "urlData is null or empty");
                infoMap.put("remote_link_result", "1");
                loadFromUnifiedConfig(context, infoMap);
            } else {
                try {
                    JSONObject object = new JSONObject(urlData);
                    int updateStatus = 0;
                    String linkUrl = null;
                    if (JSONObject.NULL.equals(object)) {
                        CalLog.d("TorteTorUtil", "JSONObject is null");
                        infoMap.put("remote_link_result", "2");
                        return;
                    }
                    // Only a reply whose code is "0" can set updateStatus. Any other code leaves
                    // it at 0, and the method ends without downloading and without falling back.
                    if ("0".equals(object.optString("code"))) {
                        JSONObject data = object.optJSONObject("data");
                        // A reply without a data object ends the method without falling back.
                        if (data == null) {
                            CalLog.d("TorteTorUtil", "url is null");
                            infoMap.put("remote_link_result", "3");
                            return;
                        }
                        linkUrl = data.optString("url");
                        infoMap.put("internet_remote_link", linkUrl);
                        // An unchanged link normally means the data is current, so the method
                        // returns. If Utils.isUidInList rejects the current year, the same link is
                        // downloaded again.
                        if (linkUrl.equals(url)) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            int currentYear = calendar.get(Calendar.YEAR);
                            if (Utils.isUidInList(currentYear)) {
                                CalLog.d("TorteTorUtil", "url is not change, no need to update");
                                return;
                            } else {
                                CalLog.d("TorteTorUtil", "url is not change, but data is error!");
                                updateStatus = 1;
                            }
                        } else if (URLUtil.isValidUrl(linkUrl)) {
                            updateStatus = 1;
                        }
                    }
                    infoMap.put("internet_need_update", updateStatus == 1 ? "1" : "0");
                    if (updateStatus == 1) {
                        // 下载日历
                        boolean result = downloadHolidayData(context, linkUrl, xmlVer, infoMap);
                        if (result) {
                            infoMap.put("internet_result", "1");
                            // The values are read back from sp and then parsed and applied; this
                            // also sends the update broadcast when the year check passes.
                            applyHolidayData(context, sp, sp.getString("url", ""), sp.getInt("version", 0), sp.getString("holiday", ""), infoMap);
                            // The provider is reloaded after the new data has been applied, so
                            // queries through it see the update.
                            refreshProviderCache(context);
                        } else {
                            infoMap.put("internet_result", "0");
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON triggers a startup report and falls back to
                    // the configuration provider.
                    CalLog.error("TorteTorUtil", "parse json occur an error, the error is: ", e);
                    ((CalendarApplication) context.getApplicationContext()).getLazyHelper().getReporter().reportStartup("10009_1_2", "");
                    infoMap.put("internet_exception", e.getMessage());
                    loadFromUnifiedConfig(context, infoMap);
                }
            }
        }
    }

    /**
     * Acquires the configuration provider, queries its "calendar" rows, stores the first row whose
     * file version is new, and sends a reportEvent call carrying the final result code when the
     * client was acquired.
     */
    private static void loadFromUnifiedConfig(Context context, Map<String, String> infoMap) {
        infoMap.put("data_from", String.valueOf(FROM_UNIFIED));
        Cursor cursor = null;
        // TODO 可合并重复代码
        CalLog.d("TorteTorUtil", "getTorteTorFromUnifiedConfig");
        // The markers are read through the given context, while new rows are written through the
        // device-protected context further down.
        SharedPreferences sp = MMKVUtils.getSharedPreferencesWithMode(context, "holiday", 2);
        String xmlVer = "";
        // As in loadFromInternet, the stored file version is ignored while the forced-update flag
        // is still true, so no row will match it.
        if (!sp.getBoolean("key_forced_update_holiday", true)) {
            xmlVer = sp.getString("fileversion", "");
        }
        infoMap.put("sp_file_version", xmlVer);
        // A versionCode of 0 means nothing has been stored yet. It enables the asset fallback on
        // every failure path and disables row skipping.
        int version = sp.getInt("version", 0);
        final int versionCode = version;
        int result = 0;
        String url = "content://com.vivo.abe.unifiedconfig.provider/configs";
        ContentProviderClient contentProviderClient = null;
        // The bundle is built now, gets "id" and "code" later, and is sent in finally.
        Bundle bundle = new Bundle();
        bundle.putString("moduleName", "Calendar");
        bundle.putString("type", "1");
        bundle.putString("identifier", "calendar");
        bundle.putString("version", versionCode + "");
        try {
            // An unstable client means that if the provider's process dies, the calling process is
            // not killed along with it.
            contentProviderClient = context.getContentResolver()
                    .acquireUnstableContentProviderClient(Uri.parse(url));
            if (contentProviderClient == null) {
                result = UNIFIEDCONFIG_OPEN_FAILED;
                CalLog.d("TorteTorUtil", "acquireUnstableContentProviderClient is null!");
                if (versionCode == 0) {
                    result = loadFromAssets(context, infoMap) == 0 ? UNIFIEDCONFIG_OPEN_FAILED : UNIFIEDCONFIG_OPEN_FAILED;
                }
                // finally still runs after this return, but with a null client no reportEvent call
                // is made.
                return;
            }
            try {
                cursor = UnifiedConfigUtil.queryUnifiedConfig(context, "calendar");
                // The result code set here is what finally reports, because the return skips the
                // rest.
                if (cursor == null) {
                    result = UNIFIEDCONFIG_OPEN_FAILED_EXCEPTION;
                    CalLog.d("TorteTorUtil", "cursor is null, lock failed, next checking for update!");
                    infoMap.put("config_error_cursor_null", "0");
                    if (versionCode == 0) {
                        int holidayDataRead = loadFromAssets(context, infoMap);
                        if (holidayDataRead == 0) {
                            ((CalendarApplication) context.getApplicationContext()).getLazyHelper().getReporter().reportStartup("10009_1_2", "");
                        }
                    }
                    return;
                }
                // Positions the cursor on the first row before the row loop and the isAfterLast
                // check.
                cursor.moveToFirst();
                final int count = cursor.getCount();
                if (count > 0) {
                    int id = 0;
                    boolean needUpdate = false;
                    while (!cursor.isAfterLast()) {
                        id = cursor.getInt(0);
                        String fileVer = cursor.getString(cursor.getColumnIndexOrThrow("fileversion"));
                        infoMap.put("config_file_version", fileVer);
                        CalLog.e("TorteTorUtil", "xmlVersion: " + xmlVer + ", fileVersion: " + fileVer);
                        // Rows are skipped only when their file version equals the stored one and
                        // a version exists. For example, a stored "5" with rows "5" and "6"
                        // handles row "6", while with versionCode 0 the first row is always taken.
                        if (TextUtils.equals(xmlVer, fileVer) && versionCode != 0) {
                            // this file version is already stored, check the next row
                            cursor.moveToNext();
                            continue;
                        }
                        // The raw file bytes go through the same parser as the asset and the
                        // download.
                        byte[] fileContent = cursor.getBlob(cursor.getColumnIndexOrThrow("filecontent"));
                        if (fileContent == null) {
                            result = UNIFIEDCONFIG_READ_FAILED_NO_HOLIDAY;
                        }
                        HolidayData holidayData = parseHolidayXml(fileContent);
                        // From here sp refers to device-protected storage, so the later apply call
                        // reads the values just written there.
                        sp = MMKVUtils.getSharedPreferencesWithMode(
                            StorageContextHolder.getInstance(context).getDeviceProtectedContext(),
                            "holiday", 2);
                        SharedPreferences.Editor editor = sp.edit();
                        String holidayData2 = holidayData.getHoliday();
                        infoMap.put("config_holiday_data", holidayData2);
                        // Empty holiday text sets code 14, stores nothing and leaves needUpdate
                        // false.
                        if (TextUtils.isEmpty(holidayData2)) {
                            CalLog.e("TorteTorUtil", "FromUnifiedConfig analysisHolidayXml no data");
                            infoMap.put("config_error_no_holiday", "0");
                            result = UNIFIEDCONFIG_READ_FAILED_NO_HOLIDAY;
                        } else {
                            editor.putString("holiday", holidayData2);
                            editor.putInt("version", holidayData.getVersion());
                            editor.putString("fileversion", fileVer);
                            editor.putString("url", "");
                            editor.putString("data_from", String.valueOf(FROM_UNIFIED));
                            // Clearing the forced flag makes later refreshes compare against the
                            // stored url and file version.
                            editor.putBoolean("key_forced_update_holiday", false);
                            editor.apply();
                            result = SUCCESS;
                            needUpdate = true;
                        }
                        // only the first row with a new file version is handled
                        break;
                    }
                    // Reports the id of the last row examined, if it is non-zero.
                    if (id != 0) {
                        bundle.putString("id", id + "");
                    }
                    infoMap.put("config_need_update", needUpdate ? "1" : "0");
                    if (needUpdate) {
                        // An empty link is passed because configuration data carries no download
                        // link.
                        applyHolidayData(context, sp, "", sp.getInt("version", 0), sp.getString("holiday", ""), infoMap);
                    }
                } else {
                    CalLog.d("TorteTorUtil", "no UnifiedConfig data!");
                    infoMap.put("config_error_cursor", "0");
                    // An empty cursor falls back to the asset only when nothing has been stored
                    // yet.
                    if (versionCode == 0) {
                        int holidayDataRead = loadFromAssets(context, infoMap);
                        if (holidayDataRead == 0) {
                            result = UNIFIEDCONFIG_READ_FAILED_CURSOR_NULL;
                            ((CalendarApplication) context.getApplicationContext()).getLazyHelper().getReporter().reportStartup("10009_1_3", "");
                        }
                    }
                    result = UNIFIEDCONFIG_READ_FAILED_CURSOR_NULL;
                }
            } catch (Exception e2) {
                // Any failure while querying or reading rows is reported as code 12, with the same
                // asset fallback.
                result = UNIFIEDCONFIG_OPEN_FAILED_EXCEPTION;
                CalLog.error("TorteTorUtil", "open database error! exception is ", e2);
                infoMap.put("config_exception", e2.getMessage());
                if (versionCode == 0) {
                    int holidayDataRead = loadFromAssets(context, infoMap);
                    if (holidayDataRead == 0) {
                        ((CalendarApplication) context.getApplicationContext()).getLazyHelper().getReporter().reportStartup("10009_1_1", e2.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // A failure while acquiring the client sets code 11; the client is then null, so this
            // code is not sent to the provider.
            result = UNIFIEDCONFIG_OPEN_FAILED;
            CalLog.e("TorteTorUtil", "acquireUnstableContentProviderClient error : " + e.getMessage());
            if (versionCode == 0) {
                loadFromAssets(context, infoMap);
            }
        } finally {
            // The cursor is closed before the client that served it.
            if (cursor != null) {
                cursor.close();
            }
            if (contentProviderClient != null) {
                // The code sent is whichever result was set last on the path taken.
                bundle.putInt("code", result);
                try {
                    contentProviderClient.call("reportEvent", null, bundle);
                } catch (RemoteException e) {
                    CalLog.d("TorteTorUtil", "ContentProvider call RemoteException" + e.getMessage());
                }
                contentProviderClient.close();
            }
        }
    }

    /**
     * Validates holiday text with the same fixed-offset parsing as loadLocalData, applies it and
     * broadcasts the change. It reports nothing itself and only adds its keys to the caller's map.
     */
    private static void applyHolidayData(Context context, SharedPreferences sp, String url, int version, String holidayData, Map<String, String> infoMap) {
        ArrayList<String> workList = new ArrayList<>();
        ArrayList<String> freeList = new ArrayList<>();
        ArrayList<String> yearList = new ArrayList<>();
        infoMap.put("get_holiday", holidayData);
        int yearPos = holidayData.indexOf("year:", 0);
        while (yearPos > 0) {
            int posSign = holidayData.indexOf(",", yearPos);
            yearList.add(holidayData.substring(yearPos + 5, posSign));
            int posSignNext = holidayData.indexOf("}", posSign);
            workList.addAll(Arrays.asList(holidayData.substring(posSign + 10, posSignNext).split(",")));
            int yearPosNext = holidayData.indexOf("}", posSignNext + 1);
            freeList.addAll(Arrays.asList(holidayData.substring(posSignNext + 11, yearPosNext).split(",")));
            yearPos = holidayData.indexOf("year:", yearPosNext);
        }
        // On bad data, the markers in the passed preferences are cleared so that the next refresh
        // fetches again.
        if (workList.size() == 0 || freeList.size() == 0 || yearList.size() == 0) {
            CalLog.warn("TorteTorUtil", "Error data, work:" + workList.size() + "free:" + freeList.size() + "year:" + yearList.size());
            infoMap.put("sp_data_result", "0");
            // 打点
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("url", "");
            editor.putString("fileversion", "");
            editor.apply();
            return;
        } else {
            infoMap.put("sp_data_result", "1");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int currentYear = calendar.get(Calendar.YEAR);
            // The update broadcast is sent only after Utils.setAccountPermissions has received
            // data covering the current year.
            if (yearList.contains(String.valueOf(currentYear))) {
                infoMap.put("sp_year_result", "1");
                Utils.setAccountPermissions(url, version, workList, freeList, yearList);
                sendHolidayUpdateBroadcast(context);
            } else {
                // 打点
                infoMap.put("sp_year_result", "0");
                CalLog.warn("TorteTorUtil", "getHoliday Error data : " + currentYear);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("url", "");
                editor.putString("fileversion", "");
                editor.apply();
            } 
        }
    }

    private static void sendHolidayUpdateBroadcast(Context context) {
        final Intent intent = new Intent("com.vivo.action.calendar.UPDATE_HOLIDAY_ARRANGEMENT");
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Downloads and stores a schedule file. version is the previously stored version, used only to
     * choose whether an empty download triggers a startup report.
     */
    private static boolean downloadHolidayData(Context context, String url, int version, Map<String, String> infoMap) {
        String xmlData = NetUtils.fetchRemoteData(context.getApplicationContext(), url);
        infoMap.put("internet_work_free_data", xmlData);
        if (!TextUtils.isEmpty(xmlData)) {
            // getBytes uses the platform default charset, while the parser reads the bytes as
            // UTF-8.
            HolidayData holidayData = parseHolidayXml(xmlData.getBytes());
            SharedPreferences sp = MMKVUtils.getSharedPreferencesWithMode(context, "holiday", 2);
            SharedPreferences.Editor editor = sp.edit();
            String holiday = holidayData.getHoliday();
            infoMap.put("internet_holiday_data", holiday);
            // When no holiday text is found, nothing is written and false is returned.
            if (TextUtils.isEmpty(holiday)) {
                CalLog.e("TorteTorUtil", "analysisHolidayXml no data");
                return false;
            }
            editor.putString("holiday", holiday);
            // Storing the link lets loadFromInternet skip the download next time while the link
            // stays the same.
            editor.putString("url", url);
            editor.putString("fileversion", "");
            editor.putInt("version", holidayData.getVersion());
            editor.putString("data_from", String.valueOf(FROM_INTERNET));
            editor.putBoolean("key_forced_update_holiday", false);
            editor.apply();
            return true;
        } else {
            CalLog.d("TorteTorUtil", "the remote url return no data");
            // A startup report is sent only when nothing had been stored before this attempt.
            if (version == 0) {
                ((CalendarApplication) context.getApplicationContext()).getLazyHelper().getReporter().reportStartup("10009_1_3", "");
            }
            return false;
        }
    }

    /**
     * Returns whatever was found before the document ended or an error occurred. For example, an
     * "int" element whose first attribute is "version" and whose second is "7" sets version 7, and
     * a "string" element whose first attribute is "holiday" supplies the holiday text.
     */
    private static HolidayData parseHolidayXml(byte[] fileContent) {
        final HolidayData holidayData = new HolidayData();
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(fileContent);
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(bis, "utf-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("string".equals(parser.getName())) {
                            // Only the first attribute is compared, so the element's attribute
                            // order matters.
                            if (TextUtils.equals(parser.getAttributeValue(0), "holiday")) {
                                holidayData.setHoliday(parser.nextText());
                            }
                        } else if ("int".equals(parser.getName()) && parser.getAttributeCount() > 1) {
                            if (TextUtils.equals(parser.getAttributeValue(0), "version")) {
                                holidayData.setVersion(Integer.parseInt(parser.getAttributeValue(1)));
                            }
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            CalLog.e("TorteTorUtil", "analysisHolidayXml error:" + e.getMessage());
        }
        return holidayData;
    }

    /**
     * 刷新contentProvider缓存
     * @param context
     */
    private static void refreshProviderCache(Context context) {
        // Uses the device-protected context so that it reaches the same storage area the schedule
        // data is written to.
        final Context protectedContext = StorageContextHolder.getInstance(context.getApplicationContext()).getDeviceProtectedContext(); 
        Uri uri = Uri.withAppendedPath(providerUri , "all");
        ContentProviderClient contentProviderClient = protectedContext.getContentResolver()
                .acquireContentProviderClient(uri);
        if (contentProviderClient != null) {
            // getLocalContentProvider returns a non-null object only when the provider runs in
            // this process, and the cast assumes it is a TorteTorProvider.
            TorteTorProvider provider = (TorteTorProvider) contentProviderClient.getLocalContentProvider();
            if (provider != null) {
                provider.reload();
                // Notifies observers of the "all" uri so they query the reloaded data again.
                protectedContext.getContentResolver().notifyChange(uri, null);
            }
            // The client is released whether or not a local provider was found.
            contentProviderClient.close();
        }
    }
}

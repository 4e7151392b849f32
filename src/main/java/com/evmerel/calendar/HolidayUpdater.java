/*
 * Keeps a local holiday table and a do-not-disturb list in step with remote data for the device's
 * region. startUpdate runs an UpdateTask on a shared executor. Its background step maps the region
 * code to an area name, binds holidayPrefs to that area, and then chooses a path: an HTTP fetch
 * (fetchHolidays) when Utils.isCalendarPolicyEnabled is true, otherwise a unified config cursor
 * (syncFromUnifiedConfig). Both paths end in saveHolidayData, which rewrites the area's rows
 * inside one database transaction and applies its staged preference values only when the whole
 * payload parses. A static flag makes startUpdate ignore calls while a task is running, and the
 * listener hears the result on the main thread.
 */
package com.evmerel.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evmerel.calendar.db.HolidayDBOpenHelper;
import com.evmerel.calendar.disturb.bean.DisturbName;
import com.evmerel.calendar.holiday.HolidayCacheTask;
import com.evmerel.calendar.holiday.HolidayDao;
import com.google.gson.Gson;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import calendar.util.CalendarHelper;
import config.RemoteConfig;
import app.callback2.DefaultHost;
import app.threading.HolidayExecutor;
import app.util.CalLog;
import app.util.MMKVUtils;
import app.util.NetUtils;
import app.util.ConfigUtils;
import app.util.UnifiedConfigUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidayUpdater
{
  private Context context;

  /**
   * Per-area store, left null until doUpdate assigns it; needsUpdate and saveHolidayData do
   * nothing useful while it is null.
   */
  private SharedPreferences holidayPrefs = null;
  /**
   * Holds "disturb_link" (the URL of the last saved disturb list) and the saved disturb sets.
   */
  private SharedPreferences disturbPrefs;
  private HolidayDBOpenHelper holidayDbHelper;
  private HolidayUpdater.HolidayUpdateListener listener;
  private Gson gson;
  /**
   * Reused by every saveDisturbList call, which clears both sets before refilling them.
   */
  private HashSet disturbNames = new HashSet();
  private HashSet disturbAppNames = new HashSet();
  /**
   * Static, so it is shared by all instances. onPreExecute sets it and onUpdateResult clears it.
   */
  private static boolean updating = false;

  public HolidayUpdater(Context context) {
    this.context = context;
    this.holidayDbHelper = HolidayDBOpenHelper.getInstance(context);
    this.disturbPrefs = PreferenceHelper.getPreferences(context);
    this.gson = new Gson();
  }

  /**
   * data is the holiday payload itself; its "disturb_config" value is treated as the URL of a
   * disturb list. The list is downloaded only when that URL differs from the stored
   * "disturb_link". saveDisturbList stores the URL after a successful save, so an unchanged link
   * is not fetched again.
   */
  private void applyDisturbConfig(String data)
  {
    try {
      JSONObject jsonObjext = new JSONObject(data);
      if (JSONObject.NULL.equals(jsonObjext)) {
        return;
      }
      if (disturbPrefs != null) {
        String disturbLink = disturbPrefs.getString("disturb_link", "");
        String disturbJSON = jsonObjext.optString("disturb_config");
        CalLog.debug("HolidayOnline", "disturbLink=" + disturbLink + ", disturbJSON=" + 
          (TextUtils.isEmpty(disturbJSON) ? "null" : disturbJSON));
        // optString returns "" rather than null for a missing key, so an absent key with an empty
        // stored link compares equal and no fetch happens.
        if ((disturbJSON != null) && (!disturbLink.equals(disturbJSON))) {
          String json = NetUtils.fetchRemoteData(context, disturbJSON);
          if (!TextUtils.isEmpty(json)) {
            saveDisturbList(json, disturbJSON);
          }
        } else {
          CalLog.debug("HolidayOnline", "disturb list is same as reponsed");
        }
      }
      return;
    }
    catch (JSONException e) {
      CalLog.error("HolidayOnline", "fail to update disturb, exception is ", e); }
  }

  /**
   * The URL is the builder prefix plus query pairs, e.g.
   * "...holiday?country=india&dataVer=0&countrycode=XX". areaCode is not sent; it is only passed
   * through to saveHolidayData. Returns true whenever the server reports "200" with a resList
   * whose trimmed dataVer differs from versionServer, even if the second download comes back
   * empty.
   */
  private boolean fetchHolidays(String urlString, String areaName, String versionServer, String countryCode, String areaCode)
  {
    String url = urlString + "country=" + areaName + "&dataVer=" + versionServer + "&countrycode=" + countryCode;
    String data = NetUtils.fetchRemoteData(context, url);
    if ((data == null) || ("".equals(data)))
    {
      return false;
    }

    try {
      JSONObject jsonObjext = new JSONObject(data);
      if (JSONObject.NULL.equals(jsonObjext)) {
        return false;
      }
      if ("200".equals(jsonObjext.optString("stat"))) {
        JSONObject resList = jsonObjext.optJSONObject("resList");
        if (resList != null) {
          String resVersion = resList.optString("dataVer");
          String trimResVersion = resVersion.trim();
          // With versionServer forced to "0" by doUpdate, any server version other than "0" leads
          // to a download.
          if (trimResVersion.equals(versionServer)) {
            CalLog.debug("HolidayOnline", "dataVer requested is same as reponsed");
            return false;
          }
          // The first response only carries metadata; the actual holiday JSON is fetched from
          // resList's "url".
          data = NetUtils.fetchRemoteData(context, resList.optString("url"));
          if ((data != null) && (!"".equals(data)) && (!"".equals(trimResVersion)))
          {
            // lastUpdateTime is recorded before parsing, so a payload that saveHolidayData rejects
            // still delays the next non-forced update by a day.
            holidayPrefs.edit().putLong("lastUpdateTime", System.currentTimeMillis()).apply();
            saveHolidayData(trimResVersion, data, areaName, areaCode, "");
            applyDisturbConfig(data);
          }
          CalLog.debug("HolidayOnline", "update holiday..");
          return true;
        }
      } else {
        CalLog.debug("HolidayOnline", "not update holiday,msg " + jsonObjext.optString("msg"));
      }
    } catch (JSONException e) {
      CalLog.error("HolidayOnline", "fail to update holiday, exception is ", e);
    }
    return false;
  }

  /**
   * Returns "" for any code not listed, including null, because each comparison calls equals on
   * the literal. isSupportedCountry and doUpdate rely on that empty result.
   */
  public static String getCountryName(String areaCode) {
    String areaName = "";
    if ("IN".equals(areaCode)) {
      areaName = "india";
    } else if ("ID".equals(areaCode)) {
      areaName = "Indonesia";
    } else if ("VN".equals(areaCode)) {
      areaName = "Vietnam";
    } else if ("TH".equals(areaCode)) {
      areaName = "Thailand";
    } else if ("MM".equals(areaCode)) {
      areaName = "Myanmar";
    } else if ("MY".equals(areaCode)) {
      areaName = "Malaysia";
    } else if ("PH".equals(areaCode)) {
      areaName = "Philippines";
    } else if ("SG".equals(areaCode)) {
      areaName = "Singapore";
    } else if ("LA".equals(areaCode)) {
      areaName = "Laos";
    } else if ("KH".equals(areaCode)) {
      areaName = "Cambodia";
    } else if ("TW".equals(areaCode)) {
      areaName = "Taiwan";
    } else if ("MO".equals(areaCode)) {
      areaName = "Macao";
    } else if ("HK".equals(areaCode)) {
      areaName = "HongKong";
    } else if ("BD".equals(areaCode)) {
      areaName = "Bengal";
    } else if ("NP".equals(areaCode)) {
      areaName = "Nepal";
    } else if ("LK".equals(areaCode)) {
      areaName = "SriLanka";
    } else if ("PK".equals(areaCode)) {
      areaName = "Pakistan";
    } else if ("RU".equals(areaCode)) {
      areaName = "Russia";
    } else if ("CH".equals(areaCode)) {
      areaName = "Switzerland";
    } else if ("N".equals(areaCode)) {
      areaName = "MainlandChina";
    } else if ("AU".equals(areaCode)) {
      areaName = "Australia";
    } else if ("AE".equals(areaCode)) {
      areaName = "UnitedArabEmirates";
    } else if ("KZ".equals(areaCode)) {
      areaName = "Kazakhstan";
    } else if ("EG".equals(areaCode)) {
      areaName = "Egypt";
    } else if ("UA".equals(areaCode)) {
      areaName = "Ukraine";
    } else if ("KE".equals(areaCode)) {
      areaName = "Kenya";
    } else if ("MA".equals(areaCode)) {
      areaName = "Morocco";
    } else if ("PL".equals(areaCode)) {
      areaName = "Poland";
    } else if ("NG".equals(areaCode)) {
      areaName = "Nigeria";
    } else if ("SA".equals(areaCode)) {
      areaName = "SaudiArabia";
    } else if ("JO".equals(areaCode)) {
      areaName = "Jordan";
    } else if ("ZA".equals(areaCode)) {
      areaName = "SouthAfrica";
    } else if ("TR".equals(areaCode)) {
      areaName = "Turkey";
    } else if ("UZ".equals(areaCode)) {
      areaName = "Uzbekistan";
    } else if ("TZ".equals(areaCode)) {
      areaName = "Tanzania";
    } else if ("LB".equals(areaCode)) {
      areaName = "Lebanon";
    } else if ("UK".equals(areaCode)) {
      areaName = "UnitedKingdom";
    } else if ("CZ".equals(areaCode)) {
      areaName = "CzechRepublic";
    } else if ("DE".equals(areaCode)) {
      areaName = "Germany";
    } else if ("ES".equals(areaCode)) {
      areaName = "Spain";
    } else if ("FR".equals(areaCode)) {
      areaName = "France";
    } else if ("IT".equals(areaCode)) {
      areaName = "Italy";
    } else if ("CO".equals(areaCode)) {
      areaName = "Colombia";
    } else if ("GH".equals(areaCode)) {
      areaName = "Ghana";
    } else if ("CI".equals(areaCode)) {
      areaName = "IvoryCoast";
    } else if ("RS".equals(areaCode)) {
      areaName = "Serbia";
    } else if ("YE".equals(areaCode)) {
      areaName = "Yemen";
    } else if ("BT".equals(areaCode)) {
      areaName = "Bhutan";
    } else if ("QA".equals(areaCode)) {
      areaName = "Qatar";
    } else if ("IQ".equals(areaCode)) {
      areaName = "Iraq";
    } else if ("KW".equals(areaCode)) {
      areaName = "Kuwait";
    } else if ("BH".equals(areaCode)) {
      areaName = "Bahrain";
    } else if ("BN".equals(areaCode)) {
      areaName = "Brunei";
    } else if ("OM".equals(areaCode)) {
      areaName = "Oman";
    } else if ("BY".equals(areaCode)) {
      areaName = "Belarus";
    } else if ("AO".equals(areaCode)) {
      areaName = "Angola";
    } else if ("TN".equals(areaCode)) {
      areaName = "Tunisia";
    }
    return areaName;
  }

  public static String buildHolidayUrl() {
    String holidayHost = ConfigUtils.getPropertyOrDefault("com.evmerel.calendar.holiday.host", "");
    if (!"".equals(holidayHost)) {
      return String.format("%s/clientReq/holiday/holiday?", new Object[] { holidayHost });
    }
    String calendarDomain = RemoteConfig.getInstance().getString("calendar_subscribe_key", DefaultHost.getHost());
    return String.format("https://%s/clientReq/holiday/holiday?", new Object[] { calendarDomain });
  }

  // Imports holiday data delivered through the unified config provider when its file version differs.
  private boolean syncFromUnifiedConfig() {
    Cursor cursor = null;
    boolean isUpdated = false;
    try {
      // Any exception during the query or import is logged and the method reports false. The
      // finally block closes the cursor on every path.
      cursor = UnifiedConfigUtil.queryUnifiedConfig(context, "calendar_holiday");
      if (cursor != null) {
        String codeCountry = CalendarHelper.getNarrowWeekdayPattern();
        String currentCountryName = getCountryName(codeCountry);
        // The stored fileVersion is read through this store. saveHolidayData writes fileVersion to
        // holidayPrefs, which doUpdate obtains through a different MMKVUtils call.
        SharedPreferences preferences = MMKVUtils.getSharedPreferencesWithMode(context, currentCountryName, 1);
        String xmlVersion = preferences.getString("fileVersion", "");
        cursor.moveToFirst();
        if (cursor.getCount() <= 0) return isUpdated;
        while (!cursor.isAfterLast()) {
          String fileVersion = cursor.getString(cursor.getColumnIndexOrThrow("fileversion"));
          CalLog.error("HolidayOnline", "xmlVersion: " + xmlVersion + ", fileVersion: " + fileVersion);
          // The first row whose fileversion differs from the stored one is imported and ends the
          // scan. Rows equal to the stored version are skipped. An empty holidayVersion is passed,
          // so "version_server" becomes "".
          if (!TextUtils.equals(xmlVersion, fileVersion)) {
            byte[] fileContents = cursor.getBlob(cursor.getColumnIndexOrThrow("filecontent"));
            String jsonData = Utils.bytesToString(fileContents);
            saveHolidayData("", jsonData, currentCountryName, codeCountry, fileVersion);
            return true;
          }
          cursor.moveToNext();
        }
        return isUpdated;
      }
    } catch (Exception e) {
      CalLog.error("HolidayOnline", "getDataFromUnifiedConfigError", e);
    } finally {
      if (cursor != null) cursor.close();
    }
    return isUpdated;
  }

  public static boolean isSupportedCountry(String areaCode) {
    return !TextUtils.isEmpty(getCountryName(areaCode));
  }

  /**
   * Returns true when no disturb link has been saved yet, when no positive lastUpdateTime exists
   * (the default is -1), or when more than 86400000 ms have passed. Example: last 1000 and now
   * 86401001 gives 86400001, which counts as due. Returns false when holidayPrefs is null.
   */
  private boolean needsUpdate()
  {
    if (holidayPrefs != null) {
      if (TextUtils.isEmpty(disturbPrefs.getString("disturb_link", "")))
      {
        return true;
      }

      long lastUpdateTime = holidayPrefs.getLong("lastUpdateTime", -1L);
      CalLog.debug("HolidayOnline", "lastUpdateTime " + lastUpdateTime);
      if (lastUpdateTime > 0L) {
        CalendarTime nowTime = new CalendarTime();
        nowTime.setNow();
        long nowTruncatedTime = nowTime.getMillisTruncated();
        // Update again only after more than one day has passed.
        if (nowTruncatedTime - lastUpdateTime > 86400000L) {
          return true;
        }
        return false;
      }

      return true;
    }

    return false;
  }

  /**
   * The payload must carry a non-empty "version" and a "languages" array. Every early return
   * inside the try skips setTransactionSuccessful and editor.apply. endTransaction then rolls back
   * the DELETE and any INSERTs, and none of the staged preference values are written.
   */
  private void saveHolidayData(String holidayVersion, String data, String areaName, String areaCode, String fileVersion)
  {
    if ((holidayPrefs == null) || (holidayDbHelper == null)) {
      return;
    }
    SharedPreferences.Editor editor = holidayPrefs.edit();
    SQLiteDatabase database = holidayDbHelper.getWritableDatabase();
    if (database == null) {
      CalLog.warn("HolidayOnline", "Unable to get the database.");
      return;
    }
    if (!database.isOpen()) {
      return;
    }
    database.beginTransaction();
    CalLog.debug("HolidayOnline", "jsonParser");
    try {
      JSONObject jsonObjext = new JSONObject(data);
      if (JSONObject.NULL.equals(jsonObjext)) {
        return;
      }

      CalLog.debug("HolidayOnline", "System.currentTimeMillis()--" + System.currentTimeMillis());

      String holiday_version = jsonObjext.optString("version");
      JSONArray languagesJSONArray = jsonObjext.optJSONArray("languages");

      if ((!"".equals(holiday_version)) && (languagesJSONArray != null))
      {
        editor.putString("area", areaName);
        editor.putString("version_server", holidayVersion);
        editor.putString("versionData", holiday_version);
        editor.putString("languages", languagesJSONArray.toString());
        editor.putString("fileVersion", fileVersion);

        // Rows for the area are deleted first and re-inserted below; rollback restores them if
        // parsing aborts.
        database.execSQL("DELETE FROM holidays WHERE area=? ;", new Object[] { areaName });

        JSONObject meetingConfigObject = jsonObjext.optJSONObject("meeting_config");
        if (meetingConfigObject != null) {
          String meetingConfigStr = meetingConfigObject.toString();
          if (!TextUtils.isEmpty(meetingConfigStr)) {
            // This broadcast is sent before the transaction is known to succeed, so it goes out
            // even if later parsing rolls the rows back.
            Intent intent = new Intent("com.vivo.action.meeting.CONFIG_UPDATE");
            intent.putExtra("meeting_config", meetingConfigStr);
            intent.setPackage("com.android.providers.calendar");
            context.sendBroadcast(intent);
          }
        }
        String holidaysVersion = jsonObjext.optString("holidaysVersion");
        String localHolidaysVersion = holidayPrefs.getString("holidaysVersion", "");
        CalLog.debug("HolidayOnline", "holidayVersion:" + holidaysVersion + ", localHolidayVersion:" + localHolidaysVersion );
        // HolidayDao receives the open database while the transaction is active. The new
        // holidaysVersion is only staged, so it persists only if the whole parse succeeds.
        if (!TextUtils.equals(holidaysVersion, localHolidaysVersion)) {
            editor.putString("holidaysVersion", holidaysVersion);
            HolidayDao.saveHolidaysFromJson(context, database, data, false);
            if (Utils.hasHolidayProvider(context)) {
                new HolidayCacheTask(context).execute(new Void[0]);
            }
        }

        JSONArray yearsJSONArray = jsonObjext.optJSONArray("years");
        if (yearsJSONArray == null) {
          CalLog.warn("HolidayOnline", "yearsJSONArray is null, return!");
          return;
        }

        int yearsJSONArrayLength = yearsJSONArray.length();
        JSONObject yearJSONObject;
        JSONArray holidaysJSONArray;
        for (int i = 0; i < yearsJSONArrayLength; i++) {
          yearJSONObject = yearsJSONArray.optJSONObject(i);
          if (yearJSONObject == null) {
            CalLog.warn("HolidayOnline", "yearJSONObject is null, return!");
            return;
          }

          holidaysJSONArray = yearJSONObject.optJSONArray("holidays");
          if (holidaysJSONArray == null) {
            CalLog.warn("HolidayOnline", "holidaysJSONArray is null, return!");
            return;
          }

          JSONObject holidayJSONObject;
          for (int j = 0; j < holidaysJSONArray.length(); j++) {
            holidayJSONObject = holidaysJSONArray.optJSONObject(j);
            if (holidayJSONObject == null) {
              CalLog.warn("HolidayOnline", "holiday is null, return!");
              return;
            }

            // Each holiday needs a "startDates" string and a "names" array. Any missing piece
            // aborts the whole import, not just this entry.
            String startDate = holidayJSONObject.optString("startDates");
            JSONArray holidayNamesJSONArray = holidayJSONObject.optJSONArray("names");

            if (("".equals(startDate)) || (holidayNamesJSONArray == null))
            {
              CalLog.warn("HolidayOnline", "startDates or holidayNames is null, return!");
              return;
            }

            // "yyyy-MM-dd" becomes yyyyMMdd as an int, -1 when malformed.
            String[] dateSplit = startDate.split("-");
            int startDateInt = -1;
            if (dateSplit.length == 3) {
              try {
                // Example: "2024-01-26" gives 2024*10000 + 1*100 + 26 = 20240126.
                startDateInt = Integer.valueOf(dateSplit[0]).intValue() * 10000 + 
                  Integer.valueOf(dateSplit[1]).intValue() * 100 + Integer.valueOf(dateSplit[2]).intValue();
              } catch (NumberFormatException e) {
                startDateInt = -1;
              }
            }
            // names is read in parallel with languages by index. If names is shorter, optString
            // yields "" and the import aborts.
            for (int m = 0; m < languagesJSONArray.length(); m++) {
              String language = languagesJSONArray.optString(m);
              String holidayName = holidayNamesJSONArray.optString(m);

              if (("".equals(language)) || ("".equals(holidayName)) || (-1 == startDateInt)) {
                CalLog.warn("HolidayOnline", "language or holidayName is null, return!");
                return;
              }
              // Each pair is stored twice: as a preference keyed "20240126,en" holding the name,
              // and as a table row.
              editor.putString(String.valueOf(startDateInt) + "," + language, holidayName);

              database.execSQL("INSERT INTO holidays(area,language,startDate,names,area_code) values(?,?,?,?,?);", new Object[] { areaName, 
                language, Integer.valueOf(startDateInt), holidayName, areaCode });
            }
          }
        }
        CalLog.debug("HolidayOnline", "editor.commit()");
        editor.apply();
        database.setTransactionSuccessful();
      } else {
        CalLog.warn("HolidayOnline", "versionData or languagesJSONArray is null, return!");
        return;
      }
    } catch (JSONException e) {
      CalLog.error("HolidayOnline", "fail to json parser, exception is ", e);
    } finally {
      database.endTransaction();
    }
  }

  /**
   * For each map in the parsed list, only the last entry the iterator yields is kept. For example,
   * {"com.a":"App"} adds "com.a" to disturbNames and "com.a&App&zh" to disturbAppNames. Any parse
   * or cast failure is caught and logged without saving anything.
   */
  private void saveDisturbList(String json, String repUrl) {
    try {
      DisturbName disturbName = this.gson.fromJson(json, DisturbName.class);
      if (disturbName == null) {
        return;
      }
      ArrayList list = disturbName.getDisturblist();
      if ((list == null) || (list.isEmpty())) {
        return;
      }
      this.disturbNames.clear();
      this.disturbAppNames.clear();

      for (int i = 0; i < list.size(); i++) {
        String packageName = "";
        String nameAndApp = "";
        Map map = (Map)list.get(i);
        Set mapSet = map.entrySet();
        for (Iterator it = mapSet.iterator(); it.hasNext(); ) {
          Map.Entry pair = (Map.Entry)it.next();

          packageName = (String)pair.getKey();

          nameAndApp = packageName + "&" + (String)pair.getValue() + "&zh";
        }
        this.disturbNames.add(packageName);
        this.disturbAppNames.add(nameAndApp);
      }
      // The link and sets are written only when at least one name was collected. The local
      // broadcast then tells in-process receivers that the disturb data changed.
      if (this.disturbNames.size() > 0) {
        CalLog.debug("HolidayOnline", "save disturb list");
        SharedPreferences.Editor editor = this.disturbPrefs.edit();
        editor.putString("disturb_link", repUrl);
        editor.putStringSet("disturb_list_online", this.disturbNames);

        editor.putStringSet("calendar_app_name", this.disturbAppNames);

        editor.apply();
        Intent intent = new Intent("update_disturb_action");
        intent.putExtra("update_disturb_key", "disturb_data");
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
      }
    } catch (Exception e) {
      CalLog.error("HolidayOnline", "fail to update disturb, exception is ", e); 
    }
  }

  /**
   * holidayPrefs must be bound to the area before needsUpdate and the save methods run, since both
   * read it. Under the calendar policy, an active Wi-Fi connection alone also allows the fetch.
   * Without the policy, only force or a due update does, and the unified config path is used
   * instead.
   */
  private boolean doUpdate(String codeCountry, boolean force)
  {
    boolean hasUpdateHoliday = false;
    String areaName = getCountryName(codeCountry);

    if ("".equals(areaName)) {
      return hasUpdateHoliday;
    }
    this.holidayPrefs = MMKVUtils.getSharedPreferences(context, areaName);
    boolean needUpdate = needsUpdate();
    boolean wantUpdate = force || needUpdate;
    if (Utils.isCalendarPolicyEnabled(context)) {
      if (wantUpdate || Utils.isWifiActive(context)) {
        hasUpdateHoliday = true;
      }
    } else {
      hasUpdateHoliday = wantUpdate;
    }

    if ((this.holidayPrefs == null) || (!hasUpdateHoliday)) {
      return false;
    }
    if (Utils.isCalendarPolicyEnabled(context)) {
      String versionServer = this.holidayPrefs.getString("version_server", "0");
      String countryCode = Utils.getRegionCode();
      CalLog.debug("HolidayOnline", "version_server in SharedPreferences :" + versionServer);
      // A due update resets the requested version to "0", so the server sends data unless it also
      // reports "0".
      if (needUpdate) {
        versionServer = "0";
      }
      return fetchHolidays(buildHolidayUrl(), areaName, versionServer, countryCode, codeCountry);
    }
    return syncFromUnifiedConfig();
  }

  public void setListener(HolidayUpdater.HolidayUpdateListener listener)
  {
    this.listener = listener;
  }

  /**
   * force is unboxed in runUpdate, so a null value fails on the worker thread. While a task is
   * flagged as running, the call does nothing and the listener is not notified for it.
   */
  public void startUpdate(Boolean force) {
    if (!updating) {
      new UpdateTask().executeOnExecutor(HolidayExecutor.getInstance().getExecutor(), new Boolean[] { force });
    }
  }

  /**
   * Returns its argument unchanged.
   */
  public static String passthrough(String raw) {
    return raw;
  }

  public static abstract interface HolidayUpdateListener
  {
    public abstract void onHolidaysUpdated();

    /**
     * Defaults to doing nothing, so listeners need only handle the updated case.
     */
    public default void onHolidaysNotUpdated() {}
  }

  private class UpdateTask extends AsyncTask<Boolean, Void, Boolean>
  {
    private UpdateTask()
    {
    }

    /**
     * Runs on an executor thread, so the network, database and cursor work in doUpdate stays off
     * the main thread.
     */
    protected Boolean doInBackground(Boolean[] booleans) {
      return runUpdate(booleans);
    }

    protected Boolean runUpdate(Boolean[] booleans)
    {
      String codeCountry = CalendarHelper.getNarrowWeekdayPattern();
      return Boolean.valueOf(HolidayUpdater.this.doUpdate(codeCountry, booleans[0].booleanValue()));
    }

    protected void onPostExecute(Boolean result) {
      onUpdateResult(result);
    }

    /**
     * Runs on the main thread. The flag is cleared only after the listener returns, so a
     * startUpdate call made from inside the callback is ignored.
     */
    protected void onUpdateResult(Boolean result) {
      CalLog.debug("HolidayOnline", "updateHoliday " + result);
      if (HolidayUpdater.this.listener != null) {
        boolean updated = result.booleanValue();
        if (updated)
          HolidayUpdater.this.listener.onHolidaysUpdated();
        else {
          HolidayUpdater.this.listener.onHolidaysNotUpdated();
        }
      }
      HolidayUpdater.updating = false;
    }

    /**
     * Runs on the thread that called executeOnExecutor, before the background work starts.
     */
    protected void onPreExecute() {
      HolidayUpdater.updating = true;
    }
  }
}

/*
 * Groups the integer ids and JSON key strings used across the scene SDK: module ids, event ids,
 * city-change levels, and response keys for home and office, weather, and wake and sleep data.
 */
package com.vivo.aisdk.scenesys.base;

public class SceneSysConstant {

  public static class ModuleId {
    public static final int HOME_AND_OFFICE = 1;
    public static final int WEATHER = 2;
    public static final int WAKE_SLEEP = 3;
  }

  /**
   * Event ids are grouped by hundreds: 1xx home and office, 2xx fences, 3xx city changes, 4xx
   * points of interest, 5xx wake, and 6xx car mode. JPS_EVENT stands apart at 1.
   */
  public static class EventId {
    public static final int JPS_EVENT = 1;
    public static final int ENTER_HOME = 101;
    public static final int LEAVE_HOME = 102;
    public static final int ENTER_OFFICE = 103;
    public static final int LEAVE_OFFICE = 104;
    public static final int PREDICT_HOME_DISTANCE = 105;
    public static final int PREDICT_OFFICE_DISTANCE = 106;
    public static final int CITY_CHANGED = 301;
    public static final int CITY_CHANGED_HOME_OFFICE = 302;
    public static final int FENCE_ENTER = 201;
    public static final int FENCE_EXIT = 202;
    public static final int WAKE_EVENT = 501;
    public static final int CAR_MODE_ENTER = 601;
    public static final int CAR_MODE_EXIT = 602;
    public static final int POI_METRO_ENTER = 401;
    public static final int POI_METRO_LEAVE = 402;
    public static final int POI_CBD_ENTER = 403;
    public static final int POI_CBD_LEAVE = 404;
    public static final int POI_AIRPORT_ENTER = 405;
    public static final int POI_AIRPORT_LEAVE = 406;
  }

  /**
   * Levels run from the smallest area, 1 for district, to the largest, 4 for country, and go under
   * the "level" key.
   */
  public static class CityChanged {
    public static final String KEY_LEVEL = "level";
    public static final int LEVEL_DISTRICT = 1;
    public static final int LEVEL_CITY = 2;
    public static final int LEVEL_PROVINCE = 3;
    public static final int LEVEL_COUNTRY = 4;
  }

  /**
   * Keys of an API response: result code, message, payload and API type.
   */
  public static class ApiResponseKey {
    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String DATA = "data";
    public static final String API_TYPE = "apiType";
  }

  public static class HomeAndOfficeKey {
    public static final String IS_AT_HOME = "isAtHome";
    public static final String IS_AT_OFFICE = "isAtOffice";
    public static final String ENTER_TIME = "enterTime";
    public static final String LEAVE_TIME = "leaveTime";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String RADIUS = "radius";
    public static final String COORD = "coordinate";
    public static final String WIFI_BSSID = "wifiBSSID";
    public static final String WIFI_BSSID_LIST = "wifiBSSIDList";
  }

  public static class WeatherKey {
    public static final String TYPE = "type";
    public static final String SUNRISE = "sunrise";
    public static final String SUNSET = "sunset";
  }

  /**
   * Keys for wake and sleep times, split into date and clock fields plus a time zone and an
   * over-day flag.
   */
  public static class WakeSleepKey {
    public static final String OVER_DAY = "overDay";
    public static final String TIME_ZONE = "timezone";
    public static final String DATE = "date";
    public static final String YEAR = "year";
    public static final String MONTH = "month";
    public static final String HOUR = "hour";
    public static final String MINUTE = "minute";
    public static final String SECOND = "second";
  }

  /**
   * This is the value that registerEvent in SceneFrame and SceneEventObserver compares against
   * before making its follow-up call.
   */
  public static final int RESULT_OK = 0;
}

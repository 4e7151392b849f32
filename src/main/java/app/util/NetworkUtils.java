/*
 * Builds request data from device and network state, and opens the system network settings.
 * fillUrlParams replaces placeholder tokens in a URL with hashed identifiers, the current IP
 * address and values that change on every call. initCommonParams fills a request bean with
 * identifier, device, screen and app-version fields. Identifiers, the hashed Android ID and the
 * placeholder map live in static fields, so a successful lookup is reused by later calls in the
 * process. openNetworkSettings tries a dedicated network panel activity before falling back to the
 * general settings screen.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.vivo.identifier.IdentifierManager;

import com.evmerel.calendar2.net.models.BaseRequestBean;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public abstract class NetworkUtils {
	/**
	 * Maps placeholder token to replacement value. The identity entries are filled once, while the
	 * IP, ord and request-id entries are overwritten on every fillUrlParams call.
	 */
	private static Map<String, String> params= new HashMap<String, String>();
	/**
	 * Cached device identifier, set only by getImei2 after a read that does not throw.
	 */
	private static String imei = null;
	/**
	 * Cached MD5 hex of the Android ID. It stays empty when the setting is empty, so the lookup is
	 * tried again on the next call.
	 */
	private static String androidId = null;
	
	 /**
	  * Replaces every occurrence of each known token in url, and leaves tokens with no entry or a
	  * null value untouched. For example, with "ord=" mapped to "k3x9a0b2c7", "...&ord=&n=1"
	  * becomes "...&ord=k3x9a0b2c7&n=1", because that value is prefixed with its own key.
	  */
	 public static synchronized String fillUrlParams(Context context, String url) {
	    // The identity entries are added only while the map is empty, so after the first call they
	    // are not recomputed even if permissions or identifiers change.
	    if (params.isEmpty()) {
	        if (shouldUseOaid()) {
		        String oaid = IdentifierManager.getOAID(context.getApplicationContext());
		        // An empty OAID is not stored, so the "__OAID__" token then stays in the URL
		        // unreplaced.
		        if(!TextUtils.isEmpty(oaid)) {
	            	params.put("__OAID__", oaid);
		        }
	        } else {
	            params.put("__IMEI__", md5(getImei2(context)));
	        }
	        params.put("__OS__", "0");
	        params.put("dc_rdid=", getAndroidId(context));
	    }
	    // A null IP is stored as null and then skipped by the replacement loop below.
	    params.put("__IP__", getIpAddress(context));
	    params.put("ord=", randomString(10));
	    params.put("__REQUESTID__", UUID.randomUUID().toString().trim().replace("-", ""));
	    // HashMap iteration order is unspecified; this matters only if one replacement value
	    // contains another token.
	    for (Map.Entry<String, String> entry : params.entrySet()) {
	        String key = entry.getKey();
	        if (url.contains(key)) {
	            String value = entry.getValue();
	            if (value != null) {
	                if ("dc_rdid=".equals(key) || "ord=".equals(key)) {
	                    value = key + value;
	                }
	                url = url.replace(key, value);
	            }
	        }
	    }
	    return url;
	 }

	 /**
	  * Returns false for a null context or a denied network-state permission before the
	  * connectivity service is queried.
	  */
	 public static boolean isNetworkAvailable(Context context) {
	     if (context == null) {
	         return false;
	     }
	     if (PackageManager.PERMISSION_DENIED == androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
	         CalLog.warn("NetworkUtils", "checkNetWork ACCESS_NETWORK_STATE PERMISSION_DENIED, return false");
	         return false;
	     }
	     NetworkInfo activeNetworkInfo = SystemServices.getInstance(context).getConnectivityManager().getActiveNetworkInfo();
	     if (activeNetworkInfo != null) {
	         return activeNetworkInfo.isAvailable();
	     }
	     return false;
	 }

	 /**
	  * Returns only the MD5 hex of the secure Android ID, never the raw value; a null or empty
	  * setting gives "" from md5.
	  */
	 public static String getAndroidId(Context context) {
	     if (!TextUtils.isEmpty(androidId)) {
	         return androidId;
	     }
	     String androidId2 = Settings.Secure.getString(context.getContentResolver(), "android_id");
	     String androidId3 = md5(androidId2);
	     androidId = androidId3;
		 return androidId3;
	 }

	 /**
	  * Returns {versionCode as decimal text, versionName}. For an unknown package it returns {"0",
	  * ""}, so initCommonParams can still parse the first element.
	  */
	 private static String[] getAppVersion(Context context, String packageName) {
	     int i;
	     String str = "";
	     try {
	         PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 16384);
	         i = packageInfo.versionCode;
	         str = packageInfo.versionName;
	     } catch (PackageManager.NameNotFoundException e) {
	         CalLog.error("NetworkUtils", "fail to get app version, exception is ", e);
	         i = 0;
	     }
	     return new String[]{"" + i, str};
	 }

	    /**
	     * Formats the default display size as "width*height"; for example, 1080 by 2400 gives
	     * "1080*2400".
	     */
	    private static String getScreenSize(Context context) {
	        WindowManager windowManager = SystemServices.getInstance(context).getWindowManager();
	        Point point = new Point();
	        windowManager.getDefaultDisplay().getSize(point);
	        return new StringBuffer(String.valueOf(point.x)).append("*").append(point.y).toString();
	    }

	/**
	 * The permission check runs before the cache check, so a cached identifier is not returned
	 * once READ_PHONE_STATE is denied. A null result from the telephony service is returned as it
	 * is and not reused, because the cache test treats it as empty.
	 */
	public static String getImei2(Context context) {
	    if (PackageManager.PERMISSION_DENIED == androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE")) {
	        CalLog.warn("NetworkUtils", "getIMEI READ_PHONE_STATE PERMISSION_DENIED, return empty string");
	        return "";
	    }
	    if (!TextUtils.isEmpty(imei)) {
	        return imei;
	    }
	    try {
	        TelephonyManager telephonyManager = SystemServices.getInstance(context).getTelephonyManager();
	        imei = telephonyManager.getImei(0);
			return imei;
	    } catch (Exception e) {
	        CalLog.warn("NetworkUtils", "getIMEI catch exception, return empty string");
	        return "";
	    }
	}

	
	 /**
	  * Returns null when there is no connected active network, for network types other than mobile
	  * and Wi-Fi, or when no address is found.
	  */
	 public static String getIpAddress(Context context) {
	     String address = null;
	     NetworkInfo activeNetworkInfo = SystemServices.getInstance(context).getConnectivityManager().getActiveNetworkInfo();
	     if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
	         // On mobile, the first non-loopback IPv4 address of any interface is returned. Types
	         // other than mobile and Wi-Fi return null.
	         if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
	             try {
	                 Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
	                 if (networkInterfaces != null) {
	                     while (networkInterfaces.hasMoreElements()) {
	                         Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
	                         while (true) {
	                             if (!inetAddresses.hasMoreElements()) {
	                                 break;
	                             }
	                             InetAddress nextElement = inetAddresses.nextElement();
	                             if (!nextElement.isLoopbackAddress() && (nextElement instanceof Inet4Address)) {
	                                 return nextElement.getHostAddress();
	                             }
	                         }
	                     }
	                 }
	             } catch (Exception e) {
	                 CalLog.error("NetworkUtils", "getIPAddress mobile typr err," + e.getMessage());
	             }
	         } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
	             WifiManager wifiManager = SystemServices.getInstance(context).getWifiManager();
	             if (wifiManager != null) {
	                 WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	                 if (wifiInfo != null) {
	                     // The Wi-Fi address arrives as an int with the first octet in its low
	                     // byte; intToIp decodes it.
	                     address = intToIp(wifiInfo.getIpAddress());
	                 }
	             }
	         }
	     }
	     return address;
	 }

	 private static Intent buildPanelIntent() {
	     Intent intent = new Intent("com.vivo.settings.panel.action.NETWORK");
	     intent.setPackage("com.android.settings");
		 return intent;
	 }

	 /**
	  * Draws each of length characters uniformly from the 36 lowercase letters and digits, for
	  * example "a7k0zq3m1x" for length 10.
	  */
	 private static String randomString(int length) {
	     Random random = new Random();
	     StringBuffer stringBuffer = new StringBuffer();
	     for (int i = 0; i < length; i++) {
	         stringBuffer.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36)));
	     }
	     return stringBuffer.toString();
	 }


	/**
	 * Starts nothing when no activity handles the settings action; the NEW_TASK flag lets a
	 * non-activity context start it.
	 */
	private static void  openSettings(Context context) {
	    Intent intent = new Intent("android.settings.SETTINGS");
	    if (intent.resolveActivity(context.getPackageManager()) != null) {
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        context.startActivity(intent);
	    }
	}

	
	    /**
	     * Does nothing for a null bean. An identifier is sent only when the stored policy flag is
	     * true, and isEnabledByDefault picks the VAID or the device identifier; otherwise the
	     * field is set to "".
	     */
	    public static void initCommonParams(Context context, BaseRequestBean clientInfo) {
	        String imei2;
	        if (clientInfo == null) {
	            CalLog.warn("NetworkUtils", "initCommonReqParams requestBean is null");
	            return;
	        }
	        if (MMKVUtils.getPreferencesByScope("com.evmerel.calendar_preferences", true).getBoolean("sp_key_calendar_policy", false)) {
	            if (CommonUtils.isEnabledByDefault()) {
	                imei2 = IdentifierManager.getVAID(context.getApplicationContext());
	            } else {
	                imei2 = getImei2(context);
	            }
	        } else {
	            imei2 = "";
	        }
	        // Either identifier source can return null, and this guard ensures the bean always
	        // gets a non-null string.
	        String str = imei2 != null ? imei2 : "";
	        String str2 = Build.MODEL;
	        long elapsedRealtime = SystemClock.elapsedRealtime();
	        String screenSize = getScreenSize(context);
	        int i = Build.VERSION.SDK_INT;
	        String str3 = Build.VERSION.RELEASE;
	        String str4 = context.getApplicationInfo().packageName;
	        String[] appVersion = getAppVersion(context, str4);
	        // appVersion[0] always holds decimal text produced by getAppVersion, so this parse
	        // does not throw.
	        int intValue = Integer.valueOf(appVersion[0]).intValue();
	        String str5 = appVersion[1];
	        long currentTimeMillis = System.currentTimeMillis();
	        clientInfo.setImei(str);
	        clientInfo.setEm(null);
	        clientInfo.setModel(str2);
	        clientInfo.setElapsedtime(elapsedRealtime);
	        clientInfo.setPixel(screenSize);
	        clientInfo.setAv(i);
	        clientInfo.setAdrVerName(str3);
	        clientInfo.setAppVersion(intValue);
	        clientInfo.setAppVersionName(str5);
	        clientInfo.setAppPkgName(str4);
	        clientInfo.setTimestamp(currentTimeMillis);
	        clientInfo.setCs(0);
	    }

	 private static String intToIp(int i) {
	     return (i & 255) + "." + ((i >> 8) & 255) + "." + ((i >> 16) & 255) + "." + ((i >> 24) & 255);
	 }

	 private static boolean shouldUseOaid() {
	     return true;
	 }

	 /**
	  * Starts the panel intent when an activity matches it, and otherwise falls back to
	  * openSettings.
	  */
	 public static void openNetworkSettings(Context context) {
	     Intent resolvePanelIntent = resolvePanelIntent(context);
	     if (resolvePanelIntent != null) {
	         context.startActivity(resolvePanelIntent);
	     } else {
	    	 openSettings(context);
	     }
	 }

	 /**
	  * Returns the lowercase hex MD5 of the UTF-8 bytes, which is always 32 characters. It returns
	  * "" for null or empty input or when MD5 is unavailable.
	  */
	 private static String md5(String str) {
	     if (TextUtils.isEmpty(str)) {
	         return "";
	     }
	     try {
	         byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			 String str2 = "";
	         for (byte b : digest) {
	             String hexString = Integer.toHexString(b & 255);
	             // toHexString drops a leading zero, so byte 0x0a yields "a" and is padded to "0a"
	             // to keep two digits per byte.
	             if (hexString.length() == 1) {
	                 hexString = "0" + hexString;
	             }
	             str2 = str2 + hexString;
	         }
	         return str2;
	     } catch (NoSuchAlgorithmException e) {
	         CalLog.error("NetworkUtils", "fail to return md5, exception is ", e);
	         return "";
	     }
	 }


	 /**
	  * Returns the panel intent only when the package manager lists at least one activity for it;
	  * no match, or any exception, yields null.
	  */
	 private static Intent resolvePanelIntent(Context context) {
	     Intent intent = null;
	     try {
	         Intent buildPanelIntent = buildPanelIntent();
	         List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(buildPanelIntent,1);
	         boolean isValidate = !queryIntentActivities.isEmpty();
	         if (isValidate) {
	             intent = buildPanelIntent;
	         }
	         CalLog.debug("NetworkUtils", "validatePanelAction: resolveInfoList = " + queryIntentActivities + ", isValidate = " + isValidate);
	     } catch (Exception e) {
	         CalLog.error("NetworkUtils", "validatePanelAction failed! ", e);
	     }
	     return intent;
	 }
}

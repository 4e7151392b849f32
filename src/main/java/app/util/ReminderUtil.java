/*
 * Fetches text from a URL with a single GET and reports whether the active network is connected.
 * Unless a configuration property turns encryption off, the URL is encrypted and the response
 * decrypted through the object from CourseSettingFragment.getInstance. fetchRemoteData returns
 * null instead of throwing for I/O and security-key failures.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class ReminderUtil {
	/**
	 * True only when the property is exactly "1"; it is read once, when the class loads.
	 */
	private static final boolean unencrypted;
	static {
            unencrypted = "1".equals(ConfigUtils.getPropertyOrDefault("com.evmerel.calendar.security.unencrypted", ""));
	}

	/**
	 * Returns the body of a 200 response with its lines joined without separators. It returns null
	 * for any other status or for an I/O or key failure.
	 */
	public static String fetchRemoteData(Context context, String str) {
		CourseSettingFragment courseSettingFragment = CourseSettingFragment.getInstance(context);
		StringBuilder sb = new StringBuilder();
		String str3 = null;
		BufferedReader bufferedReader = null;
		InputStream inputStream = null;
		HttpURLConnection httpURLConnection = null;
		try {
			String requestUrl;
			boolean isNotEquals;
			if (unencrypted) {
				requestUrl = str;
			} else {
				requestUrl = courseSettingFragment.encrypt(str);
			}
			// the response is decrypted only when the request URL was encrypted
			isNotEquals = !TextUtils.equals(requestUrl, str);
			httpURLConnection = (HttpURLConnection) new URL(requestUrl).openConnection();
			// Redirects are not followed, so a 3xx status yields null rather than the redirected
			// body.
			httpURLConnection.setInstanceFollowRedirects(false);
			httpURLConnection.setConnectTimeout(5000);
			httpURLConnection.setReadTimeout(5000);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setUseCaches(false);
			StringBuilder sb2 = new StringBuilder();
			sb2.append("getResponseCode==");
			sb2.append(httpURLConnection.getResponseCode());
			CalLog.debug("NetUtils", sb2.toString());
			// HttpURLConnection keeps the status after the first getResponseCode call, so this
			// second call does not repeat the request.
			if (httpURLConnection.getResponseCode() == 200) {
				inputStream = httpURLConnection.getInputStream();
				if (inputStream != null) {
					bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
					while (true) {
						String readLine = bufferedReader.readLine();
						if (readLine == null) {
							break;
						}
						sb.append(readLine);
					}
				}
				// str3 is assigned only after decryption succeeds, so a decrypt failure leaves the
				// result null.
				String sb3 = isNotEquals
                                	? courseSettingFragment.decrypt(sb.toString())
                                	: sb.toString();
				str3 = sb3;
			}
		} catch (IOException | SecurityKeyException e) {
			sb.delete(0, sb.length());
			CalLog.error("NetUtils", "fail to get remote data, exception is ", e);
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e3) {
					CalLog.error("NetUtils", "fail to close file, exception is ", e3);
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e4) {
					CalLog.error("NetUtils", "fail to close inputStream, exception is ", e4);
				}
			}
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return str3;
	}

	/**
	 * True only when an active network exists, reports itself connected and is in the CONNECTED
	 * state. A missing service or any exception yields false.
	 */
	public static boolean isNetworkConnected(Context context) {
	   boolean z = false;
	   try {
	       ConnectivityManager connectivityManager = SystemServices.getInstance(context).getConnectivityManager();
	       if (connectivityManager != null) {
	           NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	           if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
	               z = true;
	           }
	       }
	   } catch (Exception e) {
	       CalLog.verbose("NetUtils", "Exception e:" + e);
	   }
	   return z;
	}
}

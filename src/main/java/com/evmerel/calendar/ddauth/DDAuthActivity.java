/*
 * Takes an auth code from the launching Intent and finishes at once, so it shows no screen of its
 * own. When the code is missing or empty, it shows a failure toast and reports through
 * FfpmReporter. Otherwise it hands the code on in a login-complete local broadcast under the
 * AuthCode extra.
 */
package com.evmerel.calendar.ddauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.analytics.FfpmReporter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmerel.calendar.R;

import app.util.CalLog;

public class DDAuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Intent intent = getIntent();
		String authCode = null;
		// Any exception while reading the extra leaves authCode null, which takes the failure
		// branch below.
		try {
			authCode = intent.getStringExtra("authCode");
		} catch (Exception e) {
			CalLog.error("DDAuthActivity", "get extra error.");
		}
		if (TextUtils.isEmpty(authCode)) {
			Toast.makeText(this, getResources().getString(R.string.online_authorize_fail), Toast.LENGTH_SHORT).show();
			FfpmReporter.fromContext(this).reportReminderOn();
		} else {
			Intent intentLogin = new Intent("com.vivo.action.LOGIN_COMPLETE");
            intentLogin.putExtra("AuthCode", authCode);
            // LocalBroadcastManager delivers only to receivers registered with it inside this app
            // process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentLogin);
		}
		// Reached on both branches, so the activity never stays on the back stack.
		this.finish();
	}
}

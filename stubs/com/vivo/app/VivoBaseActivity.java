// Stand-in for the phone maker's activity base (com.vivo.app): on a plain phone it is Android's
// Activity.
package com.vivo.app;

import android.app.Activity;

public class VivoBaseActivity extends Activity {
}

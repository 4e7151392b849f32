// Stand-in for the phone maker's power-saving activity base (com.vivo.app): on a plain phone it is
// Android's Activity.
package com.vivo.app;

import android.app.Activity;

public class SavePowerActivity extends Activity {
}

// Stand-in for the phone maker's base activity (outside SDK, not served). It is a FragmentActivity
// here so that the app's one base theme activity can host fragment pages.
package com.vivo.app;

import androidx.fragment.app.FragmentActivity;

public class VivoBaseActivity extends FragmentActivity {
}

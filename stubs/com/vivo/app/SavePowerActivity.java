// Stand-in for the phone maker's power-saving base activity (outside SDK, not served): a plain Activity.
package com.vivo.app;

public class SavePowerActivity extends VivoBaseActivity {
}

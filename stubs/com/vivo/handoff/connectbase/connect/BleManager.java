// Stand-in for the hand-off connection base's Bluetooth manager (com.vivo.handoff.connectbase.connect).
// No nearby device is reached here: a found service starts no connection.
package com.vivo.handoff.connectbase.connect;

import android.content.Context;
import com.vivo.connect.discovery.ScanInfo;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    public static void init(Context context) {
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void receiveFoundService(ScanInfo scanInfo, Context context) {
    }
}

// Stand-in for the hand-off SDK's JSON helper (com.vivo.handoff.util): parses device records with Gson.
package com.vivo.handoff.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.handoff.service.aidl.HandoffDevice;
import java.util.List;

public final class GsonUtil {
    public static final Gson gson = new Gson();

    public static HandoffDevice getHandoffDevice(String json) {
        return gson.fromJson(json, HandoffDevice.class);
    }

    public static List<HandoffDevice> getHandoffDeviceList(String json) {
        return gson.fromJson(json, new TypeToken<List<HandoffDevice>>() { }.getType());
    }
}

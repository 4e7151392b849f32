// Stand-in for the cross-device sync SDK's unpacker (com.vivo.vsync.sdk.channel.task): the JSON bytes
// PackUtil writes become the payload class again.
package com.vivo.vsync.sdk.channel.task;

import com.google.gson.Gson;
import java.nio.charset.StandardCharsets;

public class UnpackUtil {
    public Object unPack(byte[] data, Class<?> type) {
        return data == null ? null : new Gson().fromJson(new String(data, StandardCharsets.UTF_8), type);
    }
}

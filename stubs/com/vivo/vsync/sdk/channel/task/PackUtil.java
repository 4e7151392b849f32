// Stand-in for the cross-device sync SDK's packer (com.vivo.vsync.sdk.channel.task): a payload becomes
// the UTF-8 bytes of its JSON form.
package com.vivo.vsync.sdk.channel.task;

import com.google.gson.Gson;
import com.vivo.vsync.sdk.data.IParcelData;
import com.vivo.vsync.sdk.data.Message;
import java.nio.charset.StandardCharsets;

public class PackUtil {
    private byte[] data;

    public PackUtil(Message message) {
    }

    public void packData(IParcelData payload) {
        data = new Gson().toJson(payload).getBytes(StandardCharsets.UTF_8);
    }

    public byte[] getData() {
        return data;
    }
}

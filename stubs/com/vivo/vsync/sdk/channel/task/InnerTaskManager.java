// Stand-in for the cross-device sync SDK's task queue (com.vivo.vsync.sdk.channel.task). No device is
// connected here: a message goes nowhere and no response ever comes back.
package com.vivo.vsync.sdk.channel.task;

import com.vivo.vsync.sdk.data.Message;
import com.vivo.vsync.sdk.data.Response;

public class InnerTaskManager {
    private static final InnerTaskManager INSTANCE = new InnerTaskManager();

    public static InnerTaskManager getInstance() {
        return INSTANCE;
    }

    public void registerResponseReceiver(Object receiver) {
    }

    public void executeMessage(Message message, TaskListener listener) {
    }

    public void cancelMessage(String seqId) {
    }

    public interface TaskListener {
        void onResult(Response response);
    }
}

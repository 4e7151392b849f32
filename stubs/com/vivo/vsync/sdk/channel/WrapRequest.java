// Stand-in for the cross-device sync SDK's pending call (com.vivo.vsync.sdk.channel): the request, the
// lock its caller waits on, and the response once one comes.
package com.vivo.vsync.sdk.channel;

import com.vivo.vsync.sdk.channel.task.InnerTaskManager;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;

public class WrapRequest {
    private final Object lock = new Object();
    public Request request;
    public Response response;
    public String seqId;
    public final InnerTaskManager.TaskListener taskListener = result -> {
        response = result;
        synchronized (lock) {
            lock.notifyAll();
        }
    };

    public void wrapRequest(Request request) {
        this.request = request;
        this.seqId = request.getSeqId();
    }

    public Object getLock() {
        return lock;
    }
}

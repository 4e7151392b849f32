package data;

import app.callback.DataResponseCallback;

import com.vivo.dcs.sdk.model.DataResponse;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the system data-centre SDK's response hub (the SDK is not here): a response goes
 * to the callback that waits for its request id.
 */
public class DataCenter {
    private static final DataCenter INSTANCE = new DataCenter();
    private final ConcurrentHashMap<String, DataResponseCallback> pending = new ConcurrentHashMap<>();

    public static DataCenter getInstance() {
        return INSTANCE;
    }

    void await(String requestId, DataResponseCallback callback) {
        pending.put(requestId, callback);
    }

    void clear() {
        pending.clear();
    }

    public void sendResponse(DataResponse response) {
        DataResponseCallback callback = response.getRequestId() == null ? null : pending.remove(response.getRequestId());
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}

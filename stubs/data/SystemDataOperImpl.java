package data;

import android.content.Context;
import android.os.RemoteException;

import app.callback.DataResponseCallback;
import app.callback.RemoteService;
import app.connect.ConnectOper;

import com.vivo.dcs.sdk.model.DataResponse;

/**
 * Stand-in for the system data-centre SDK's request side (the SDK is not here): a request goes
 * to the connected service and its answer comes back through DataCenter; while the connector is
 * not connected (always, on a phone without the service) the request fails at once with
 * "not connected".
 */
public class SystemDataOperImpl implements RemoteService {
    private final ConnectOper connector;

    public SystemDataOperImpl(Context context, ConnectOper connector) {
        this.connector = connector;
    }

    @Override
    public String convert(String query) {
        try {
            return connector.isConnected() ? connector.getDataCenter().getConfig(query) : null;
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public void request(int routeCode, String packageName, String requestId, String params, DataResponseCallback callback) {
        if (connector.isConnected()) {
            DataCenter.getInstance().await(requestId, callback);
            try {
                connector.getDataCenter().addRecord(routeCode, packageName, requestId, params);
                return;
            } catch (RemoteException e) {
                DataCenter.getInstance().sendResponse(failure(routeCode, requestId, e.toString()));
                return;
            }
        }
        callback.onResponse(failure(routeCode, requestId, "not connected"));
    }

    private static DataResponse failure(int routeCode, String requestId, String message) {
        return new DataResponse.Builder().setRouteCode(routeCode).setRequestId(requestId).setCode(2000)
                .setErrorMsg(message).build();
    }

    @Override
    public void release() {
        DataCenter.getInstance().clear();
    }
}

package app.connect;

import android.content.Context;

import app.callback.SessionRegistry;
import app.stub.SystemDataCenterInter;

/**
 * Stand-in for the system data-centre SDK's connector type (the SDK is not here): what its
 * connectors (SystemDataConnector, SearchConnectImpl) answer to.
 */
public interface ConnectOper {
    void init(Context context);

    void setDataRegistry(SessionRegistry registry);

    void registerConnectListener(ConnectCallback callback);

    SystemDataCenterInter getDataCenter();

    boolean isConnected();

    void release();
}

package data;

import app.callback.SessionRegistry;
import app.connect.ConnectOper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the system data-centre SDK's listener registry (the SDK is not here): the data
 * sessions its connector looks up; none is opened without the service.
 */
public class SystemDataListenImpl implements SessionRegistry {
    private final ConcurrentHashMap sessions = new ConcurrentHashMap();

    public SystemDataListenImpl(ConnectOper connector) {
    }

    @Override
    public ConcurrentHashMap getSessions() {
        return sessions;
    }

    @Override
    public void release() {
        sessions.clear();
    }
}

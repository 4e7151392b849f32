package data;

import app.dcs.GsonTool;

import com.vivo.dcs.sdk.model.RouteResult;

/**
 * Stand-in for the system data-centre SDK's cache of the service's route information (the SDK
 * is not here): the last server info given, read as a route result; the default one while there
 * is none.
 */
public class DataCache {
    private static final DataCache INSTANCE = new DataCache();
    private volatile RouteResult routeResult = new RouteResult();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public void setServerInfo(String serverInfo) {
        RouteResult result = null;
        try {
            result = serverInfo == null ? null : (RouteResult) GsonTool.fromJsonString(serverInfo, RouteResult.class);
        } catch (RuntimeException e) {
            result = null;
        }
        routeResult = result == null ? new RouteResult() : result;
    }

    public RouteResult getRouteResult() {
        return routeResult;
    }
}

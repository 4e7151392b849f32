package app.connect;

/**
 * Stand-in for the system data-centre SDK's connection callback (the SDK is not here): told
 * whether its connector reached the service.
 */
public interface ConnectCallback {
    void onConnected(boolean connected);
}

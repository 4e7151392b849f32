/*
 * Callback through which the client reports each voice-service state value.
 */
package app.voice;

public interface StateCallback {
    void onStateChanged(int state);
}

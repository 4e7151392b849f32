/*
 * Result listener taking either a success string or an integer code plus message.
 */
package app.callback;

public interface RequestCallback {
    void onSuccess(String view);
    void onFailure(int e ,String msg);
}

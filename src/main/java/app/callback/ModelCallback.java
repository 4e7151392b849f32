/*
 * Single-method consumer of a ClientOperRequest; implementations decide what accepting it does.
 */
package app.callback;

import com.vivo.dcs.sdk.model.ClientOperRequest;

public interface ModelCallback {
    void accept(ClientOperRequest clientOperRequest);
}

/*
 * Single-method listener that is handed one DataResponse per call.
 */
package app.callback;

import com.vivo.dcs.sdk.model.DataResponse;

public interface DataResponseCallback {

    void onResponse(DataResponse dataResponse);
}

/*
 * Contract that turns a call id and Android Context into a ModelCallback, plus release.
 */
package app.callback;

import android.content.Context;

public interface ClientFactory {
    void release();

    ModelCallback connect(int callId, Context context);
}

// Stand-in for the nearby-connection SDK's success callback (com.vivo.connect.tasks).
package com.vivo.connect.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

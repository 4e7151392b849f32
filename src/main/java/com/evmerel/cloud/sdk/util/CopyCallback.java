/*
 * Progress and outcome callbacks that StreamCopier reports while it copies a stream.
 */
package com.evmerel.cloud.sdk.util;

public interface CopyCallback {

    void onProgress(int progress, int total);

    void onSuccess();

    void onFailure();
}

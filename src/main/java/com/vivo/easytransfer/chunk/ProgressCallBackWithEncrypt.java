package com.vivo.easytransfer.chunk;

/**
 * The progress callback of a chunk transfer that is encrypted.
 */
public interface ProgressCallBackWithEncrypt extends ProgressCallBack {
}

// Stand-in for the maker's on-device language model kit: the outcome of an engine's init.
package com.vivo.ai.gpt.kit.core.init;

public interface InitListener {
    void onError(int code, String message);

    void onSuccess();
}

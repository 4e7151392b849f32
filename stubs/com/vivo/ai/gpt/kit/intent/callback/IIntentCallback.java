// Stand-in for the maker's on-device language model kit: the result of an intent extraction.
package com.vivo.ai.gpt.kit.intent.callback;

public interface IIntentCallback {
    void onResult(int code, String result);
}

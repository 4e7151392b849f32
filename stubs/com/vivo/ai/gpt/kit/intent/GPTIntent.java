// Stand-in for the maker's on-device language model kit: its intent engine, which GPTKit never
// hands out here (the engine is not on this machine).
package com.vivo.ai.gpt.kit.intent;

import android.os.Bundle;

import com.vivo.ai.gpt.kit.intent.callback.IIntentCallback;

public interface GPTIntent {
    void extractIntention(String request, Bundle extras, IIntentCallback callback);
}

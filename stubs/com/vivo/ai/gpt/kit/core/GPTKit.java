// Stand-in for the maker's on-device language model kit: the agent engine is not on this machine,
// so no engine is supported, init reports an error and there is no intent engine to ask.
package com.vivo.ai.gpt.kit.core;

import android.content.Context;

import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.core.init.InitListener;
import com.vivo.ai.gpt.kit.intent.GPTIntent;

import java.util.Map;

public final class GPTKit {
    public static final GPTKit INSTANCE = new GPTKit();

    private GPTKit() {
    }

    public boolean isSupportAgent(Context context) {
        return false;
    }

    public void init(Context context, GPTEngineType type, Map params, InitListener listener) {
        listener.onError(-1, "engine " + type + " is not available");
    }

    public GPTIntent getIntent() {
        return null;
    }

    public void release(GPTEngineType type) {
    }
}

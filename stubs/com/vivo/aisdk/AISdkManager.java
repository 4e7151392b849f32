// Stand-in for the maker's AI SDK entry point (com.vivo.aisdk): its service is not on this
// machine, so initialising reports failure to the callback and no awareness frame is handed out.
package com.vivo.aisdk;

import android.app.Application;
import android.content.Context;

public class AISdkManager {
    /**
     * The result code the callback gets when the AI service cannot be reached.
     */
    public static final int CODE_SERVICE_UNAVAILABLE = -1;

    public static Object useAwareness() {
        return null;
    }

    public static class Builder {
        private AISdkApiCallback callback;

        public Builder context(Context context) {
            return this;
        }

        public Builder userId(String userId) {
            return this;
        }

        public Builder appId(String appId) {
            return this;
        }

        public Builder application(Application application) {
            return this;
        }

        public Builder callback(AISdkApiCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder apiStatEnable(boolean enable) {
            return this;
        }

        public void init() {
            if (callback != null) {
                callback.onAiResult(CODE_SERVICE_UNAVAILABLE, "AI service unavailable", 0, null);
            }
        }
    }
}

// Stand-in for the maker's AI SDK result callback.
package com.vivo.aisdk;

import com.vivo.aisdk.model.ApiStat;

public interface AISdkApiCallback {
    void onAiResult(int resultCode, String msg, int methodType, ApiStat apiStat, Object... tags);
}

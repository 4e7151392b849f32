// Stand-in for the usage-analytics SDK's JSON helper (com.vivo.vcodecommon): a config request body
// as JSON, written by Gson under the body's field names.
package com.vivo.vcodecommon;

import com.google.gson.Gson;
import com.vivo.vcodeimpl.net.RequestConfigDto;

public final class JsonUtil {
    public static String requestConfigDto2json(RequestConfigDto configDto) {
        return configDto == null ? null : new Gson().toJson(configDto);
    }
}

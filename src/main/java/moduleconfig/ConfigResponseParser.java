/*
 * Turns a JSON config response into a list of ModuleConfig objects, one for each usable entry of
 * its data array. When that array is missing or empty, it sets the state for the config key to 3
 * in ConfigStatusManager and returns null. Each entry's pstatus and cstatus flags are true only
 * for the string "1", and together they decide how the entry is built: as an id-only placeholder,
 * as a fully parsed config, or as a parsed config merged with the one stored locally.
 */
package moduleconfig;

import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigRepository;
import com.vivo.vcodeimpl.config.ModuleConfigParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import net.selladex.JsonFilter;
import status.ConfigStatusManager;

public class ConfigResponseParser implements JsonFilter {
    private static final String TAG = RuleUtil.genTag(
            ConfigResponseParser.class);
    private final String configKey;

    public ConfigResponseParser(String configKey) {
        this.configKey = configKey;
    }

    /**
     *
     * @param rsp the json response data
     * @return a list of @ModuleConfig
     */
    @Override
    public List parseResponse(JSONObject rsp) {
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "config response = " + rsp.toString());
        }
        JSONArray jsonArray = rsp.optJSONArray("data");
        if (jsonArray == null || jsonArray.length() == 0) {
            ConfigStatusManager.getInstance().setState(configKey, 3);
            return null;
        }

        List<ModuleConfig> moduleConfigs = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // Elements that are not JSON objects are skipped without logging.
            if (jsonObject == null) {
                continue;
            }
            String pStatus = jsonObject.optString("pstatus");
            String cStatus = jsonObject.optString("cstatus");

            boolean pRet = TextUtils.equals("1", pStatus);
            boolean cRet = TextUtils.equals("1", cStatus);

            // With both flags off, only the mid is kept, in a new ModuleConfig on which c(true) is
            // called; an empty mid drops the entry entirely.
            if (!pRet && !cRet) {
                String moduleId = jsonObject.optString("mid");
                if (!TextUtils.isEmpty(moduleId)) {
                    ModuleConfig moduleConfig =
                            new ModuleConfig(moduleId);
                    moduleConfig.c(true);
                    moduleConfigs.add(moduleConfig);
                }
                continue;
            }

            ModuleConfig moduleConfig =
                    ModuleConfigParser.parse(jsonObject, false);
            // If ModuleConfigParser.parse returns null, the same id-only fallback is used.
            if (moduleConfig == null) {
                String moduleId = jsonObject.optString("mid");
                if (!TextUtils.isEmpty(moduleId)) {
                    ModuleConfig config =
                            new ModuleConfig(moduleId);
                    config.c(true);
                    moduleConfigs.add(config);
                }
                continue;
            }

            // With both flags on, the parsed config is added unchanged, with no local lookup.
            if (pRet && cRet) {
                moduleConfigs.add(moduleConfig);
                continue;
            }

            // Merge the data and config now.
            ModuleConfig moduleConfigLocal =
                    ModuleConfigRepository.getInstance().getModuleConfig(moduleConfig.c());
            // If nothing is stored locally under the parsed c() value, the parsed config is added
            // as it is. With only pstatus set, it takes the local a() value and gets b(true)
            // exactly when that value is null; with only cstatus set, it takes the local b() value
            // through a().
            if (moduleConfigLocal != null) {
                if (pRet) {
                    LogUtil.d(TAG, "update module config " + moduleConfigLocal.c());
                    moduleConfig.a(moduleConfigLocal.a());
                    moduleConfig.b(moduleConfigLocal.a() == null);
                } else {
                    LogUtil.d(TAG, "update events config " + moduleConfigLocal.c());
                    moduleConfig.a(moduleConfigLocal.b());
                }
            }
            moduleConfigs.add(moduleConfig);
        }
        return moduleConfigs;
    }
}

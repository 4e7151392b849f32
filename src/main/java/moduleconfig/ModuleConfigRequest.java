/*
 * Builds the HTTP request that asks the server for the configs of the module registered under
 * configKey, and hands the responses to ConfigResponseParser. The body is JSON built from a
 * RequestConfigDto. It holds common parameters, a type letter taken from the module's registered
 * type, and the module version. It also holds one entry for each locally stored config, carrying
 * its ctime, ptime and mvs values or zeros. isEventModule uses the same registry lookup to choose
 * which of two repository URLs the request goes to.
 */
package moduleconfig;

import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigRepository;
import com.vivo.vcodeimpl.core.ModuleRegistry;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.selladex.BaseRequest;
import net.selladex.JsonFilter;
import net.selladex.RequestOptions;
import net.selladex.SessionListener;
import params.CommonParams;

public class ModuleConfigRequest extends BaseRequest {
    private static final String TAG = RuleUtil.genTag(ModuleConfigRequest.class);

    public ModuleConfigRequest(String configKey, SessionListener listener) {
        super(configKey, null, listener);
    }

    @Override
    protected JsonFilter createParser() {
        return new ConfigResponseParser(configKey);
    }

    @Override
    protected int getRequestMethod() {
        return 1;
    }

    @Override
    protected RequestOptions buildRequestOptions() {
        // The body is sent as plain UTF-8 JSON, neither encrypted nor compressed; types 3, 4 and 5
        // go to the event config URL.
        return new RequestOptions.Builder().setContentType("application/json;charset=utf-8").
                setUrl(isEventModule() ? ModuleConfigRepository.getEventConfigUrl() : ModuleConfigRepository.getConfigUrl()).
                setEncrypted(false).setCompressed(false).build();
    }

    /**
     * Returns the content body for the request.
     *
     * @throws UnsupportedEncodingException
     */
    @Override
    protected byte[] buildBody() throws UnsupportedEncodingException {
        String jsonStr = buildRequestJson();
        // An empty or null JSON string gives a null body rather than an empty array, for example
        // when the module is not registered.
        return (!TextUtils.isEmpty(jsonStr) ? jsonStr.getBytes("UTF-8") : null);
    }

    /**
     *  request model config json.
     */
    private String buildRequestJson() {
        ModuleInfo moduleInfo = ModuleRegistry.getModuleInfo(configKey);
        LogUtil.i(TAG, "request config " + moduleInfo);

        if (moduleInfo == null) {
            LogUtil.e(TAG, "get sendEmptyMessageDelayed string error");
            return null;
        }

        String moduleId = moduleInfo.getModuleId();
        int moduleType = moduleInfo.getType();
        List<ModuleConfig> moduleConfigs = null;
        // An unknown module type keeps type "A" and has no local configs, so its body carries no
        // module list at all.
        String type = "A";
        switch (moduleType) {
            // Types 1 and 2 are handled the same way: a single config is looked up by the module
            // id and wrapped in a one-element list when it is present.
            case 1:
                type = "A";
                ModuleConfig moduleConfig =
                        ModuleConfigRepository.getInstance().getModuleConfig(moduleId);
                if (moduleConfig != null) {
                    moduleConfigs = new ArrayList<>(1);
                    moduleConfigs.add(moduleConfig);
                }
                break;
            case 2:
                type = "A";
                ModuleConfig thridPartyModuleConfig =
                        ModuleConfigRepository.getInstance().getModuleConfig(moduleId);
                if (thridPartyModuleConfig != null) {
                    moduleConfigs = new ArrayList<>(1);
                    moduleConfigs.add(thridPartyModuleConfig);
                }
                break;
            // Types 4, 3 and 5 each fetch every stored config for the module id; they differ only
            // in the letter sent: N, F and K.
            case 4:
                type = "N";
                moduleConfigs =
                        ModuleConfigRepository.getInstance().getModuleConfigs(moduleId);
                break;
            case 3:
                type = "F";
                moduleConfigs =
                        ModuleConfigRepository.getInstance().getModuleConfigs(moduleId);
                break;
            case 5:
                type = "K";
                moduleConfigs =
                        ModuleConfigRepository.getInstance().getModuleConfigs(moduleId);
                break;
            default:
                break;
        }

        RequestConfigDto configDto = new RequestConfigDto();

        CommonParams.fill(configDto);
        configDto.setType(type);
        configDto.setVs(moduleInfo.getVersionCode());
        LogUtil.d(TAG, " local moduleConfigs = " + moduleConfigs);
        if (moduleConfigs != null && moduleConfigs.size() != 0) {
            List<RequestConfigDto.RequestModuleDto> mdls = new ArrayList<>();
            for (int i = 0; i < moduleConfigs.size(); i++) {
                ModuleConfig moduleConfig = moduleConfigs.get(i);
                RequestConfigDto.RequestModuleDto mdl =
                        new RequestConfigDto.RequestModuleDto();
                // Stored e() and f() values are sent only when d() equals the registered version
                // code and h() is true. Otherwise ctime and ptime are 0 and mvs is the registered
                // code, so a d() of "11" against a registered "12" sends 0, 0 and "12".
                if (TextUtils.equals(moduleInfo.getVersionCode(),
                        moduleConfig.d()) && moduleConfig.h()) {
                    mdl.setCtime(moduleConfig.e());
                    mdl.setPtime(moduleConfig.f());
                    mdl.setMvs(moduleConfig.d());
                } else {
                    mdl.setCtime(0);
                    mdl.setPtime(0);
                    mdl.setMvs(moduleInfo.getVersionCode());
                }
                mdl.setMid(moduleConfig.c());
                mdls.add(mdl);
            }
            configDto.setMdls(mdls);
        } else {
            // Types 1 and 2 with nothing stored still send one entry with zero times and the
            // registered module id and version; the other types with nothing stored send no list.
            if (moduleType == 1 || moduleType == 2) {
                List<RequestConfigDto.RequestModuleDto> mdls =
                        new ArrayList<>(1);
                RequestConfigDto.RequestModuleDto mdl =
                        new RequestConfigDto.RequestModuleDto();
                mdl.setCtime(0);
                mdl.setPtime(0);
                mdl.setMid(moduleInfo.getModuleId());
                mdl.setMvs(moduleInfo.getVersionCode());
                mdls.add(mdl);
                configDto.setMdls(mdls);
            }
        }
        String ret = JsonUtil.requestConfigDto2json(configDto);
        // The full request JSON is logged only in the sensitive-log test mode.
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "moduleId = " + moduleId + " requestParams = " + ret);
        }
        return ret;
    }

    private boolean isEventModule() {
        ModuleInfo moduleInfo = ModuleRegistry.getModuleInfo(configKey);

        if (moduleInfo == null) {
            return false;
        }

        int type = moduleInfo.getType();

        // Only these three types count as event modules; an unregistered key falls back to the
        // regular config URL.
        if (4 == type ||
                5 == type ||
                3 == type) {
            return true;
        }

        return false;
    }
}

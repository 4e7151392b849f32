// Stand-in for the usage-analytics SDK's module registry (com.vivo.vcodeimpl.core): the stand-in SDK
// registers no module, so no key has module info.
package com.vivo.vcodeimpl.core;

import com.vivo.vcode.bean.ModuleInfo;

public final class ModuleRegistry {
    public static ModuleInfo getModuleInfo(String configKey) {
        return null;
    }
}

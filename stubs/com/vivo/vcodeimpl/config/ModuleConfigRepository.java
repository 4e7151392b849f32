// Stand-in for the usage-analytics SDK's module config store (com.vivo.vcodeimpl.config): its
// configuration server cannot be reached, so it has no address and holds no module's config.
package com.vivo.vcodeimpl.config;

import java.util.Collections;
import java.util.List;

public final class ModuleConfigRepository {
    private static final ModuleConfigRepository INSTANCE = new ModuleConfigRepository();

    public static ModuleConfigRepository getInstance() {
        return INSTANCE;
    }

    /** The config server's address for event modules: none. */
    public static String getEventConfigUrl() {
        return null;
    }

    /** The config server's address for the other modules: none. */
    public static String getConfigUrl() {
        return null;
    }

    /** The stored config of one module. */
    public ModuleConfig getModuleConfig(String moduleId) {
        return null;
    }

    /** The stored configs of a module's events. */
    public List<ModuleConfig> getModuleConfigs(String moduleId) {
        return Collections.emptyList();
    }
}

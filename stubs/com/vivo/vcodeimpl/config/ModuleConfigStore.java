// Stand-in for the usage-analytics SDK's configuration store (com.vivo.vcodeimpl.config): its
// configuration server cannot be reached, so it holds no event configuration.
package com.vivo.vcodeimpl.config;

public class ModuleConfigStore {
    private static final ModuleConfigStore INSTANCE = new ModuleConfigStore();

    public static ModuleConfigStore getInstance() {
        return INSTANCE;
    }

    public ModuleConfig.EventConfig getEventConfig(String appId, String eventId) {
        return null;
    }
}

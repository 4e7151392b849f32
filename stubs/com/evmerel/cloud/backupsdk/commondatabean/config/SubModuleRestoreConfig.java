// Stand-in for the cloud backup SDK's restore configuration of one module.
package com.evmerel.cloud.backupsdk.commondatabean.config;

public class SubModuleRestoreConfig {
    private int moduleId;
    private String moduleName;
    private int minWholeVersion;
    private String[] deniedPermissions;
    private int supportCode;
    private long restoreTimeout;

    public static class Builder {
        private final SubModuleRestoreConfig config = new SubModuleRestoreConfig();

        public Builder setModuleId(int moduleId) {
            config.moduleId = moduleId;
            return this;
        }

        public Builder setModuleName(String moduleName) {
            config.moduleName = moduleName;
            return this;
        }

        public Builder setMinWholeVersion(int minWholeVersion) {
            config.minWholeVersion = minWholeVersion;
            return this;
        }

        public Builder setDeniedPermissions(String[] deniedPermissions) {
            config.deniedPermissions = deniedPermissions;
            return this;
        }

        public Builder setSupportCode(int supportCode) {
            config.supportCode = supportCode;
            return this;
        }

        public Builder setRestoreTimeout(long restoreTimeout) {
            config.restoreTimeout = restoreTimeout;
            return this;
        }

        public SubModuleRestoreConfig build() {
            return config;
        }
    }
}

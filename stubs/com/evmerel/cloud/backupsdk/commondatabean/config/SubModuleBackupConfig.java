// Stand-in for the cloud backup SDK's backup configuration of one module.
package com.evmerel.cloud.backupsdk.commondatabean.config;

public class SubModuleBackupConfig {
    private int moduleId;
    private String bizTag;
    private String moduleName;
    private String pkgName;
    private int minWholeVersion;
    private String[] deniedPermissions;
    private int supportCode;
    private long backupTimeout;

    public static class Builder {
        private final SubModuleBackupConfig config = new SubModuleBackupConfig();

        public Builder setModuleId(int moduleId) {
            config.moduleId = moduleId;
            return this;
        }

        public Builder setBizTag(String bizTag) {
            config.bizTag = bizTag;
            return this;
        }

        public Builder setModuleName(String moduleName) {
            config.moduleName = moduleName;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            config.pkgName = pkgName;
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

        public Builder setBackupTimeout(long backupTimeout) {
            config.backupTimeout = backupTimeout;
            return this;
        }

        public SubModuleBackupConfig build() {
            return config;
        }
    }
}

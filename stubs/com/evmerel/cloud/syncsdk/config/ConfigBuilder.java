// Stand-in for the cloud sync SDK's builder of a module configuration.
package com.evmerel.cloud.syncsdk.config;

public class ConfigBuilder {
    private final Configuration configuration = new Configuration();

    public ConfigBuilder(int moduleId) {
        configuration.moduleId = moduleId;
    }

    public ConfigBuilder setBatchRequestContentNum(int num) {
        configuration.batchRequestContentNum = num;
        return this;
    }

    public ConfigBuilder setRelyOnLocalVersion(boolean value) {
        configuration.relyOnLocalVersion = value;
        return this;
    }

    public ConfigBuilder setSupportLocalIdRepeat(boolean value) {
        configuration.supportLocalIdRepeat = value;
        return this;
    }

    public ConfigBuilder setNeedContentHash(boolean value) {
        configuration.needContentHash = value;
        return this;
    }

    public ConfigBuilder setSupportCheckLocalRepeat(boolean value) {
        configuration.supportCheckLocalRepeat = value;
        return this;
    }

    public ConfigBuilder setSupportFirstSyncWhenOpenSwitch(boolean value) {
        configuration.supportFirstSyncWhenOpenSwitch = value;
        return this;
    }

    public ConfigBuilder setSupportDataClass(int... dataClasses) {
        configuration.dataClasses = dataClasses;
        return this;
    }

    public Configuration build() {
        return configuration;
    }
}

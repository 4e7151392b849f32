// Stand-in for the cloud sync SDK's configuration of one module.
package com.evmerel.cloud.syncsdk.config;

public class Configuration {
    int moduleId;
    int batchRequestContentNum;
    boolean relyOnLocalVersion;
    boolean supportLocalIdRepeat;
    boolean needContentHash;
    boolean supportCheckLocalRepeat;
    boolean supportFirstSyncWhenOpenSwitch;
    int[] dataClasses;
}

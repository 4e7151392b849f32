// Stand-in for the usage-analytics SDK's module description (com.vivo.vcode.bean): id, kind and version.
package com.vivo.vcode.bean;

public class ModuleInfo {
    private final String moduleId;
    private final int type;
    private final String versionCode;

    public ModuleInfo(String moduleId, int type, String versionCode) {
        this.moduleId = moduleId;
        this.type = type;
        this.versionCode = versionCode;
    }

    public String getModuleId() {
        return moduleId;
    }

    public int getType() {
        return type;
    }

    public String getVersionCode() {
        return versionCode;
    }

    @Override
    public String toString() {
        return "ModuleInfo{moduleId=" + moduleId + ", type=" + type + ", versionCode=" + versionCode + "}";
    }
}

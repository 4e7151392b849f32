// Stand-in for the usage-analytics SDK's module configuration manager (com.vivo.vcodeimpl.config):
// its configuration server cannot be reached, so it holds no module configuration.
package com.vivo.vcodeimpl.config;

import com.vivo.vcode.interf.config.IModuleConfig;

public class ModuleConfigManager implements IModuleConfig {
}

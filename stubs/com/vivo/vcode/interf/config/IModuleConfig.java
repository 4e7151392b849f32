// Stand-in for the usage-analytics SDK's module configuration type (com.vivo.vcode.interf.config).
package com.vivo.vcode.interf.config;

public interface IModuleConfig {
}

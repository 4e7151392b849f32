// Stand-in for the usage-analytics SDK's configuration type (com.vivo.vcode.interf).
package com.vivo.vcode.interf;

public interface ITrackerConfig {
}

// Stand-in for the usage-analytics SDK's tracker type (com.vivo.vcode.interf).
package com.vivo.vcode.interf;

public interface ITracker {
}

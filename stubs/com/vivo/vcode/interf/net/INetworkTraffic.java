// Stand-in for the usage-analytics SDK's traffic counter type (com.vivo.vcode.interf.net).
package com.vivo.vcode.interf.net;

public interface INetworkTraffic {
}

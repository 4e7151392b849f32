// Stand-in for the usage-analytics SDK's network traffic counter provider (package traffic): the
// stand-in SDK sends nothing, so the counter it hands out counts nothing.
package traffic;

import com.vivo.vcode.interf.net.INetworkTraffic;

public final class NetworkTrafficProvider {
    private static final INetworkTraffic NETWORK_TRAFFIC = new INetworkTraffic() {
    };

    private NetworkTrafficProvider() {
    }

    public static INetworkTraffic getNetworkTraffic() {
        return NETWORK_TRAFFIC;
    }
}

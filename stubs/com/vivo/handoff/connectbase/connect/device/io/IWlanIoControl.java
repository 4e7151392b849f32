// Stand-in for the hand-off connection base's WLAN data channel (com.vivo.handoff.connectbase.connect.device.io).
package com.vivo.handoff.connectbase.connect.device.io;

import java.io.Closeable;

public interface IWlanIoControl extends Closeable {
}

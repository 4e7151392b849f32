// Stand-in for the cross-device sync SDK's payload type (com.vivo.vsync.sdk.data): a payload names its
// class so the other side can rebuild it.
package com.vivo.vsync.sdk.data;

public interface IParcelData {
    String getObjectName();
}

// Stand-in for the cross-device sync SDK's usage-report hook (com.vivo.vsync.sdk.track).
package com.vivo.vsync.sdk.track;

public interface ITrackTool {
}

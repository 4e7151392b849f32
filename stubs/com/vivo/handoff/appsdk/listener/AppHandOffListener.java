// Stand-in for the hand-off SDK's hand-off state listener (com.vivo.handoff.appsdk.listener), which
// the app implements.
package com.vivo.handoff.appsdk.listener;

public interface AppHandOffListener {
}

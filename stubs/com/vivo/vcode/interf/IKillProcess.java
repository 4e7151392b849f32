// Stand-in for the usage-analytics SDK's process-exit callback (com.vivo.vcode.interf).
package com.vivo.vcode.interf;

public interface IKillProcess {
    void onKillProcess();
}

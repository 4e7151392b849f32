// Stand-in for the usage-analytics SDK's identifier source (com.vivo.vcodeimpl.identifier), which the
// app implements.
package com.vivo.vcodeimpl.identifier;

public interface IIdentifier {
    String getDid();

    String getVaid();

    String getAaid();

    String getSN();

    String getOaid();

    String getEmmcid();

    String getGaid();

    String getGuid();

    String getAsid();
}

// Stand-in for the nearby-connection SDK's connection request (com.vivo.connect).
package com.vivo.connect;

public class ConnectionInfo {
}

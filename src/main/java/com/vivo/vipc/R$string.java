/*
 * Holds the integer resource id for the vipc_name string; it cannot be instantiated.
 */
package com.vivo.vipc;

public final class R$string {

    private R$string() {
    }

    public static final int vipc_name = 0x7f0f06a8;

}

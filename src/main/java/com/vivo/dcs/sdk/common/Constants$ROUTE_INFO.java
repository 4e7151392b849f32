/*
 * Maps route codes 1000001 and 1000002 to the operation name "add" in a mutable, raw-typed static
 * map.
 */
package com.vivo.dcs.sdk.common;

import java.util.HashMap;
import java.util.Map;

public abstract class Constants$ROUTE_INFO {
    public static final Map routeOperations = new HashMap<Integer, String>() {
        /*
         * Instance  initializer block
         */

        {
            put(1000001, "add");
            put(1000002, "add");
        }
    };
}

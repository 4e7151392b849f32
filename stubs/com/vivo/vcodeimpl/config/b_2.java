// Stand-in for the usage-analytics SDK's module config store (com.vivo.vcodeimpl.config): its
// configuration server cannot be reached, so it has no address and holds no module's config.
package com.vivo.vcodeimpl.config;

import java.util.Collections;
import java.util.List;

public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 c() {
        return INSTANCE;
    }

    /** The config server's address for event modules: none. */
    public static String d() {
        return null;
    }

    /** The config server's address for the other modules: none. */
    public static String e() {
        return null;
    }

    /** The stored config of one module. */
    public ModuleConfig e(String moduleId) {
        return null;
    }

    /** The stored configs of a module's events. */
    public List<ModuleConfig> a(String moduleId) {
        return Collections.emptyList();
    }
}

// Stand-in for the usage-analytics SDK's module config reader (com.vivo.vcodeimpl.config): the
// stand-in's ModuleConfig carries no module settings, so no server entry becomes one.
package com.vivo.vcodeimpl.config;

import org.json.JSONObject;

public final class ModuleConfigParser {
    public static ModuleConfig parse(JSONObject entry, boolean local) {
        return null;
    }
}

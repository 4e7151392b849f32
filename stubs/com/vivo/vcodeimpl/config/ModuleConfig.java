// Stand-in for the usage-analytics SDK's module configuration (com.vivo.vcodeimpl.config): an event's
// automatic-report settings and the pages it is reported on.
package com.vivo.vcodeimpl.config;

import java.util.List;

public class ModuleConfig {
    public static class PageConfig {
        private final String pageName;
        private final String exposureMode;

        public PageConfig(String pageName, String exposureMode) {
            this.pageName = pageName;
            this.exposureMode = exposureMode;
        }

        public String getPageName() {
            return pageName;
        }

        public String getExposureMode() {
            return exposureMode;
        }
    }

    public static class EventConfig {
        private final String autoMode;
        private final List<PageConfig> pageConfigs;

        public EventConfig(String autoMode, List<PageConfig> pageConfigs) {
            this.autoMode = autoMode;
            this.pageConfigs = pageConfigs;
        }

        public String getAutoMode() {
            return autoMode;
        }

        public List<PageConfig> getPageConfigs() {
            return pageConfigs;
        }
    }
}

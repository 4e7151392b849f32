// Stand-in for the phone maker's settings keys (com.vivo.provider.VivoSettings); the value is read
// from Android's system settings like any other key.
package com.vivo.provider;

public class VivoSettings {
    public static final class System {
        public static final String USE_THAI_CALENDAR = "use_thai_calendar";
    }
}

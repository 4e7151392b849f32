package com.vivo.voiceassistant.broker;

public final class R {
    private R() {

    }

    public static final class string {
        public static final int app_name = 2131689685;

        private string() {
        }
    }
}

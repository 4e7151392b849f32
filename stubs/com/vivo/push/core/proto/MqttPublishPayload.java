// Stand-in for the push SDK's message types (com.vivo.push.core.proto): a notification and the
// content it opens when clicked.
package com.vivo.push.core.proto;

public class MqttPublishPayload {
    public static class MessageInfo {
        public enum TargetType {
            ALL, ALIAS, TAG, REG_ID
        }
    }

    public static class NotificationInfo {
        private final SkipContent skipContent;

        public NotificationInfo(SkipContent skipContent) {
            this.skipContent = skipContent;
        }

        public SkipContent getSkipContent() {
            return skipContent;
        }
    }

    public static class SkipContent {
        private final String content;

        public SkipContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}

/*
 * Groups integer codes for connection acknowledgements, SDK errors, server responses and
 * initialization results, plus string keys for messages and request parameters.
 */
package com.vivo.voiceassistant.broker;

public class NETConstants {

    public class ConnectAckCode {

        /**
         * Each acknowledgement code is BASE plus an offset, giving 100 for ACCEPTED through 105
         * for a repeated connection.
         */
        private static final int BASE = 100;

        public static final int ACCEPTED = BASE + 0;
        public static final int UNACCEPTABLE_PROTOCOL_VERSION = BASE + 1;
        public static final int UNACCEPTABLE_CLIENT_ID = BASE + 2;
        public static final int UNACCEPTABLE_SERVER_UNAVAILABLE = BASE + 3;
        public static final int UNACCEPTABLE_BAD_BROKER = BASE + 4;
        public static final int UNACCEPTABLE_REPEAT_CONNECTION = BASE + 5;

    }

    //统一错误码
    public class SDKErrorCode {

        /**
         * SDK errors follow the same scheme from 300, so NETWORK_UNREACHABLE is 300 and
         * AUTHORIZE_FAILURE is 303.
         */
        private static final int BASE = 300;

        public static final int NETWORK_UNREACHABLE = BASE + 0;
        public static final int BAD_VIVO_SERVER = BASE + 1;
        public static final int AUTHORIZE_INVALID_TOKEN = BASE + 2;
        public static final int AUTHORIZE_FAILURE = BASE + 3;

    }

    public class ServerCode {
        /**
         * 0 is success, 10000 to 10004 name failing server components, and the 204xx values reject
         * the request itself.
         */
        public static final int SUCESS = 0;
        public static final int INTERNAL_SERVER_ERR = 10000;
        public static final int NLU_SERVER_ERR = 10001;
        public static final int ASR_SERVER_ERR = 10002;
        public static final int TTS_SERVER_ERR = 10003;
        public static final int THIRD_SERVER_ERR = 10004;

        public static final int BAD_PARAM = 20400;
        public static final int SERVER_DENY = 20403;
        public static final int METHOD_NOT_SUPPORT=20405;
    }

    public class InitResultCode{
        /**
         * 0 means initialization succeeded. Values 1 to 7 each name a missing context or device or
         * app field, and 12 to 14 cover the package, the app id and repeated initialization.
         */
        public static final int OK = 0;
        public static final int NO_CONTEXT = 1;
        public static final int NO_IMEI = 2;
        public static final int NO_MODEL = 3;
        public static final int NO_SYSVER = 4;
        public static final int NO_APPVER = 5;
        public static final int NO_PRODUCT = 6;
        public static final int NO_EMMC_ID = 7;
        public static final int PKG_INVALID = 12;
        public static final int NO_APP_ID= 13;
        public static final int ALREADY_INITED = 14;
    }

    public interface ReverseParams {
        String CODE = "code";
    }

    public static class Message {
        /**
         * Keys and values for message slots, plus the key that carries a message id.
         */
        public static final String SLOT_KEY_TTS = "tts";
        public static final String SLOT_KEY_TYPE = "type";
        public static final String SLOT_KEY_SPEAKER ="speaker";
        public static final String SLOT_VALUE_LOCAL_TTS ="local";
        public static final String SLOT_VALUE_ONE ="1";
        public static final String PROTOCOL_KEY_VALUE = "vrct_msg_id";
    }

    public interface RequestParams {
        String TOKEN = "token";
    }
}

package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class MessageHandler {

    public static class Callback {
    }

    public static int create(boolean a0, boolean a1, android.view.View a2) {
        return 0;
    }

    public void removeMessages(int a0) {
    }

    public void sendDelayedMessage(int a0, Boolean a1, boolean a2, long a3) {
    }
}

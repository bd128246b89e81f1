// Stand-in for Easemob's EMChat (the Easemob chat SDK, a chat server's client, can't be had here): the init calls are plain.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    /**
     * Does nothing in this stub, unlike Easemob's, which starts the chat SDK.
     */
    public void init(Context context) {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setAppInited() {
    }
}

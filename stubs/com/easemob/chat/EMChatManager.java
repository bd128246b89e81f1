// Stand-in for Easemob's EMChatManager (the Easemob chat SDK, a chat server's client, can't be had here).
package com.easemob.chat;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private final EMChatOptions chatOptions = new EMChatOptions();

    public static EMChatManager getInstance() {
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }
}

// Stand-in for Easemob's EMChatOptions (the Easemob chat SDK, a chat server's client, can't be had here).
package com.easemob.chat;

public class EMChatOptions {
    /**
     * The count is ignored here; Easemob's keeps it as the number of messages to load.
     */
    public void setNumberOfMessagesLoaded(int number) {
    }
}

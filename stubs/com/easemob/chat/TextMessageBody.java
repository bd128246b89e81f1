// Stand-in for Easemob's TextMessageBody (the Easemob chat SDK, a chat server's client, can't be had here).
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

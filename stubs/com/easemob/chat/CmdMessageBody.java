// Stand-in for Easemob's CmdMessageBody (the Easemob chat SDK, a chat server's client, can't be had here).
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}

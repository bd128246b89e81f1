// Stand-in for Easemob's MessageBody (the Easemob chat SDK, a chat server's client, can't be had here).
package com.easemob.chat;

public abstract class MessageBody {
}

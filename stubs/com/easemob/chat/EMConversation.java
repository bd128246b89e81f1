// Stand-in for Easemob's EMConversation (the Easemob chat SDK, a chat server's client, can't be had here): what a
// conversation holds of its chatter, type, unread count and ext field.
package com.easemob.chat;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String userName;
    private final EMConversationType type;
    private final int unreadMsgCount;
    private String extField;

    public EMConversation(String userName, EMConversationType type, int unreadMsgCount) {
        this.userName = userName;
        this.type = type;
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getUserName() { return userName; }
    public EMConversationType getType() { return type; }
    public int getUnreadMsgCount() { return unreadMsgCount; }
    public String getExtField() { return extField; }
    public void setExtField(String extField) { this.extField = extField; }
}

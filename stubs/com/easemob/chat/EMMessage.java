// Stand-in for Easemob's EMMessage (the Easemob chat SDK, a chat server's client, can't be had here): a message's header,
// body and attributes. writeToParcel writes from, to, id, time, then the JSONObject attributes, the JSONArray
// attributes (a count, then key and JSON text pairs) and the map of the plain attributes.
package com.easemob.chat;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    public final Type type;
    public final Direct direct;
    public ChatType chatType = ChatType.Chat;
    public Status status = Status.CREATE;
    public String from;
    public String to;
    public String msgId;
    public long msgTime;
    public boolean unread = true;
    public boolean isAcked;
    public boolean isDelivered;
    public MessageBody body;
    private final Map<String, JSONObject> jsonObjectAttributes = new LinkedHashMap<>();
    private final Map<String, JSONArray> jsonArrayAttributes = new LinkedHashMap<>();
    private final Hashtable<String, Object> attributes = new Hashtable<>();

    public EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public String getFrom() { return from; }
    public String getTo() { return to; }
    public String getMsgId() { return msgId; }
    public long getMsgTime() { return msgTime; }
    public boolean isUnread() { return unread; }
    public boolean isAcked() { return isAcked; }
    public boolean isDelivered() { return isDelivered; }
    public ChatType getChatType() { return chatType; }
    public Type getType() { return type; }
    public MessageBody getBody() { return body; }

    public String getUserName() {
        return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
    }

    public void setAttribute(String key, boolean value) { attributes.put(key, value); }
    public void setAttribute(String key, int value) { attributes.put(key, value); }
    public void setAttribute(String key, double value) { attributes.put(key, value); }
    public void setAttribute(String key, String value) { attributes.put(key, value); }
    public void setAttribute(String key, JSONObject value) { jsonObjectAttributes.put(key, value); }
    public void setAttribute(String key, JSONArray value) { jsonArrayAttributes.put(key, value); }

    /**
     * Unlike Easemob's parcelable message, whose parcel also carries the message type and body,
     * this stub writes only the header fields and the attributes, so nothing read back from it
     * holds a type or body.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(from);
        parcel.writeString(to);
        parcel.writeString(msgId);
        parcel.writeLong(msgTime);
        parcel.writeInt(jsonObjectAttributes.size());
        for (Map.Entry<String, JSONObject> entry : jsonObjectAttributes.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue().toString());
        }
        parcel.writeInt(jsonArrayAttributes.size());
        for (Map.Entry<String, JSONArray> entry : jsonArrayAttributes.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue().toString());
        }
        parcel.writeMap(attributes);
    }
}

/*
 * Converts chat SDK conversations and messages into React Native bridge maps, and copies a React
 * map back into a message's attributes. SerializeMessage fills the top-level fields and picks a
 * body serializer by message type. It then fills "ext" through writeAttributeToMap, which re-reads
 * the message's parcel form to recover its attribute tables. JSON-valued attributes recurse
 * through jsonObjectToWritableMap and jsonArrayToWritableArray, and scalar values go to
 * judgeTypeToMap or judgeTypeToArray. DeserializeMsg goes the other way for boolean, number and
 * string entries only.
 */
package cn.bridabex.cm.modules.ease;

import android.os.Parcel;

import cn.bridabex.cm.util.ImageUtils;
import cn.bridabex.cm.util.StringUtils;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Converter {
	public static WritableMap SerializeConversation(EMConversation c) {
		WritableMap m = Arguments.createMap();

		m.putString("chatter", c.getUserName());
		// The enum ordinal is sent as a plain int, so reordering the enum would change the numbers
		// the JavaScript side sees.
		m.putInt("conversationType", c.getType().ordinal());// 0:单聊,1:群聊,2:聊天室
		m.putInt("unReadCount", c.getUnreadMsgCount());
		m.putString("ext", c.getExtField());
		return m;
	}

	public static WritableMap SerializeMessage(EMMessage msg) {
		WritableMap m = Arguments.createMap();

		m.putString("from", msg.getFrom());
		m.putString("to", msg.getTo());
		m.putString("messageId", msg.getMsgId());
		// The long time is passed as a double because the bridge map has no long type.
		m.putDouble("timestamp", msg.getMsgTime());
		// The flag is inverted, since the SDK reports unread rather than read.
		m.putBoolean("isRead", !msg.isUnread());
		m.putBoolean("isReadAcked", msg.isAcked());
		m.putBoolean("isDeliveredAcked", msg.isDelivered());

		m.putString("conversationChatter", msg.getUserName());
		m.putInt("messageType", msg.getChatType().ordinal()); // ChatType 0:单聊 1:群聊 2:聊天室
		// 0:已创建 1:发送中 2:发送成功 3:发送失败
		int status = 0;

		// Any status not listed keeps the value 0, the same as CREATE.
		switch (msg.status) {
		case CREATE:
			status = 0;
			break;
		case INPROGRESS:
			status = 1;
			break;
		case SUCCESS:
			status = 2;
			break;
		case FAIL:
			status = 3;
			break;
		default:
			break;
		}
		m.putInt("deliveryState", status);

		// EMMessage.Type.TXT;EMMessage.Type.IMAGE;EMMessage.Type.VIDEO;
		// EMMessage.Type.LOCATION;EMMessage.Type.VOICE;EMMessage.Type.FILE;//TXT(1),
		// IMAGE(2),VIDEO(3),LOCATION(4),VOICE(5),FILE(6)，CMD

		WritableMap body = null;
		// Each case casts the body to the class for its type, so a body of a different class
		// throws ClassCastException. An unlisted type leaves body null, and "messageBodies" is
		// then left out.
		switch (msg.getType()) {
		case TXT:
			body = SerializeMsgBody((TextMessageBody) msg.getBody());
			break;
		case IMAGE:
			body = SerializeMsgBody((ImageMessageBody) msg.getBody());
			break;
		case VIDEO:
			body = SerializeMsgBody((VideoMessageBody) msg.getBody());
			break;
		case LOCATION:
			body = SerializeMsgBody((LocationMessageBody) msg.getBody());
			break;
		case VOICE:
			body = SerializeMsgBody((VoiceMessageBody) msg.getBody());
			break;
		case FILE:
			body = SerializeMsgBody((FileMessageBody) msg.getBody());
			break;
		case CMD:
			body = SerializeMsgBody((CmdMessageBody) msg.getBody());
			break;
		default:
			break;
		}

		if (body != null) {
			// The ordinal is shifted by one so that numbering starts at 1, as in the list above;
			// the constant at ordinal 0 is sent as 1.
			body.putInt("messageBodyType", msg.getType().ordinal() + 1);
			WritableArray bodies = new WritableNativeArray();
			bodies.pushMap(body);
			m.putArray("messageBodies", bodies);
		}

		WritableMap attributeMap = writeAttributeToMap(msg);
		m.putMap("ext", attributeMap);

		return m;
	}

	public static WritableMap writeAttributeToMap(EMMessage msg) {

		WritableMap attributeMap = Arguments.createMap();
		Parcel parcel = Parcel.obtain();
		msg.writeToParcel(parcel, 1);
		// Writing leaves the position at the end, so it is rewound before reading back.
		parcel.setDataPosition(0);
		// These four reads skip the leading fields so that the next read is the attribute count.
		// They must match the order writeToParcel uses, or every later read is shifted.
		parcel.readString();
		parcel.readString();
		parcel.readString();
		parcel.readLong();
		// The first table holds JSON-object attributes, each stored as a key followed by its JSON
		// text.
		int joCount = parcel.readInt();
		if (joCount > 0) {
			for (int i = 0; i < joCount; i++) {
				String key = parcel.readString();
				String value = parcel.readString();
				JSONObject jsonObject = null;

				try {
					jsonObject = new JSONObject(value);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				WritableMap map = jsonObjectToWritableMap(jsonObject);
				attributeMap.putMap(key, map);
			}
		}

		// The JSON-array attributes follow, in the same key-then-text form.
		int jaCount = parcel.readInt();
		if (jaCount > 0) {
			for (int i = 0; i < jaCount; i++) {
				String key = parcel.readString();
				String value = parcel.readString();
				JSONArray array = null;

				try {
					array = new JSONArray(value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				WritableArray writableArray = jsonArrayToWritableArray(array);
				attributeMap.putArray(key, writableArray);
			}
		}

		Hashtable hashtable = new Hashtable();
		// The remaining attributes are plain values read as a map.
		parcel.readMap(hashtable, ClassLoader.getSystemClassLoader());

		Set set = hashtable.entrySet();
		Iterator iterator = set.iterator();

		//进行循环 取出解析方式
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// Null values are skipped, and judgeTypeToMap drops values of types it does not
			// handle.
			if (entry.getValue() != null) {
				judgeTypeToMap(attributeMap, (String) entry.getKey(), entry.getValue());
			}
		}
		return attributeMap;
	}

	/**
	 * Only Boolean, String, Integer, Double and Long are written; anything else, such as
	 * JSONObject.NULL, is silently left out. A Long becomes a double, which holds integers exactly
	 * only up to 2^53.
	 */
	public static void judgeTypeToMap(WritableMap body, String key, Object o) {
		if (o instanceof Boolean) {
			body.putBoolean(key, (Boolean) o);
		} else if (o instanceof String) {
			body.putString(key, (String) o);
		} else if (o instanceof Integer) {
			body.putInt(key, (Integer) o);
		} else if (o instanceof Double) {
			body.putDouble(key, (Double) o);
		} else if (o instanceof Long) {
			body.putDouble(key, (Long) o);
		}
	}

	/**
	 * Unhandled values are not pushed, so the array shrinks and later items move down; [1, null,
	 * 2] becomes [1, 2].
	 */
	public static void judgeTypeToArray(WritableArray body, Object o) {
		if (o instanceof Boolean) {
			body.pushBoolean((Boolean) o);
		} else if (o instanceof String) {
			body.pushString((String) o);
		} else if (o instanceof Integer) {
			body.pushInt((Integer) o);
		} else if (o instanceof Double) {
			body.pushDouble((Double) o);
		} else if (o instanceof Long) {
			body.pushDouble((Long) o);
		}
	}

	public static WritableMap SerializeMsgBody(TextMessageBody body) {
		WritableMap m = Arguments.createMap();
		m.putString("text", body.getMessage());
		return m;
	}

	public static WritableMap SerializeMsgBody(LocationMessageBody body) {
		WritableMap m = Arguments.createMap();
		m.putDouble("longitude", body.getLongitude());
		m.putDouble("latitude", body.getLatitude());
		m.putString("address", body.getAddress());
		return m;
	}

	/**
	 * The map stays empty here, and SerializeMessage adds only messageBodyType to it.
	 */
	public static WritableMap SerializeMsgBody(FileMessageBody body) {
		WritableMap m = Arguments.createMap();
		return m;
	}

	public static WritableMap SerializeMsgBody(ImageMessageBody body) {
		WritableMap m = Arguments.createMap();
		WritableMap size = Arguments.createMap();
		size.putInt("height", body.getHeight());
		size.putInt("width", body.getWidth());
		m.putMap("size", size);

		// The local file is preferred: its thumbnail path is derived and renamed to jpg, and the
		// raw local url is used if that comes back empty.
		if (!StringUtils.isEmpty(body.getLocalUrl())) {
			String url = ImageUtils.getThumbnailImagePath(body.getLocalUrl());
			url = ImageUtils.reNameToJpg(url);

			if (StringUtils.isEmpty(url)) {
				url = body.getLocalUrl();
			}

			m.putString("localPath", url);
		} else {
			// Without a local url, localPath is derived from the remote url, with no fallback.
			if (!StringUtils.isEmpty(body.getRemoteUrl())) {
				String url = ImageUtils.getThumbnailImagePath(body.getRemoteUrl());
				url = ImageUtils.reNameToJpg(url);
				m.putString("localPath", url);
			}
		}

		if (!StringUtils.isEmpty(body.getFileName())) {
			m.putString("displayName", body.getFileName());
		}

		if (!StringUtils.isEmpty(body.getRemoteUrl())) {
			m.putString("remotePath", body.getRemoteUrl());
		}

		if(!StringUtils.isEmpty(body.getSecret())){
			m.putString("secretKey", body.getSecret());
		}
		
		if(!StringUtils.isEmpty(body.getThumbnailSecret())){
			m.putString("thumbnailSecretKey", body.getThumbnailSecret());
		}

		// If there is no thumbnail url, the full remote url is used instead.
		if(!StringUtils.isEmpty(body.getThumbnailUrl())){
			m.putString("thumbnailRemotePath", body.getThumbnailUrl());
		}
		else if(!StringUtils.isEmpty(body.getRemoteUrl())){
			m.putString("thumbnailRemotePath", body.getRemoteUrl());
		}
		
		
		return m;
	}

	public static WritableMap SerializeMsgBody(VideoMessageBody body) {
		WritableMap m = Arguments.createMap();
		return m;
	}

	public static WritableMap SerializeMsgBody(VoiceMessageBody body) {
		WritableMap m = Arguments.createMap();
		return m;
	}

	public static WritableMap SerializeMsgBody(CmdMessageBody body) {
		WritableMap m = Arguments.createMap();
		m.putString("action", body.action);
		return m;
	}

	/**
	 * Nested objects and arrays recurse. A key whose lookup throws is skipped, and the remaining
	 * keys are still converted.
	 */
	public static WritableMap jsonObjectToWritableMap(JSONObject object) {

		WritableMap m = Arguments.createMap();
		Iterator<String> iterator = object.keys();

		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				Object value = object.get(key);

				if (value instanceof JSONObject) {
					m.putMap(key, jsonObjectToWritableMap((JSONObject) value));
				} else if (value instanceof JSONArray) {
					m.putArray(key, jsonArrayToWritableArray((JSONArray) value));
				} else {
					judgeTypeToMap(m, key, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return m;
	}

	public static WritableArray jsonArrayToWritableArray(JSONArray array) {
		WritableArray wa = Arguments.createArray();
		int length = array.length();

		for (int i = 0; i < length; i++) {
			try {
				Object value = array.get(i);
				if (value instanceof JSONObject) {
					wa.pushMap(jsonObjectToWritableMap((JSONObject) value));
				} else if (value instanceof JSONArray) {
					wa.pushArray(jsonArrayToWritableArray((JSONArray) value));
				} else {
					judgeTypeToArray(wa, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return wa;
	}

	public static EMMessage DeserializeMsg(EMMessage msg, ReadableMap map) {
		// A null map or message returns msg as it is, with no attributes set.
		if (map == null || msg == null) {
			return msg;
		}

		ReadableMapKeySetIterator iterator = map.keySetIterator();
		while (iterator.hasNextKey()) {
			String key = iterator.nextKey();

			ReadableType type = map.getType(key);
			switch (type) {
			case Boolean:
				msg.setAttribute(key, map.getBoolean(key));
				break;
			// Numbers arrive as doubles, and whole values are stored as int attributes: 3.0
			// becomes 3, while 2.5 stays a double. For 3e9 the int cast saturates to
			// Integer.MAX_VALUE, the comparison fails, and it stays a double.
			case Number:
				double number = map.getDouble(key);
				if (number == (int) number) {
					msg.setAttribute(key, (int) number);
				} else {
					msg.setAttribute(key, number);
				}
				break;
			case String:
				msg.setAttribute(key, map.getString(key));
				break;
			// Null, map and array entries are ignored.
			default:
				break;
			}
		}

		return msg;
	}
}

/*
 * Checks Converter, which turns chat SDK conversations and messages into React maps and copies a
 * JS map into a message's attributes. Each message is built by hand with a fixed sender, receiver,
 * ID and time. The body helper reads the first entry of the serialized messageBodies. Numbers too
 * large for an int, such as millisecond times, must come through as doubles at full value. JSON
 * values held in attributes must become nested maps and arrays.
 */
package cn.bridabex.cm.modules.ease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.bridabex.cm.util.ImageUtils;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

    private static EMMessage message(EMMessage.Type type, MessageBody body) {
        EMMessage msg = new EMMessage(type, EMMessage.Direct.SEND);
        msg.from = "li";
        msg.to = "wang";
        msg.msgId = "m1";
        msg.msgTime = 1700000000000L;
        msg.body = body;
        return msg;
    }

    private static ReadableMap body(EMMessage msg) {
        return Converter.SerializeMessage(msg).getArray("messageBodies").getMap(0);
    }

    @Test
    public void conversationAndTextMessageAreSerialized() {
        // The third argument is the unread count that is read back below.
        EMConversation conversation = new EMConversation("group1", EMConversation.EMConversationType.GroupChat, 3);
        conversation.setExtField("{\"top\":true}");
        WritableMap c = Converter.SerializeConversation(conversation);
        assertEquals("group1", c.getString("chatter"));
        // A group conversation is reported with conversationType 1.
        assertEquals(1, c.getInt("conversationType"));
        assertEquals(3, c.getInt("unReadCount"));
        assertEquals("{\"top\":true}", c.getString("ext"));

        EMMessage msg = message(EMMessage.Type.TXT, new TextMessageBody("你好"));
        msg.status = EMMessage.Status.SUCCESS;
        msg.unread = false;
        msg.setAttribute("vip", true);
        msg.setAttribute("level", 3);
        msg.setAttribute("nick", "li");
        WritableMap m = Converter.SerializeMessage(msg);
        assertEquals("li", m.getString("from"));
        assertEquals("wang", m.getString("to"));
        assertEquals("m1", m.getString("messageId"));
        assertEquals(1700000000000.0, m.getDouble("timestamp"), 0);
        // isRead is the inverse of unread, and a sent message's conversation chatter is its
        // receiver.
        assertTrue(m.getBoolean("isRead"));
        assertEquals("wang", m.getString("conversationChatter"));
        // Status SUCCESS is reported as delivery state 2.
        assertEquals(2, m.getInt("deliveryState"));
        assertEquals("你好", body(msg).getString("text"));
        // Text bodies are type 1; the location body below is type 4.
        assertEquals(1, body(msg).getInt("messageBodyType"));
        ReadableMap ext = m.getMap("ext");
        assertTrue(ext.getBoolean("vip"));
        assertEquals(3, ext.getInt("level"));
        assertEquals("li", ext.getString("nick"));
    }

    @Test
    public void eachBodyTypeIsSerialized() throws Exception {
        ReadableMap location = body(message(EMMessage.Type.LOCATION, new LocationMessageBody("宁波", 29.8, 121.6)));
        assertEquals(121.6, location.getDouble("longitude"), 1e-9);
        assertEquals("宁波", location.getString("address"));
        assertEquals(4, location.getInt("messageBodyType"));

        assertEquals("sync", body(message(EMMessage.Type.CMD, new CmdMessageBody("sync"))).getString("action"));

        // The image file is only named and never written, so the body is built from a path with
        // nothing on disk.
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo1");
        ImageMessageBody imageBody = new ImageMessageBody(image);
        imageBody.width = 640;
        imageBody.height = 480;
        imageBody.remoteUrl = "https://chat.example/files/photo1";
        imageBody.secret = "s1";
        imageBody.thumbnailSecret = "s2";
        EMMessage msg = message(EMMessage.Type.IMAGE, imageBody);
        // With no thumbnail file on disk, localPath is the image itself and both remote paths are
        // the one remote URL.
        ReadableMap noThumbnail = body(msg);
        assertEquals(image.getAbsolutePath(), noThumbnail.getString("localPath"));
        assertEquals(480, noThumbnail.getMap("size").getInt("height"));
        assertEquals("photo1", noThumbnail.getString("displayName"));
        assertEquals("s1", noThumbnail.getString("secretKey"));
        assertEquals("s2", noThumbnail.getString("thumbnailSecretKey"));
        assertEquals(imageBody.remoteUrl, noThumbnail.getString("remotePath"));
        assertEquals(imageBody.remoteUrl, noThumbnail.getString("thumbnailRemotePath"));

        // The thumbnail path puts "th" in front of the image's file name.
        File thumbnail = new File(ImageUtils.getThumbnailImagePath(image.getAbsolutePath()));
        assertEquals("thphoto1", thumbnail.getName());
        thumbnail.getParentFile().mkdirs();
        assertTrue(thumbnail.createNewFile());
        // Once the thumbnail exists, localPath becomes the thumbnail path with .jpg added, and
        // that file then exists; serializing again gives the same path.
        assertEquals(thumbnail.getAbsolutePath() + ".jpg", body(msg).getString("localPath"));
        assertTrue(new File(thumbnail.getAbsolutePath() + ".jpg").exists());
        assertEquals(thumbnail.getAbsolutePath() + ".jpg", body(msg).getString("localPath"));
    }

    @Test
    public void jsMapsBecomeAttributesAndJsonBecomesJsMaps() throws Exception {
        WritableMap js = new WritableNativeMap();
        js.putBoolean("flag", true);
        js.putInt("n", 2);
        js.putString("s", "x");
        js.putDouble("lat", 29.8066);
        js.putDouble("sent", 1700000000123.0);
        EMMessage msg = message(EMMessage.Type.TXT, new TextMessageBody("hi"));
        // DeserializeMsg returns the message it was given, also when the JS map is null.
        assertSame(msg, Converter.DeserializeMsg(msg, js));
        assertSame(msg, Converter.DeserializeMsg(msg, null));
        // These JSON values hold a millisecond time, mixed arrays and a nested object, to check
        // that each kind survives the trip into ext.
        msg.setAttribute("card", new JSONObject("{\"name\":\"li\",\"at\":1700000000123,\"tags\":[1,\"a\",{\"b\":false}]}"));
        msg.setAttribute("ids", new JSONArray("[3,[4.5,1700000000123]]"));

        ReadableMap ext = Converter.SerializeMessage(msg).getMap("ext");
        assertTrue(ext.getBoolean("flag"));
        assertEquals(2, ext.getInt("n"));
        assertEquals("x", ext.getString("s"));
        assertEquals(29.8066, ext.getDouble("lat"), 1e-9);
        // A double far past the int range must come back exactly, neither rounded nor cut.
        assertEquals(1700000000123.0, ext.getDouble("sent"), 0);
        assertEquals(1700000000123.0, ext.getMap("card").getDouble("at"), 0);
        ReadableArray tags = ext.getMap("card").getArray("tags");
        // The integer 1 inside the JSON array is reported as a number.
        assertEquals(ReadableType.Number, tags.getType(0));
        assertEquals("a", tags.getString(1));
        assertFalse(tags.getMap(2).getBoolean("b"));
        assertEquals(4.5, ext.getArray("ids").getArray(1).getDouble(0), 1e-9);
        assertEquals(1700000000123.0, ext.getArray("ids").getArray(1).getDouble(1), 0);
    }
}

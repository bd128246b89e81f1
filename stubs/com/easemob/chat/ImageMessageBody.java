// Stand-in for Easemob's ImageMessageBody (the Easemob chat SDK, a chat server's client, can't be had here).
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    public int width;
    public int height;
    public String thumbnailUrl;
    public String thumbnailSecret;

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public String getThumbnailSecret() { return thumbnailSecret; }
}

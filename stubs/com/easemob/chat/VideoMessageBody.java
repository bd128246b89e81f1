// Stand-in for Easemob's VideoMessageBody (the Easemob chat SDK, a chat server's client, can't be had here).
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
    public VideoMessageBody(File videoFile) {
        super(videoFile);
    }
}

// Stand-in for Easemob's VoiceMessageBody (the Easemob chat SDK, a chat server's client, can't be had here).
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {
    public VoiceMessageBody(File voiceFile) {
        super(voiceFile);
    }
}

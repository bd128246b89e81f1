// Stand-in for Easemob's FileMessageBody (the Easemob chat SDK, a chat server's client, can't be had here): a file's name,
// its local and remote paths and the secret of the remote file.
package com.easemob.chat;

import java.io.File;

public class FileMessageBody extends MessageBody {
    public String fileName;
    public String localUrl;
    public String remoteUrl;
    public String secret;

    public FileMessageBody(File file) {
        fileName = file.getName();
        localUrl = file.getAbsolutePath();
    }

    public String getFileName() { return fileName; }
    public String getLocalUrl() { return localUrl; }
    public String getRemoteUrl() { return remoteUrl; }
    public String getSecret() { return secret; }
}

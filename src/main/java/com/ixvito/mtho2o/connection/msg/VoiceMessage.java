package com.ixvito.mtho2o.connection.msg;

/**
 * A voice clip: mediaId is its URL once uploaded, size its length in seconds.
 */
public class VoiceMessage extends AbstractMessage {

    public final static int TYPE = 2;

    private int type = TYPE;
    private String mediaId;
    private int size;

    @Override
    public int getType() {
        return TYPE;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}

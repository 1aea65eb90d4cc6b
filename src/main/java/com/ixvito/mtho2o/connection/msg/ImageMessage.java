package com.ixvito.mtho2o.connection.msg;

/**
 * A picture: mediaId is its URL once uploaded, width and height its size in pixels.
 */
public class ImageMessage extends AbstractMessage {

    public final static int TYPE = 3;

    private int type = TYPE;
    private String mediaId;
    private int width;
    private int height;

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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

/*
 * Models a plain text chat message whose content is the typed text, identified by type code 1.
 */
package com.ixvito.mtho2o.connection.msg;

public class TextMessage extends AbstractMessage {

    public final static int TYPE = 1;

    private int type = TYPE;
    private String content;

    @Override
    public int getType() {
        return TYPE;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * A serializable share record holding key, title, uniqueKey, value and shareContent, with string
 * constants for key names. fromMap builds a new record from a map.
 */
package com.ixvito.mtho2o.share;

import java.io.Serializable;
import java.util.Map;

public class ShareInfo implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private String shareContent;
    
    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    private String uniqueKey;
    
    private String key;
    
    private String title;
    
    private String value;
    
    /**
     * The key_share_detail text "shareDetail" is the same map key that fromMap reads into
     * shareContent.
     */
    public static final String key_url  = "url";
    
    public static final String key_image = "image";
    
    public static final String key_title = "title";
    
    public static final String key_detail = "detail";
    
    public static final String key_phone = "phone";
    
    public static final String key_description = "description";
    
    public static final String key_share_detail = "shareDetail";

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Ignores the receiver's fields and returns a new instance. A missing key leaves its field
     * null, a non-String value throws ClassCastException, and a null map throws
     * NullPointerException.
     */
    public ShareInfo fromMap(Map<String, Object> map) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setKey((String)map.get("key"));
        shareInfo.setTitle((String)map.get("title"));        
        shareInfo.setUniqueKey((String)map.get("uniqueKey"));
        shareInfo.setValue((String)map.get("value"));       
        // shareContent is read from the "shareDetail" entry, not from a "shareContent" key.
        shareInfo.setShareContent((String)map.get("shareDetail"));
        return shareInfo;
    }
    
}

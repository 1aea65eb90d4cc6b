package com.ixvito.mtho2o.connection.chat;

/**
 * The local side of a conversation, whose picture the outgoing bubbles show.
 */
public class MessagePeer {
	private String userId;
	private String displayName;
	private String userPic;

	public MessagePeer(String userId, String displayName, String userPic) {
		this.userId = userId;
		this.displayName = displayName;
		this.userPic = userPic;
	}

	public String getUserId() {
		return userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getUserPic() {
		return userPic;
	}
}

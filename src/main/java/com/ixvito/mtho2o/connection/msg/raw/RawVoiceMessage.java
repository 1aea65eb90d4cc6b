/*
 * Plain holder for a voice message's file reference and its length in seconds, default zero.
 */
package com.ixvito.mtho2o.connection.msg.raw;

/**
 * 协议语音消息
 */
public class RawVoiceMessage{
	private String file;
	private int seconds = 0;
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public int getSeconds() {
		return seconds;
	}
	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}
}

package com.umeng.socialize.media;

/**
 * Stand-in for the UMeng social share SDK, which no registry serves: nothing is posted anywhere.
 * Anything that can be set as the media of a share.
 */
public interface UMediaObject {
}

/*
 * Callbacks a DownloadTask uses for progress, success and failure, each carrying the caller's tag.
 */
package com.syvania.mobi.common.download;

public interface DownloadListener {
    void onProgressUpdated(final String tag, final long max, final long total);
    void onCompletion(final String tag, final String sourceUrl, final String storage);
    void onFailed(final String tag, final String sourceUrl, final String storage);
}

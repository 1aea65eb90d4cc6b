/*
 * The download runs on whatever thread executes run(), and every listener callback arrives on that
 * same thread. The tag given to the constructor is echoed back in each callback so one listener
 * can follow several downloads. run ends with onCompletion once all bytes are written and the
 * streams closed, or with onFailed when an exception is thrown inside it.
 */
package com.syvania.mobi.common.download;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Streams the URL in sourceUrl into the file at storage, reporting progress after every chunk.
 */
public class DownloadTask implements Runnable {
    private DownloadListener listener;
    private String tag;
    private String sourceUrl;
    private String storage;

    public DownloadTask(String tag, String sourceUrl, String storage, DownloadListener listener) {
        this.tag = tag;
        this.sourceUrl = sourceUrl;
        this.storage = storage;
        this.listener = listener;
    }

    public void run() {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(sourceUrl);
            // This static setting applies to every HttpURLConnection in the process, not only this
            // one.
            HttpURLConnection.setFollowRedirects(true);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // getContentLength returns -1 when the server sends no length, so max may be -1 in
            // progress callbacks.
            long max = conn.getContentLength();
            is = conn.getInputStream();
            File file = new File(storage);
            fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            // total counts bytes written so far; for a 3000-byte body whose reads fill the buffer,
            // progress is reported at 1024, 2048 and 3000.
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                listener.onProgressUpdated(tag, max, total);
            }
            fos.close();
            bis.close();
            is.close();
            listener.onCompletion(tag, sourceUrl, storage);

        } catch (Exception e) {
            Log.e("NETWORK", "FAILED to download file", e);
            // Close errors are swallowed so onFailed is still delivered.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) {
            }
            listener.onFailed(tag, sourceUrl, storage);
        }
    }
}

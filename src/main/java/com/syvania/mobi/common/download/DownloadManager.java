package com.syvania.mobi.common.download;

import android.app.ProgressDialog;
import android.content.Context;

import com.syvania.mobi.common.file.FileStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    /**
     * Blocks until url is saved as fileName in the app's disk dir, showing the byte count on pd.
     * Call it off the main thread.
     */
    public static File getFileFromServer(Context context, String url, String fileName, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        pd.setMax(conn.getContentLength());
        File file = new File(FileStore.getDiskDir(context), fileName);
        InputStream is = conn.getInputStream();
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[4096];
        int total = 0;
        for (int len; (len = is.read(buffer)) != -1; ) {
            fos.write(buffer, 0, len);
            total += len;
            pd.setProgress(total);
        }
        fos.close();
        is.close();
        return file;
    }

    /**
     * Downloads url to storagePath on a new thread; the listener hears from that thread.
     */
    public static void getFileFromServer(String tag, String url, String storagePath, DownloadListener l) {
        new Thread(new DownloadTask(tag, url, storagePath, l)).start();
    }
}

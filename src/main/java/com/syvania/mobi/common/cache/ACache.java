/*
 * Stores and reads string values as files named by the hex MD5 of the key, so any key string maps
 * to a valid file name. Writes put the expiry line in front of the value. Reads split at the first
 * newline, delete expired entries, and turn any failure into null. get builds a new instance on
 * each call, but all of them share the same directory.
 */
package com.syvania.mobi.common.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * A small disk cache of strings, one file per key under the app's cache dir. Each file starts with
 * its expiry time in milliseconds (0 for none) on the first line, then the value.
 */
public class ACache {
    private File dir;

    private ACache(File dir) {
        this.dir = dir;
        // Runs on every construction. When the directory already exists, this does nothing.
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        write(key, 0, value);
    }

    public void put(String key, String value, int seconds) {
        // seconds is widened to long before the multiply, so large values cannot overflow int. For
        // example, 3600 gives now plus 3,600,000 ms.
        write(key, System.currentTimeMillis() + seconds * 1000L, value);
    }

    /**
     * Null when the key is missing or its entry has expired.
     */
    public String getAsString(String key) {
        File file = file(key);
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            String content = out.toString("UTF-8");
            // Only the first newline splits the file, so a value may itself contain newlines.
            int nl = content.indexOf('\n');
            // A file with no newline, or with a first line that is not a number, throws here and
            // reads as a miss.
            long expiry = Long.parseLong(content.substring(0, nl));
            // Zero means the entry never expires. Because the test is strictly greater-than, an
            // entry is still returned at its exact expiry millisecond.
            if (expiry != 0 && System.currentTimeMillis() > expiry) {
                file.delete();
                return null;
            }
            return content.substring(nl + 1);
        } catch (Exception e) {
            // Covers a missing file as well as unreadable or malformed content.
            return null;
        }
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private void write(String key, long expiry, String value) {
        try {
            FileOutputStream out = new FileOutputStream(file(key));
            out.write((expiry + "\n" + value).getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            // Deletes a partly written file so a failed write does not leave a truncated entry
            // behind.
            file(key).delete();
        }
    }

    private File file(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            // Signum 1 keeps the number positive. BigInteger drops leading zeros, so a name can be
            // shorter than 32 hex digits, but the same key always gives the same name.
            return new File(dir, new BigInteger(1, md5).toString(16));
        } catch (Exception e) {
            // Every Java platform is required to provide MD5 and UTF-8, so this path is not
            // expected to run.
            throw new RuntimeException(e);
        }
    }
}

/*
 * Decodes a photo from a content Uri or a file path, scales it with ratio so the longer side is at
 * most MAX, then rotates it by the angle from its EXIF orientation tag; storeImage writes a bitmap
 * as JPEG at quality 80. Scaling comes first, so the rotation works on the smaller bitmap.
 */
package com.syvania.mobi.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Shrinks photos for sending: at most MAX pixels on the longer side, turned upright by their EXIF
 * orientation, stored as JPEG.
 */
public class ImageUtil {
    private static final int MAX = 800;

    public static Bitmap ratio(Bitmap bmp) {
        // A 1600 by 1200 photo gives scale 0.5 and becomes 800 by 600; a photo already within 800
        // on its longer side comes back as the same object.
        float scale = (float) MAX / Math.max(bmp.getWidth(), bmp.getHeight());
        if (scale >= 1) {
            return bmp;
        }
        return Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale), Math.round(bmp.getHeight() * scale), true);
    }

    public static Bitmap fixRotationAndCompress(Context context, Uri uri) throws Exception {
        InputStream in = context.getContentResolver().openInputStream(uri);
        // ExifInterface reads a stream only from API 24 on.
        int degree = Build.VERSION.SDK_INT >= 24 ? degree(new ExifInterface(in)) : 0;
        // Decoding uses a second stream opened from the Uri, so it starts at the first byte
        // whatever ExifInterface read from the first stream.
        in.close();
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bmp = BitmapFactory.decodeStream(in);
        in.close();
        return rotate(ratio(bmp), degree);
    }

    public static Bitmap fixRotationAndCompress(Context context, String path) throws Exception {
        return rotate(ratio(BitmapFactory.decodeFile(path)), degree(new ExifInterface(path)));
    }

    public static void storeImage(Bitmap bmp, String path) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
    }

    private static int degree(ExifInterface exif) {
        // A missing tag reads as normal; any value other than the three plain rotations, mirrored
        // ones included, gives 0.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Bitmap rotate(Bitmap bmp, int degree) {
        if (degree == 0) {
            return bmp;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
    }
}

/*
 * Forwards to View.postOnAnimation, a method from API level 16, in a class marked with TargetApi
 * for that level.
 */
package com.syvania.mobi.common.fragment.gallery.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}

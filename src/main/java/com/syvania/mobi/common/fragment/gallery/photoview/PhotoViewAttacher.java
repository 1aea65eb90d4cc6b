/*
 * Fits one ImageView with a touch listener and a click listener. The touch listener records the
 * last touch point, and the click listener hands that point to the tap listener. Long presses go
 * to the view's own long-click listener. Both setters replace any listener the view already had.
 */
package com.syvania.mobi.common.fragment.gallery.photoview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Reports taps on the image with the point tapped, and long presses.
 */
public class PhotoViewAttacher {
    private ImageView imageView;
    private OnViewTapListener onViewTapListener;
    private float x;
    private float y;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                x = event.getX();
                y = event.getY();
                // Returning false leaves the event with the view, so its own click and long-click
                // handling still run.
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewTapListener != null) {
                    // x and y come from the last touch event in the view's own coordinates, which
                    // for a tap is the finger-up point.
                    onViewTapListener.onViewTap(v, x, y);
                }
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        imageView.setOnLongClickListener(listener);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}

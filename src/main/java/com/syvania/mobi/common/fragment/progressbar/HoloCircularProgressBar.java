/*
 * Draws a light gray full ring, then a blue arc over it that sweeps progress times 360 degrees
 * clockwise from the top, which is -90 degrees on the canvas; setProgress stores the value and
 * invalidates the view so it is drawn again.
 */
package com.syvania.mobi.common.fragment.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by the progress, 0 to 1.
 */
public class HoloCircularProgressBar extends View {
    private float progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twentieth of the shorter side, and the oval is inset by that much so the
        // stroke stays inside the view; a 200 by 100 view gets a 5 px stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 20f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
        canvas.drawArc(oval, -90, progress * 360, false, paint);
    }
}

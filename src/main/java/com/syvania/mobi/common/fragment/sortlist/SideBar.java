/*
 * Splits its height evenly among the index labels, draws each centered in its slot with the chosen
 * one highlighted, and maps a touch's vertical position to a slot. The listener is called, and the
 * optional text view is updated, only when the finger enters a different slot. Lifting or
 * cancelling clears the choice and hides the text view. getLetterList returns the list itself, so
 * changes made through it affect both drawing and hit testing.
 */
package com.syvania.mobi.common.fragment.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A column of index letters. Touching or sliding over one reports it and shows it in the text
 * view until the finger lifts.
 */
public class SideBar extends View {
    private List<String> letters = new ArrayList<String>(Arrays.asList("A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * -1 means no slot is chosen, so no label is highlighted.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public List<String> getLetterList() {
        return letters;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.rgb(0x33, 0xb5, 0xe5) : Color.DKGRAY);
            // Subtracting half of ascent plus descent centers the glyphs on the slot's middle;
            // ascent is negative, so this moves the baseline down.
            canvas.drawText(letters.get(i), getWidth() / 2f, itemHeight * i + itemHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a height of 540 and 27 labels, a touch at y 100 gives 100 / 540 * 27 = 5.0, which
        // is index 5, "F". A touch far enough above or below the view gives an index outside the
        // list, which the range check skips.
        int idx = (int) (event.getY() / getHeight() * letters.size());
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else if (idx != choose && idx >= 0 && idx < letters.size()) {
            choose = idx;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters.get(idx));
            }
            if (textView != null) {
                textView.setText(letters.get(idx));
                textView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}

package com.orange.authentication.manager.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Resize large texts to fit with the maximum of 4 lines.
 */
public class AutoResizeTextView extends TextView {

    // The font size is chosen only once, on the first draw
    private boolean first = true;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Choose the font size of the TextView from the length of its text
     */
    private void choose_font_size() {
        if (first) {
            first = false;

            // Text under 67 characters gets 18dip, 67 to 123 characters gets 15dip, and 124 or
            // more gets 12dip; a 100-character text is drawn at 15dip. Text set after the first
            // draw keeps the size chosen then.
            if (getText().length() < 67) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }
            else if (getText().length() < 124) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
            else {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
        }
    }


    @Override
    /**
     * Override to decrease the TextView's font according to its text length
     * @param canvas The canvas
     */
    protected void onDraw(Canvas canvas) {
        // The four-line limit is applied on every draw, before the font size is chosen.
        setMaxLines(4);
        choose_font_size();
        super.onDraw(canvas);
    }
}

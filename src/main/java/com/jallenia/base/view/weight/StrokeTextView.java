/*
 * Draws text with an outline. onDraw strokes the current layout with the view's own paint, using a
 * fixed color and width, and then lets TextView draw the normal text on top. The paint is shared
 * with TextView, so its style is set back to FILL before super.onDraw.
 */
package com.jallenia.base.view.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 描边文字：先用描边色画出文字轮廓，再照常画文字。
 */
public class StrokeTextView extends TextView {
    private final int strokeColor = Color.parseColor("#A0410D");
    private final float strokeWidth;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3dp in pixels; at density 2.0 it is 6px wide, centered on the glyph edges.
        strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // getLayout() is null before the first layout pass, and in that case only the normal text
        // is drawn.
        if (layout != null) {
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            // TextView draws its layout shifted by the total padding. Translating by the same
            // amount lines the outline up with the text, and save/restore undoes the shift.
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}

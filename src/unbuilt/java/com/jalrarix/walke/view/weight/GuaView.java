/*
 * Implements a scratch card over a hidden prize text. onMeasure creates an off-screen mask bitmap
 * the size of the view and paints a red rounded rectangle plus the cover image onto it. Touches
 * build scratchPath. Each onDraw strokes that path onto the mask with DST_OUT, which erases those
 * pixels, and then draws the mask over the text. onDraw uses maskCanvas and maskBitmap without
 * checks, so it relies on a prior measure pass. restart replaces the path and paints and repaints
 * the cover. The listener hears onStart on the first counted move and onFinish on release after
 * any movement.
 */
package com.jalrarix.walke.view.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.happy.walker.R;

public class GuaView extends View {

    public Bitmap coverBitmap, maskBitmap;
    public Canvas maskCanvas;
    public String prizeText;
    public Rect textBounds;
    public Paint textPaint, scratchPaint;
    /**
     * firstMove is cleared only while a listener is set, so onStart fires once per restart.
     * hasMoved stays true across gestures until restart.
     */
    public boolean firstMove = true, hasMoved = false;
    public Path scratchPath;
    public ScratchListener listener;
    public RectF rectF;
    public int lastX, lastY;

    public GuaView(Context context) {
        this(context, null);
    }

    public GuaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    public final void measurePrize() {
        textPaint.setColor(Color.TRANSPARENT);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(60f);
        // Fills textBounds, which onDraw uses to centre the text; it must run after initState has
        // created textPaint and textBounds.
        textPaint.getTextBounds(prizeText, 0, prizeText.length(), textBounds);
    }

    public final void initState() {
        scratchPaint = new Paint();
        scratchPath = new Path();
        // Decoded again on every initState, so each restart loads a fresh cover bitmap.
        coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_guagua);
        prizeText = "\u60a8\u4e2d\u5956\u4e86\uff01";
        textBounds = new Rect();
        textPaint = new Paint();
    }

    public void restart() {
        setVisibility(View.VISIBLE);
        firstMove = true;
        hasMoved = false;
        initState();
        setupPaint();
        measurePrize();
        if (maskCanvas != null) {
            // The new scratchPaint from initState has no xfermode, so this paints an opaque
            // rounded rectangle over the erased pixels, and the cover is then stretched over
            // rectF. Before the first measure, maskCanvas is null and this step is skipped.
            maskCanvas.drawRoundRect(rectF, 30, 30, scratchPaint);
            maskCanvas.drawBitmap(coverBitmap, null, rectF, null);
        }
        invalidate();
    }

    public final void setupPaint() {

        scratchPaint.setColor(Color.RED);

        scratchPaint.setAntiAlias(true);
        scratchPaint.setDither(true);
        scratchPaint.setStrokeJoin(Paint.Join.ROUND);
        scratchPaint.setStrokeCap(Paint.Cap.ROUND);
        scratchPaint.setStyle(Paint.Style.FILL);

        scratchPaint.setStrokeWidth(60f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // setupPaint leaves the paint in FILL for the rounded rectangle; the path needs STROKE so
        // that only its 60 px wide outline is erased.
        scratchPaint.setStyle(Paint.Style.STROKE);
        // Scratched path erases the cover on the mask bitmap
        scratchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // For a 600 px wide view and 300 px wide text, x is 150. The y value is half the height
        // minus half the text height, using integer division.
        canvas.drawText(prizeText, (getWidth() - textBounds.width()) / 2, (getHeight()) / 2 - textBounds.height() / 2, textPaint);
        maskCanvas.drawPath(scratchPath, scratchPaint);
        // Drawn over the text, so the text shows only where the mask has been erased.
        canvas.drawBitmap(maskBitmap, 0f, 0F, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        // The previous mask is recycled before it is replaced; scratches survive because the path
        // is redrawn onto the new mask on the next draw.
        if (maskBitmap != null) maskBitmap.recycle();
        // ARGB_8888 keeps an alpha channel, so DST_OUT can leave transparent holes.
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (maskCanvas == null) maskCanvas = new Canvas();
        maskCanvas.setBitmap(maskBitmap);
        setupPaint();
        measurePrize();
        if (rectF == null) rectF = new RectF();
        rectF.set(0, 0, width, height);
        // Rounded corners with a 30 px radius; the cover bitmap is scaled to the full view on top.
        maskCanvas.drawRoundRect(rectF, 30, 30, scratchPaint);
        maskCanvas.drawBitmap(coverBitmap, null, rectF, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // Starts a new subpath so that separate strokes are not joined by a line.
                scratchPath.moveTo(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.abs(x - lastX);
                int dy = Math.abs(y - lastY);
                // lastX and lastY only advance when a segment is added, so a slow drag adds a
                // segment once it has moved more than 3 px from the last point on either axis.
                if (dx > 3 || dy > 3) {
                    scratchPath.lineTo(x, y);
                    lastX = x;
                    lastY = y;
                    hasMoved = true;
                    if (listener != null) {
                        if (firstMove) listener.onStart();
                        firstMove = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no movement does not report onFinish.
                if (!hasMoved) break;
                if (listener == null) break;
                listener.onFinish();
                break;
        }
        invalidate();
        // Consuming the gesture keeps MOVE and UP events coming to this view.
        return true;
    }

    public void setListener(ScratchListener listener) {
        this.listener = listener;
    }

    public interface ScratchListener {
        void onStart();

        void onFinish();
    }
}

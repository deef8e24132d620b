/*
 * Draws a scratch card: an offscreen bitmap sized to the view holds a cover image, and finger
 * strokes erase it so that whatever lies behind the view shows through. onMeasure creates that
 * bitmap and paints the cover into it. onTouchEvent records strokes in a path, and onDraw replays
 * the whole path onto the bitmap with a clearing blend mode, then copies the bitmap to the screen.
 * A listener hears when the first real drag starts and when a finger lifts after dragging, and
 * reset brings back a fresh cover.
 */
package com.jallenia.walke.view.weight;

import android.annotation.SuppressLint;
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

import unnamed.ToastUtil;

/**
 * 描述： 自定义刮刮卡
 * 1.糊层效果(糊层底图):手指刮开区域变成全透明即可
 * 2.加入手势监听
 */
public class GuaView extends View {

    /**
     * This is the offscreen layer that strokes erase. It is rebuilt on each measure and drawn at
     * 0,0 in onDraw.
     */
    private Bitmap scratchBitmap;
    private Bitmap coverBitmap;
    private Paint paint;
    private Path path;
    private int lastX, lastY;
    /**
     * startPending limits onStart to one call until reset. hasMoved records a drag that has
     * happened since the last reported finish.
     */
    private boolean startPending = true, hasMoved = false;
    private ScratchListener listener;
    private String prizeText;
    private RectF rect;
    private Paint textPaint;
    private Rect textBounds;
    /**
     * This canvas is bound to scratchBitmap. Strokes are drawn here rather than on the view's
     * canvas, so the erased areas stay in the bitmap between frames.
     */
    private Canvas canvas;


    public interface ScratchListener {
        void onStart();
        void onFinish();
    }

    public void setListener(ScratchListener listener) {
        this.listener = listener;
    }

    public GuaView(Context context, AttributeSet attrObj) {
        this(context, attrObj, 0);
    }

    public GuaView(Context context, AttributeSet attrObj, int defStyleAttr) {
        super(context, attrObj, defStyleAttr);
       init();
    }

    /**
     * reset calls this as well, so each reset replaces the paints and the path and decodes the
     * cover image again.
     */
    private void init(){

        paint = new Paint();
        path = new Path();
        coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_guagua);
        prizeText = "您中奖了！";
        textBounds = new Rect();
        textPaint = new Paint();
    }

    /**
     * 初始化文字画笔
     */
    private void setupTextPaint(){

        textPaint.setColor(Color.TRANSPARENT);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(60f);
        textPaint.getTextBounds(prizeText, 0, prizeText.length(), textBounds);
    }

    /**
     * 初始化一些属性
     */
    private void setupPaint(){
        //设置颜色
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);
        // The 60px width with round joins and caps gives each stroke a wide brush with rounded
        // ends and corners.
        paint.setStrokeWidth(60f);
    }

    /**
     * 重置
     */
    public void reset() {
        setVisibility(VISIBLE);
        startPending = true;
        hasMoved = false;
        // The new path from init means later strokes start fresh; the next measure redraws the cover.
        init();
        requestLayout();
        invalidate();
    }

    /**
     * 绘制
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn while there is no layer, or after measure recycled it because the view
        // had a zero size.
        if (scratchBitmap == null || scratchBitmap.isRecycled()) return;
        paint.setStyle(Paint.Style.STROKE);
        //控制画笔的转换作用
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // 横向居中
        int x = (getWidth() - textBounds.width()) / 2;
        // 纵向居中
        int y = getHeight() / 2 - textBounds.height() / 2;
        // The text is centred from its measured bounds. For example, a 600px wide view and a 300px
        // wide text give x = (600-300)/2 = 150.
        canvas.drawText(prizeText, x, y ,textPaint);
        // DST_OUT clears destination pixels wherever the stroke covers them. Drawing the full path
        // again each frame re-clears areas that are already clear, so earlier strokes stay erased.
        this.canvas.drawPath(path, paint);
        canvas.drawBitmap(scratchBitmap, 0, 0, null);
    }

    /**
     * 基本代码设置
     * @param widthMeasureSpec widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Measure can run several times, so the previous layer is recycled before a new one is
        // made.
        if (scratchBitmap != null) {
            scratchBitmap.recycle();
        }
        // With a zero width or height no new layer is made, the recycled one stays in place, and a
        // message is shown through ToastUtil instead.
        if (width > 0 && height > 0){
            scratchBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (canvas == null) {
                canvas = new Canvas();
            }
            canvas.setBitmap(scratchBitmap);
            setupPaint();
            setupTextPaint();
            if (rect == null){
                rect = new RectF();
            }
            // The paint is still in FILL style from setupPaint at this point. The rounded rect is
            // filled first, then the cover image is stretched over the full rect on top of it.
            rect.set(0,0,width,height);
            // 画背景圆角矩形
            canvas.drawRoundRect(rect, 30, 30, paint);
            // 拉伸图片画进去
            canvas.drawBitmap(coverBitmap, null, rect, null);
        }else {
            ToastUtil.show("系统异常，请退出后重试");
        }
    }

    /**
     * 触摸事件
     * @param event 事件
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // moveTo starts a new subpath, so separate touches are not joined by a line.
                path.moveTo(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.abs(x - lastX), dy = Math.abs(y - lastY);
                // Moves of 3px or less on both axes add no segment. lastX and lastY update only
                // when a segment is added, so small steps build up until one is drawn.
                if (dx > 3 || dy > 3){
                    path.lineTo(x, y);
                    lastX = x;
                    lastY = y;
                    hasMoved = true;
                    // startPending is cleared only when a listener is present. A listener set part
                    // way through a drag therefore still gets onStart on the next drawn step.
                    if (this.listener != null) {
                        if (startPending){//回调开始刮除
                            this.listener.onStart();
                        }
                        startPending = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // hasMoved is cleared once onFinish is reported, so a later lift with no new drag
                // does not report it again.
                if (hasMoved && this.listener != null) {//刮除完毕回调
                    this.listener.onFinish();
                    hasMoved = false;
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the view keeps receiving MOVE and UP events.
        return true;
    }
}

/*
 * Draws a two-state switch as a rounded track with a circular thumb. onSizeChanged derives all
 * geometry from the view size, onDraw paints the track and then the thumb, and each click flips
 * the state, animates the thumb position and track color together over 200 ms, and reports the new
 * state to the registered listener. Thumb and track colors come from the SwitchView styled
 * attributes, while the on color is fixed. rectF stays null until the first size change, so
 * drawing depends on onSizeChanged having run.
 */
package com.jalrarix.walke.view.weight;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.happy.walker.R;

import app.ui.widget.anim.listener.SwitchAnimatorListener;
import app.ui.widget.anim.listener.SwitchColorUpdateListener;
import app.ui.widget.anim.listener.SwitchSlideUpdateListener;

public class SwitchButton extends View implements View.OnClickListener {
    /**
     * 关的颜色
     */
    public int  offColor;
    /**
     * 开的颜色
     */
    public int  onColor;
    /**
     * 控件宽度
     */
    public int viewWidth;
    /**
     * 控件高度
     */
    public int viewHeight;
    /**
     * 控件外边框与内边框的间距
     */
    public float padding;
    /**
     * 圆角
     */
    public int radius;
    /**
     * 滑块X坐标
     */
    public float slideX;
    /**
     * 滑块半径
     */
    public float slideRadius;
    /**
     * 滑块画笔
     */
    public Paint thumbPaint;
    /**
     * 轨迹画笔
     */
    public Paint trackPaint;
    /**
     * 轨迹颜色
     */
    public int trackColor;
    /**
     * 滑块颜色
     */
    public int thumbColor;

    /**
     * 开关状态
     */
    public State state;


    /**
     * 切换监听
     */
    public OnCheckedChangeListener listener;

    /**
     * Thumb center at the right end, viewWidth - radius; onSizeChanged and onClick use it as the
     * OPEN position.
     */
    public int closedX;

    /**
     * 矩形
     */
    public RectF rectF;

    /**
     * The set currently running, kept so the next click can cancel it.
     */
    private AnimatorSet toggleAnimator;

    public SwitchButton(Context context) {
        this(context,null);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    // 供动画监听器使用的访问方法
    public static float setSlideX(SwitchButton button, float slideX) {
        button.slideX = slideX;
        return slideX;
    }

    public static Paint getTrackPaint(SwitchButton button) {
        return button.trackPaint;
    }

    public static int getTrackColor(SwitchButton button) {
        return button.trackColor;
    }

    public static int setTrackColor(SwitchButton button, int color) {
        button.trackColor = color;
        return color;
    }

    private enum State {OPEN,CLOSE}
    public SwitchButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        // Only attributes that have a value from the XML, the theme or the def_switch_view style
        // are visited by the loop below, so a color with no value leaves its field at 0, a fully
        // transparent color.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, com.jalrarix.walke.R.styleable.SwitchView, defStyleAttr, R.style.def_switch_view);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = typedArray.getIndex(i);
            // getIndex returns the position within the SwitchView styleable array, so cases 0 and
            // 1 follow that array's attribute order.
            switch (index){
                case 0: // 滑块颜色
                    thumbColor = typedArray.getColor(index, Color.BLACK);
                    break;
                case 1: // 轨迹颜色
                    trackColor = typedArray.getColor(index, Color.BLACK);
                    break;
                default:
                    break;
            }
        }
        // Returns the TypedArray to the system for reuse; it must not be read after this.
        typedArray.recycle();
        initView();
    }

    public final void initView() {
        // initView must run after the attribute loop. offColor keeps the parsed track color
        // because trackColor itself can later be overwritten through setTrackColor, and this copy
        // is the color a closing toggle animates back to.
        offColor = trackColor;
        onColor = Color.parseColor("#1AAC19");

        thumbPaint = createPaint(thumbColor, 0, Paint.Style.FILL, 0);
        trackPaint = createPaint(trackColor, 0, Paint.Style.FILL, 0);

        state = State.CLOSE;
        setOnClickListener(this);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewHeight = h;
        viewWidth = w;
        // For example, a 360×180 view gives padding 12, radius 90, slideRadius (180 - 24) / 2 = 78
        // and closedX 270, so the thumb moves between x 90 and 270 at y 90.
        padding = viewWidth*1.0f/30;

        radius = viewHeight / 2;

        slideRadius = (viewHeight-2*padding)/2;
        closedX = viewWidth - radius;

        // The thumb is placed at the end that matches the current state.
        slideX = state == State.OPEN ? closedX : radius;
        rectF = new RectF(0,0,viewWidth,viewHeight);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getMode(heightMeasureSpec);
        // Only the mode is read. Any spec that is not EXACTLY, such as wrap_content, is replaced
        // with an exact 120 dp width (and a 60 dp height below), so a parent's AT_MOST limit is
        // not kept.
        if (widthSize==MeasureSpec.UNSPECIFIED||
                widthSize==MeasureSpec.AT_MOST){
            //默认宽度120
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,120,getResources().getDisplayMetrics()),MeasureSpec.EXACTLY);

        }
        if (heightSize==MeasureSpec.UNSPECIFIED||
                heightSize==MeasureSpec.AT_MOST){
            //默认高度60
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,60,getResources().getDisplayMetrics()),MeasureSpec.EXACTLY);
        }
        // This second call measures with the replaced specs and sets the final measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * 绘制开关
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The track goes first so the thumb is painted over it.
        drawTrack(canvas);
        drawThumb(canvas);
    }


    public final void drawTrack(Canvas canvas) {
        canvas.drawRoundRect(rectF,radius,radius,trackPaint);
    }
    public final void drawThumb(Canvas canvas) {
        // The y coordinate is radius, half the height, so the thumb is centered vertically.
        canvas.drawCircle(slideX,radius,slideRadius, thumbPaint);
    }

    /**
     * 初始化画笔
     * @param color 画笔颜色
     * @param textSize 字体大小
     * @param style 画笔型样式
     * @param width 画笔宽度
     */
    public final Paint createPaint(int color, int textSize, Paint.Style style, int width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setDither(true);
        paint.setTextSize(textSize);
        paint.setStyle(style);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    @Override
    public void onClick(View v) {
        //切换状态
        state = state == State.CLOSE ? State.OPEN : State.CLOSE;
        if (state == State.CLOSE){
            // The state was flipped already, so CLOSE here means the switch was open: the thumb
            // slides from closedX back to radius while the track goes from onColor to offColor.
            animateToggle(closedX, (int) radius,onColor,offColor);
        }else {
            animateToggle((int) radius, closedX,offColor,onColor);
        }
        if (listener != null){
            // The listener fires at once with the new state, before the 200 ms animation ends;
            // checked is true only for OPEN.
            listener.onCheckedChanged(this,state == State.OPEN ?true :false);
        }
    }

    public final void animateToggle(int l, int r, int offColor, int openColor) {
        // Cancelling the previous set stops it from writing slideX and the track color alongside
        // the new one. The new animation starts from the given endpoint, not from the thumb's
        // current position.
        if (toggleAnimator != null) {
            toggleAnimator.cancel();
        }
        ValueAnimator slider = ValueAnimator.ofFloat(l,r);
        slider.addUpdateListener(new SwitchSlideUpdateListener(this));
        // ArgbEvaluator blends the alpha, red, green and blue channels separately between the two
        // colors.
        ValueAnimator trackV = ValueAnimator.ofObject(new ArgbEvaluator(),offColor,openColor);
        trackV.addUpdateListener(new SwitchColorUpdateListener(this));
        AnimatorSet  set = new AnimatorSet();
        set.playTogether(slider,trackV);
        set.setDuration(200);
        set.addListener(new SwitchAnimatorListener(this));
        toggleAnimator = set;
        set.start();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public  interface OnCheckedChangeListener{
        void onCheckedChanged(SwitchButton view,boolean checked);
    }
}

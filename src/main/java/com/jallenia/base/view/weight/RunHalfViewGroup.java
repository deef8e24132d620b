/*
 * Paints moving colored arcs behind a LinearLayout's children. On each dispatchDraw the view picks
 * the color array at index frame from frames, builds a SweepGradient from it, and fills a circle
 * large enough to cover the whole view before the children draw. The constructors fill frames and
 * start a looping animator whose updates go to FrameAnimatorListener. onLayout records the size
 * used for the gradient center and the circle radius, and attach and detach start or cancel the
 * animator. The static accessors are exposed for animator listeners to write frame and the other
 * public fields.
 */
package com.jallenia.base.view.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import app.walk.core.ui.widget.FrameAnimatorListener;

public class RunHalfViewGroup extends LinearLayout {
    /**
     * Shared paint whose shader is replaced on every dispatchDraw; initFrames creates it, so it is
     * non-null from construction onward.
     */
    public Paint paint;
    /**
     * width and height are copied from getWidth/getHeight in onLayout and read in dispatchDraw for
     * the gradient center and circle radius; both stay 0 until the first layout.
     */
    public int height = 0;
    public int width = 0;
    public SweepGradient shader;
    public int customHeight = 0;
    public int progressOffset = 0;
    /**
     * Index into frames for the next draw; dispatchDraw takes it modulo the list size, so 21 maps
     * back to index 0, but a negative value gives a negative index and makes get throw.
     */
    public int frame = 0;
    public int cycleStep = 0;
    public int offsetX;
    /**
     * Circle center; 0 means not yet computed, and once a nonzero value is stored it is kept even
     * if the view is later resized or its padding changes.
     */
    public int centerX = 0;
    public int centerY = 0;
    public float viewWidth;
    public float viewHeight;
    /**
     * Built and started in initFrames, cancelled on detach and started again on attach.
     */
    private ValueAnimator frameAnimator;
    // 各帧扫描渐变颜色
    public int[] frame0 = {0x00000000, 0x00000000, 0x00000000, 0x00000000,
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), 0x00000000, 0x00000000, 0x00000000,
            0x00000000};

    /**
     * Like frame0, this holds two runs of three opaque (244, 79, 49) entries among transparent
     * ones. From one array to the next the runs mostly move one slot later and wrap from the end
     * to the start, as in frame5 where one run covers slots 19, 20 and 0. With null positions
     * SweepGradient spaces the entries evenly around the center, so each run shows as an arc that
     * fades into its transparent neighbours, and shifting the runs turns the arcs a step.
     */
    public int[] frame1 = {0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000, 0x00000000};

    public int[] frame2 = {0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000,
            0x00000000};

    public int[] frame3 = {0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            0x00000000};

    public int[] frame4 = {0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49)};

    public int[] frame5 = {Color.argb(255, 244,79,49), 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49)};

    public int[] frame6 = {Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            Color.argb(255, 244,79,49)};

    public int[] frame7 = {Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000};

    public int[] frame8 = {0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000};

    public int[] frame9 = {0x00000000, 0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000};

    public int[] frame10 = {0x00000000, 0x00000000, 0x00000000, Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), 0x00000000, 0x00000000, 0x00000000,
            0x00000000};

    public int[] frame11 = {0x00000000, 0x00000000, 0x00000000, 0x00000000,
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000, 0x00000000,
            0x00000000};

    public int[] frame12 = {0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000,
            0x00000000};

    public int[] frame13 = {0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            0x00000000};

    public int[] frame14 = {0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49)};

    public int[] frame15 = {Color.argb(255, 244,79,49), 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000,
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49)};

    public int[] frame16 = {Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            Color.argb(255, 244,79,49)};

    public int[] frame17 = {Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000};

    public int[] frame18 = {0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000};

    public int[] frame19 = {0x00000000, 0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000};

    public int[] frame20 = {0x00000000, 0x00000000, 0x00000000, Color.argb(255, 244,79,49),
            Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, Color.argb(255, 244,79,49), Color.argb(255, 244,79,49), Color.argb(255, 244,79,49),
            0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000};

    /**
     * Filled by initFrames in frame0..frame20 order, so list position is the value that frame
     * selects.
     */
    public ArrayList<int[]> frames = new ArrayList<>();

    public RunHalfViewGroup(Context context) {
        super(context);
        // Field initializers have already built the frame arrays by the time the constructor body
        // calls this.
        initFrames();
    }

    public RunHalfViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFrames();
    }

    public RunHalfViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFrames();
    }

    // 供动画监听器使用的访问方法
    public static int setCycleStep(RunHalfViewGroup group, int step) {
        // Each accessor returns the value it stored, so a caller can assign and use the result in
        // one expression.
        group.cycleStep = step;
        return step;
    }

    public static int getOffsetX(RunHalfViewGroup group) {
        return group.offsetX;
    }

    public static int setFrame(RunHalfViewGroup group, int frame) {
        group.frame = frame;
        return frame;
    }

    public static int setOffsetX(RunHalfViewGroup group, int offsetX) {
        group.offsetX = offsetX;
        return offsetX;
    }

    /**
     * Clearing first keeps the list at the 21 arrays below if this runs again, instead of
     * appending a second copy. It is final, so a subclass cannot override it while it runs from
     * the constructors.
     */
    public final void initFrames() {
        frames.clear();
        frames.add(frame0);
        frames.add(frame1);
        frames.add(frame2);
        frames.add(frame3);
        frames.add(frame4);
        frames.add(frame5);
        frames.add(frame6);
        frames.add(frame7);
        frames.add(frame8);
        frames.add(frame9);
        frames.add(frame10);
        frames.add(frame11);
        frames.add(frame12);
        frames.add(frame13);
        frames.add(frame14);
        frames.add(frame15);
        frames.add(frame16);
        frames.add(frame17);
        frames.add(frame18);
        frames.add(frame19);
        frames.add(frame20);

        // Yields 0 through 21 at a constant rate over 1800 ms and restarts forever, which is about
        // 86 ms per step (1800 / 21).
        frameAnimator = ValueAnimator.ofInt(0, 21);
        frameAnimator.setDuration(1800);
        frameAnimator.setRepeatMode(ValueAnimator.RESTART);
        frameAnimator.setRepeatCount(ValueAnimator.INFINITE);
        frameAnimator.setInterpolator(new LinearInterpolator());
        frameAnimator.addUpdateListener(new FrameAnimatorListener(this));
        // Started from the constructor, so it runs before the view is attached.
        frameAnimator.start();

        // The paint must exist before the first dispatchDraw, which sets its shader.
        paint = new Paint();
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recorded after super has positioned the children, so the size is current when the next
        // draw uses it.
        width = getWidth();
        viewWidth = getWidth();
        height = getHeight();
        viewHeight = getHeight();
    }


    public void setHeight(int height) {
        this.customHeight = height;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // A new gradient is built on every draw from the current frame's colors and centered at
        // the integer half-size; for example, a 300×200 view gives (150, 100).
        shader = new SweepGradient(width/2, height/2,
                frames.get(frame % frames.size()), null);
        paint.setShader(shader);
        paint.setShader(shader);
        if (centerX == 0) {
            // Center of the padded content area, computed on the first draw that yields a nonzero
            // value. For example, width 300 with padding 20 left and 40 right gives 20 + (300 -
            // 60) / 2 = 140, while the gradient above stays centered at 150.
            centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        }
        if (centerY == 0) {
            centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        }
        // Larger side plus 100 px reaches past the view's edges. For 300×200 the radius is 400,
        // while a corner is about 180 px from the center, so the circle fills the whole view.
        int radius = Math.max(width, height);
        canvas.drawCircle(centerX, centerY, radius + 100, paint);
        // Children are drawn after the circle, so they appear on top of it.
        super.dispatchDraw(canvas);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cancelling on detach leaves the animator not started, so reattaching starts it again.
        // The check avoids restarting it from 0 when it is already running from the constructor.
        if (!frameAnimator.isStarted()) {
            frameAnimator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the infinite animator would keep delivering updates while the view is
        // detached.
        frameAnimator.cancel();
    }
}

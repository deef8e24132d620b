/*
 * Single-line TextView that scrolls overflowing text as a marquee. isFocused always reports true,
 * because the marquee only runs on a focused view.
 */
package com.jalrarix.walke.view.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自定义跑马灯TextView。
 */
public class MyTextView extends AppCompatTextView {
    /**
     * Read only by setupMarquee, which runs in the constructors.
     */
    public int marqueeNum = -1;

    public MyTextView(Context context) {
        super(context);
        setupMarquee();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMarquee();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupMarquee();
    }

    public final void setupMarquee() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(marqueeNum);            // 永远滚动
        setSingleLine(true);
    }

    /**
     * Changes the stored count only; the repeat limit already applied stays until setupMarquee
     * runs again.
     */
    public void setMarqueeNum(int marqueeNum) {
        this.marqueeNum = marqueeNum;
    }

    @Override
    public boolean isFocused() {    // 必须实现，当跑马灯滚动时会判断TextView是否获取焦点，
        return true;              // 不获取焦点跑马灯就不滚动
    }
}

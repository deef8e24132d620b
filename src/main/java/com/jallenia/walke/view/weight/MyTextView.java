/*
 * Single-line text view that scrolls its text as a marquee without needing focus, because it
 * always reports itself as focused. The number of marquee repeats can be changed.
 */
package com.jallenia.walke.view.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 描述 :   自定义TextView，不获取焦点也能滚动
 *         1.跑马灯效果
 *         2.只允许滚动若干次
 */
public class MyTextView extends AppCompatTextView {
    /**
     * In TextView, -1 means the marquee repeats forever. init applies this value at construction.
     */
    private  int marqueeRepeatLimit = -1;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * 配置
     */
    private void init() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);// 设置字段类型，跑马灯效果
        setMarqueeRepeatLimit(marqueeRepeatLimit);// 设置跑马灯次数
        setSingleLine(true);// 设置单行显示
    }

    /**
     * 设置跑马灯次数
     * @param marqueeRepeatLimit 次数
     */
    public void setMarqueeNum(int marqueeRepeatLimit) {
        // Stores the count and applies it at once. Values follow TextView's rules, so -1 again
        // means forever.
        this.marqueeRepeatLimit = marqueeRepeatLimit; // 需要滚动的次数
        setMarqueeRepeatLimit(marqueeRepeatLimit);
    }

    @Override
    public boolean isFocused() {
        // 返回默认已经获取焦点
        return true;
    }
}

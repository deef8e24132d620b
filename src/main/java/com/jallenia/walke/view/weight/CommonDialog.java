/*
 * Builds a centred prompt dialog from the common_dialog style and the dialog_common_sg layout,
 * with an optional title, a message and up to two buttons. Callers store texts and click listeners
 * through the setters. onCreate runs when the dialog is first shown; it sizes the window, looks up
 * the views and copies the stored values into them. Setters called after that first show do not
 * reach the views, so all setup has to happen before show().
 */
package com.jallenia.walke.view.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.happy.walker.R;

/**
 * 描    述: 提示框
 */
public class CommonDialog extends Dialog {

    /**
     * Each text goes through Html.fromHtml in updateViews, so it may carry simple HTML markup. A
     * null or empty value leaves the matching view as the layout defines it.
     */
    private String message;
    private String leftText;
    private String rightText;
    private String title;
    private ClickListener leftListener;
    private ClickListener rightListener;
    private TextView messageTextView;
    private TextView leftTextView;
    private TextView rightTextView;
    private TextView titleTextView;
    private View divider;

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
    }


    /**
     * Runs after setContentView in onCreate so the attributes apply to the inflated layout: full
     * width, height fitted to content, centred. Nothing happens if the window or its attributes
     * are null.
     */
    private void setWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
            }
        }
    }

    private void bindViews() {
        messageTextView = findViewById(R.id.tv_message);
        leftTextView = findViewById(R.id.tv_left);
        rightTextView = findViewById(R.id.tv_right);
        titleTextView = findViewById(R.id.tv_title);
        divider = findViewById(R.id.line);

    }

    private void updateViews() {

        if (!TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(Html.fromHtml(title));
        }

        if (!TextUtils.isEmpty(message)) {
            messageTextView.setText(Html.fromHtml(message));
        }

        if (!TextUtils.isEmpty(leftText)) {
            leftTextView.setText(Html.fromHtml(leftText));
            leftTextView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setText(Html.fromHtml(rightText));
            rightTextView.setVisibility(View.VISIBLE);
        }

        // The divider between the buttons shows only when both button texts are non-empty. With
        // one button or none it is removed from the layout.
        if (!TextUtils.isEmpty(leftText) && !TextUtils.isEmpty(rightText)) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        // Each button runs its listener, if one is set, and then always dismisses the dialog, so
        // no listener can keep it open.
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != leftListener) {
                    leftListener.onClick();
                }
                CommonDialog.this.dismiss();
            }
        });

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != rightListener) {
                    rightListener.onClick();
                }
                CommonDialog.this.dismiss();
            }
        });

    }


    public void setLeftListener(ClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRightListener(ClickListener rightListener) {
        this.rightListener = rightListener;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The order matters here. The views exist only after setContentView, and updateViews needs
     * bindViews to have filled the view fields first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_sg);
        setWindowLayout();
        bindViews();
        updateViews();
    }

    /** 点击接口 */
    public interface ClickListener {
        /**
         * 点击
         */
        void onClick();
    }

}

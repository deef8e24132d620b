package com.jallenia.walke.view.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形头像
 */
public class CircleImageView extends AppCompatImageView {
    private Paint paint;
    private Matrix matrix;
    private float radius;
    private float viewWidth;
    private float viewHeight;

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    /**
     * Scales the bitmap by the larger of the two view/bitmap ratios, so it covers both sides and
     * the circle clips the overflow. Example: a 200x100 view with a 400x400 bitmap gives 0.5 and
     * 0.25, so scale 0.5 draws it at 200x200, centred on the view.
     */
    private BitmapShader createShader(BitmapDrawable  drawable) {
        Bitmap bitmap = drawable.getBitmap();
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float widthScale = viewWidth / bitmap.getWidth();
        float heightScale = viewHeight / bitmap.getHeight();
        float scale = Math.max(widthScale, heightScale);
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2,
                (viewHeight - bitmap.getHeight() * scale) / 2);
        bitmapShader.setLocalMatrix(matrix);
        return bitmapShader;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Views with no drawable, or a non-bitmap drawable, are drawn the normal square way.
        if(drawable == null) {
            super.onDraw(canvas);
        } else if (drawable instanceof BitmapDrawable) {
            paint.setShader(createShader((BitmapDrawable) drawable));
            // The circle is centred in the view. Its radius is half the shorter side, set in
            // onMeasure, so a measure pass must have run first.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);
        } else  {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // viewWidth and viewHeight hold the full measured width and height.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        radius = Math.min(viewWidth,viewHeight)/2;
    }
}

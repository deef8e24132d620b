/*
 * Shows the image clipped to a circle, like a centre-crop ImageView. onMeasure records the
 * measured size and the radius, which is half the shorter side. onDraw then builds a bitmap shader
 * through createShader and fills a centred circle with it. A null drawable or one that is not a
 * BitmapDrawable falls back to normal ImageView drawing.
 */
package com.jalrarix.walke.view.weight;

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

public class CircleImageView extends AppCompatImageView {
    public Paint paint;
    public Matrix matrix;
    /**
     * Set only in onMeasure, so these are zero until the first measure pass.
     */
    public float viewWidth, viewHeight;
    public float radius;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    // Scales the bitmap so that it covers the whole view
    public final BitmapShader createShader(BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // The larger ratio makes the bitmap cover both sides. For example, a 200x100 view and a
        // 100x100 bitmap give max(2, 1) = 2, so the bitmap becomes 200x200 centred on the
        // view, and the top and bottom quarters fall outside the circle.
        float scale = Math.max(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
        // setScale replaces whatever the matrix held before, so reusing one matrix across draws
        // does not stack transforms.
        matrix.setScale(scale, scale);
        // In the 200x100 example the scaled bitmap is 200x200, so the offset is (0, -50), which
        // centres it vertically.
        matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2,
                (viewHeight - bitmap.getHeight() * scale) / 2);
        bitmapShader.setLocalMatrix(matrix);
        return bitmapShader;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
        } else {
            if (drawable instanceof BitmapDrawable) {
                // A new shader is built on every draw so that it follows the current size and
                // drawable.
                paint.setShader(createShader((BitmapDrawable) drawable));
                // A 200x100 view gives radius 50 and a circle centred at (100, 50).
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);
            } else {
                super.onDraw(canvas);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        radius = Math.min(viewWidth, viewHeight) / 2;
    }
}

/*
 * Draws a line chart of integer values, one column per x label, with text values and marker images
 * at the points. setData stores the labels and values and takes the second y label as labelStep.
 * maxValue is set only by computeLabels, and valueToY needs it. onMeasure records the size,
 * onLayout has ChartStyle derive baseline, plot height, width and all paints, and onDraw reads
 * them. onDraw makes two passes over the columns: first grid lines, x labels and line segments,
 * then markers and value texts. Without labels, it draws only the title and subtitle.
 */
package com.jalrarix.walke.view.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.happy.walker.R;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import app.common.base.util.CommonUtil;

public class LineChartView extends View implements View.OnTouchListener {

    /**
     * Applied to each value text before it is drawn; when null, the raw number is shown.
     */
    public ValueFormatter formatter;
    public ChartStyle style;
    /**
     * maxValue comes from computeLabels, stepValue is rebuilt from yStep on each draw, and
     * labelStep is the numeric value of yLabels[1] from setData.
     */
    public BigDecimal maxValue, stepValue, labelStep;
    public Drawable pointDrawable;
    public String[] yLabels, xLabels;
    /**
     * A value of -1 marks a column with no point; in the second pass any other value gets a
     * marker.
     */
    public int[] values;
    public String titleText, subtitleText;
    /**
     * Static, so the first instance decodes it and every later instance shares that bitmap.
     */
    public static Bitmap gridBitmap;
    /**
     * Set true whenever a present value is drawn, and cleared after the first missing value that
     * follows has redrawn the previous point.
     */
    public Boolean labelPending = true;//标签待定

    public abstract static interface ValueFormatter {
        /**
         * @param value - chart value to format
         * @return formatted string
         */
        String format(String value);
    }

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    public final void initStyle() {
        style = new ChartStyle();
        // Rasterised into a new 15 dp bitmap for each marker on each draw.
        pointDrawable = getResources().getDrawable(R.drawable.circle);
        if (gridBitmap == null) {
            gridBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lined_diagram);
        }
        final float scale = getResources().getDisplayMetrics().density;
        style.density = scale;
        setBackgroundColor(style.backgroundColor);
        // onTouch returns false, so touches are not consumed by this listener.
        setOnTouchListener(this);
    }

    public ValueFormatter getFormatData() {
        return formatter;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no labels, the title and subtitle are drawn only when both are non-empty, 6 dp and
        // 22 dp below textGap.
        if (xLabels == null || yLabels == null) {
            if (CommonUtil.isEmpty(titleText) || CommonUtil.isEmpty(subtitleText)) {
                return;
            }
            canvas.drawText(titleText, style.rightMargin - CommonUtil.dp2px(getContext(), 20), style.textGap + CommonUtil.dp2px(getContext(), 6), style.titlePaint);
            canvas.drawText(subtitleText, style.rightMargin - CommonUtil.dp2px(getContext(), 18), style.textGap + CommonUtil.dp2px(getContext(), 22), style.titlePaint);
            super.onDraw(canvas);
            return;
        }

        // Integer division plus 10 dp. For example, chartWidth 700 with 7 labels and 10 dp = 30 px
        // gives 100 + 30 = 130 px per column.
        style.xStep = style.chartWidth / xLabels.length + CommonUtil.dp2px(getContext(), 10);

        // A plot height of 600 with 6 y labels gives 100 px per band; stepValue carries the same
        // number into the BigDecimal math of valueToY.
        style.yStep = style.chartTop / yLabels.length;
        stepValue = new BigDecimal(style.yStep);

        // The x of column 0, 20 dp left of rightMargin; with the default 35 dp margin that is 15
        // dp from the left edge.
        int tmpRight = style.rightMargin - CommonUtil.dp2px(getContext(), 20);
        int tmpTop = style.baseline - yLabels.length * style.yStep;
        // The width of "0" plus 10 dp serves as the drop of the x labels below the baseline.
        float labelHeight = style.labelPaint.measureText("0") + CommonUtil.dp2px(getContext(), 10);
        Rect gridRect = new Rect(tmpRight, tmpTop, style.rightMargin + style.chartWidth, style.chartTop);
        for (int i = 0; i < yLabels.length; i++) {
            if (style.yStep * i >= style.chartTop) {
                break;
            }
        }

        // vertical grid lines, x labels and the connecting line
        for (int i = 0; i < xLabels.length; i++) {
            // Columns whose offset reaches the measured view width are not drawn.
            if (i * style.xStep >= style.viewWidth) {
                break;
            }
            if (i == 0) {
                // Each grid line runs from the baseline up by the plot height chartTop.
                canvas.drawLine(tmpRight, style.baseline, tmpRight, style.baseline - style.chartTop, style.pointLinePaint);
            } else {
                canvas.drawLine(tmpRight + (i * style.xStep), style.baseline, tmpRight + (i * style.xStep), style.baseline - style.chartTop, style.pointLinePaint);
            }
            // An index or format error in one column is caught here, so the remaining columns
            // still draw.
            try {
                // x labels
                String label = xLabels[i];
                canvas.drawText(label, tmpRight + (i * style.xStep) - CommonUtil.dp2px(getContext(), 8), style.baseline + labelHeight, style.labelPaint);

                // draw values over the line
                int cy = valueToY(values[i]);
                if (i > 0) {
                    // A segment is drawn only when both neighbouring values are non-negative.
                    if (valueToY(values[i - 1]) != -1 && cy != -1) {
                        canvas.drawLine(tmpRight + (i - 1) * style.xStep, valueToY(values[i - 1]), tmpRight + (i) * style.xStep, cy, style.lineStrokePaint);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // point markers and value texts
        for (int i = 0; i < xLabels.length; i++) {
            if (i * style.xStep >= style.viewWidth) {
                break;
            }
            try {
                String label = xLabels[i];
                canvas.drawText(label, tmpRight + (i * style.xStep) - CommonUtil.dp2px(getContext(), 8), style.baseline + labelHeight, style.labelPaint);

                // draw values over the line
                int cy = valueToY(values[i]);
                if (values[i] != -1) {
                    labelPending = true;
                    Path path = new Path();
                    path.moveTo(tmpRight + (i - 1) * style.xStep, style.baseline);
                    path.lineTo(tmpRight + (i) * style.xStep, style.baseline - 10);
                    path.lineTo(tmpRight + (i) * style.xStep, valueToY(values[i]));
                    path.lineTo(tmpRight + (i - 1) * style.xStep, valueToY(values[i - 1]));
                    path.close();
                    canvas.drawCircle(tmpRight + i * style.xStep, cy, 0, style.pointPaint);
                    String st = values[i] + "";
                    // Estimates the text width as the width of the first digit times the length,
                    // and halves it for centring. For "123" with 20 px digits, sw is 30. The
                    // estimate is taken before the formatter, so the formatted text is centred by
                    // the raw length.
                    float textWith = style.valuePaint.measureText(st.charAt(0) + "");
                    float sw = (textWith * st.length()) / 2;
                    if (formatter != null) {
                        st = formatter.format(st);
                    }
                    // The text sits above the point by 5 dp, smallGap (plus 4 px for a zero value)
                    // and 7 dp.
                    canvas.drawText(st, tmpRight + i * style.xStep - sw, cy - CommonUtil.dp2px(getContext(), 5) - (values[i] == 0 ? style.smallGap + 4 : style.smallGap) - CommonUtil.dp2px(getContext(), 7), style.valuePaint);
                    // The marker is 15 dp square, shifted 8 dp left and up so that it roughly
                    // centres on the point.
                    canvas.drawBitmap(drawableToBitmap(pointDrawable, CommonUtil.dp2px(getContext(), 15), CommonUtil.dp2px(getContext(), 15)), tmpRight + i * style.xStep - CommonUtil.dp2px(getContext(), 8), cy - CommonUtil.dp2px(getContext(), 8), style.pointPaint);
                } else if (i == xLabels.length - (xLabels.length - i) && labelPending == true) {
                    // Redraws the previous column's value and marker, offset 10 dp left and 8 dp
                    // up rather than 8 dp and 7 dp.
                    int ly = valueToY(values[i - 1]);
                    String st = values[i - 1] + "";
                    float textWith = style.valuePaint.measureText(st.charAt(0) + "");
                    float sw = ((textWith) * st.length()) / 2;
                    if (formatter != null) {
                        st = formatter.format(st);
                    }
                    canvas.drawText(st, tmpRight + (i - 1) * style.xStep - sw, ly - CommonUtil.dp2px(getContext(), 5) - (values[i] == 0 ? style.smallGap + 4 : style.smallGap) - CommonUtil.dp2px(getContext(), 8), style.valuePaint);
                    canvas.drawBitmap(drawableToBitmap(pointDrawable, CommonUtil.dp2px(getContext(), 15), CommonUtil.dp2px(getContext(), 15)), tmpRight + (i - 1) * style.xStep - CommonUtil.dp2px(getContext(), 10), ly - CommonUtil.dp2px(getContext(), 8), style.pointPaint);
                    labelPending = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With data present, only the title is drawn, at textGap from the top.
        if (!CommonUtil.isEmpty(titleText)) {
            canvas.drawText(titleText, style.rightMargin - CommonUtil.dp2px(getContext(), 20), style.textGap, style.titlePaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Paints and geometry are rebuilt only when the bounds change, so they exist only after
        // the first such layout.
        if (changed) {
            style.computeLayout();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        style.viewHeight = getMeasuredHeight();
        style.viewWidth = getMeasuredWidth();
    }

    public void setFormatData(ValueFormatter f) {
        formatter = f;
    }

    /**
     * Returns -1 for negative values, and callers treat that as "no point". Below labelStep, the
     * value is placed linearly inside the first band: baseline 500, labelStep 2, yStep 66 and val
     * 1 give 500 - 0.5*66 = 467. Above it, the first band's height is added to
     * (val - labelStep) / (maxValue - labelStep) of the remaining height chartTop - yStep. Only
     * computeLabels sets maxValue. Any exception, such as maxValue
     * still being null, returns the raw value as a pixel y.
     */
    public final int valueToY(float val) {
        if (val < 0) {
            return -1;
        }

        try {
            // A zero maximum or a zero value maps to the baseline.
            if (maxValue.floatValue() == 0 || val == 0) {
                return style.baseline;
            }
            int y = 0;
            if (val < labelStep.floatValue()) {
                // Both branches divide to 4 significant digits.
                y = style.baseline - (new BigDecimal(val).divide(labelStep, new MathContext(4, RoundingMode.HALF_EVEN)).multiply(stepValue)).intValue();
            } else {
                // Example for this branch: baseline 500, labelStep 2, maxValue 10, yStep 66,
                // chartTop 400 and val 6. Then (6-2)/(10-2) = 0.5, 0.5 * 334 = 167, 66 + 167 =
                // 233, and y = 267.
                y = style.baseline - stepValue.add(new BigDecimal(val).subtract(labelStep).divide(maxValue.subtract(labelStep), new MathContext(4, RoundingMode.HALF_EVEN)).multiply(new BigDecimal(style.chartTop - style.yStep))).intValue();
            }
            return y;
        } catch (Exception e) {
            return (int) val;
        }
    }

    public void setData(String[] xl, String[] yl, int[] v) {
        this.xLabels = xl;
        this.yLabels = yl;
        this.values = v;
        // yLabels needs at least two entries, and the second must parse as a number or this
        // throws.
        labelStep = new BigDecimal(yLabels[1]);
        invalidate();
    }

    public final Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Opaque drawables get RGB_565 without alpha; all others get ARGB_8888. Each call
        // allocates a new bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns six labels from 0 up to max in fifths. min is only checked for null, since the lower
     * bound is fixed at 0. When either argument is null, the defaults are returned and maxValue is
     * left unchanged. For max "10", per is 2.00000 and the labels are 0.00, 2.00, 4.00, 6.00, 8.00
     * and 10.00. Passed to setData, this makes labelStep equal to max/5.
     */
    public String[] computeLabels(String max, String min) {
        String[] labels = new String[]{"0.00", "2", "3", "4", "5", "6"};
        if (max != null && min != null) {
            BigDecimal maxBigDecimal = new BigDecimal(max);
            BigDecimal minBigDecimal = new BigDecimal(0.0);
            maxValue = maxBigDecimal.subtract(minBigDecimal);
            BigDecimal perBigDecimal = maxBigDecimal.subtract(minBigDecimal).divide(new BigDecimal(5), 5, BigDecimal.ROUND_HALF_UP);
            for (int k = 0; k < 5; k++) {
                int i = k;
                labels[i] = minBigDecimal.add((perBigDecimal.multiply(new BigDecimal("" + i))), new MathContext(5, RoundingMode.HALF_EVEN)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            }
            labels[5] = maxBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }
        return labels;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Holds the pixel geometry and paints shared by onDraw and valueToY; the dp defaults are
     * converted once, when the style is constructed.
     */
    private class ChartStyle {
        public Paint axisPaint, labelPaint, valuePaint, titlePaint, lineStrokePaint, pointPaint, pointLinePaint;
        public int backgroundColor, gridColor, axisColor, lineColor, textColor, pointColor, valueColor;
        public float density;
        public int rightMargin = CommonUtil.dp2px(getContext(), 35);
        /**
         * The xStep and yStep defaults are overwritten on every draw that has data.
         */
        public int baseline, chartTop, chartWidth, xStep = CommonUtil.dp2px(getContext(), 27), yStep = CommonUtil.dp2px(getContext(), 30);
        public int bottomMargin = CommonUtil.dp2px(getContext(), 25), textGap = CommonUtil.dp2px(getContext(), 15), smallGap = CommonUtil.dp2px(getContext(), 5);
        public int viewWidth, viewHeight;

        public ChartStyle() {
            backgroundColor = getResources().getColor(R.color.white);
            textColor = getResources().getColor(R.color.common_text_gray);
            lineColor = getResources().getColor(R.color.c20cf89);
            valueColor = getResources().getColor(R.color.c20cf89);
            pointColor = lineColor;
            axisColor = getResources().getColor(R.color.common_line_chartview_scal);
            gridColor = getResources().getColor(R.color.common_point_line);
        }

        public void computeLayout() {
            baseline = viewHeight - bottomMargin;
            chartWidth = viewWidth - rightMargin - CommonUtil.dp2px(getContext(), 20);
            titlePaint = new Paint();
            titlePaint.setColor(textColor);
            titlePaint.setAntiAlias(true);
            titlePaint.setTextSize(CommonUtil.sp2px(getContext(), 15.0F));
            // chartTop is the plot height above the baseline, leaving room for the title. For
            // example, viewHeight 800 and bottomMargin 75 give baseline 725; a text size of 45 and
            // textGap 45 give chartTop 635, so the top grid line sits at y = 90.
            chartTop = baseline - (int) titlePaint.getTextSize() - textGap;

            valuePaint = new Paint();
            valuePaint.setColor(valueColor);
            valuePaint.setAntiAlias(true);
            valuePaint.setTextSize(CommonUtil.sp2px(getContext(), 13.0F));

            labelPaint = new Paint();
            labelPaint.setColor(axisColor);
            labelPaint.setAntiAlias(true);
            labelPaint.setTextSize(CommonUtil.sp2px(getContext(), 10.0F));
            labelPaint.setTypeface(Typeface.DEFAULT_BOLD);

            lineStrokePaint = new Paint();
            lineStrokePaint.setColor(lineColor);
            lineStrokePaint.setStyle(Paint.Style.STROKE);
            lineStrokePaint.setAntiAlias(true);
            lineStrokePaint.setStrokeWidth(5);
            pointPaint = new Paint();
            pointPaint.setColor(pointColor);
            pointPaint.setStyle(Paint.Style.STROKE);
            pointPaint.setAntiAlias(true);
            pointPaint.setStrokeWidth(10);

            axisPaint = new Paint();
            axisPaint.setColor(axisColor);
            axisPaint.setStyle(Paint.Style.STROKE);
            axisPaint.setAntiAlias(true);
            axisPaint.setStrokeWidth(4);

            pointLinePaint = new Paint();
            pointLinePaint.setColor(gridColor);
            pointLinePaint.setStyle(Paint.Style.STROKE);
            pointLinePaint.setAntiAlias(true);
            pointLinePaint.setStrokeWidth(2);
        }
    }


}

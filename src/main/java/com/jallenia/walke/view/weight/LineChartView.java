/*
 * Draws a line chart: vertical grid lines with labels along the bottom, segments joining
 * consecutive values, and a number and a point icon at each value. buildLabels makes six Y tick
 * labels and sets the top value used for scaling. setData takes the X labels, the Y labels and the
 * values, and reads the second Y label as the first tick value. onMeasure stores the size,
 * onLayout derives the baseline and plot height in ChartConfig and creates the paints, and onDraw
 * maps each value to a Y pixel with valueToY. Negative values mark points with no data.
 */
package com.jallenia.walke.view.weight;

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

/**
 * 线形图表
 *
 */

public class LineChartView extends View implements View.OnTouchListener {
    // 坐标轴X
    private String[] labelsX;
    // 坐标轴Y
    private String[] labelsY;
    // 数据值
    private int[] values;
    // 顶部文字
    private String topLabel;
    // 底部文字
    private String bottomLabel;
    /**
     * Optional. When set, it rewrites each value's text just before that text is drawn, after its
     * width has already been measured.
     */
    private ValueFormatter formatter;

    private ChartConfig config;
    private Drawable pointIcon;
    /**
     * Set to true at each drawn value and cleared by the fallback branch for missing values, so
     * each run of missing values draws at most one fallback label.
     */
    private Boolean showLabel = true;
    /**
     * Static, so the grid image is decoded once and shared by every instance.
     */
    private static Bitmap gridBitmap;


    // 最大值
    private BigDecimal maxValue;
    /**
     * stepValue is the first nonzero tick, taken from setData. yStep is the pixel height of one
     * tick band and is recomputed in each onDraw.
     */
    private BigDecimal stepValue;
    private BigDecimal yStep;

    /**
     * 线性图表
     * @param context 上下文
     * @param attrs 属性
     */
    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 将数值转换成恰当的Y坐标
     * @param value 数值
     * @return Y坐标，负数返回-1
     */
    private int valueToY(float value) {
        if (value < 0) return -1;// 空数据标志
        try {
            /*
                分段缩放：
                当数值小于第一个刻度值：按第一个刻度的高度等比缩放
                当数值大于第一个刻度值：超出部分按剩余高度等比缩放
            */
            if (this.maxValue.floatValue() == 0 || value == 0) {
                // A zero top value or a zero value both return the baseline before any division is
                // done.
                return this.config.baseline;
            } else if (value < stepValue.floatValue()) {

                // Below the first tick, the value scales into the lowest band of yStepSize pixels.
                // Example: baseline 500, yStepSize 60, stepValue 20 and value 10 give 10/20 = 0.5,
                // times 60 is 30, so Y is 470.
                BigDecimal calculate = (new BigDecimal(value).divide(this.stepValue, new MathContext(4, RoundingMode.HALF_EVEN)));
                int intValue = this.config.baseline - calculate.multiply(yStep).intValue();
                return intValue;
            } else {

                // Above the first tick, the part over stepValue is spread across the remaining
                // plotHeight - yStepSize pixels. Example: plotHeight 400, maxValue 100 and value
                // 60 give (60-20)/(100-20) = 0.5, times 340 is 170, so Y is 500-60-170 = 270. A
                // value of 100 reaches 500-400 = 100.
                BigDecimal calculate = (new BigDecimal(value).subtract(this.stepValue).divide(this.maxValue.subtract(this.stepValue), new MathContext(4, RoundingMode.HALF_EVEN)));
                int intValue = this.config.baseline - this.config.yStepSize - calculate.multiply(new BigDecimal(this.config.plotHeight - this.config.yStepSize)).intValue();
                return intValue;
            }

        } catch (Exception e) {
            // Any exception in the scaling, such as maxValue or stepValue not being set yet, falls
            // back to the raw value as the Y coordinate.
            return (int) value;
        }

    }


    /**
     * Renders the drawable into a new bitmap of the given size. It uses RGB_565 only when the
     * drawable reports itself opaque and ARGB_8888 otherwise, so transparency is kept. onDraw
     * calls it for every point it draws.
     */
    private Bitmap drawableToBitmap(Drawable drawable, int widthPixels,
                                    int heightPixels) {

        Bitmap bitmap = Bitmap
                .createBitmap(
                        widthPixels,
                        heightPixels,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 初始化
     */
    private void init() {
        config = new ChartConfig();
        pointIcon = this.getResources().getDrawable(
                R.drawable.circle);
        if (gridBitmap == null)
            gridBitmap = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.lined_diagram);
        config.density = this.getResources().getDisplayMetrics().density;
        this.setBackgroundColor(config.backgroundColor);
        // onTouch returns false, so registering it leaves touches to normal view handling.
        this.setOnTouchListener(this);
    }

    /**
     * 生成6个刻度文字，起点固定为0
     */
    public String[] buildLabels(String maxValue, String minValue) {
        // These placeholders are returned unchanged when either argument is null, and in that case
        // maxValue keeps its earlier value.
        String[] result = {"0.00", "2", "3", "4", "5", "6"};
        if (maxValue != null && minValue != null) {
            BigDecimal max = new BigDecimal(maxValue);
            // The minimum is always 0, so minValue only has to be non-null and its value is never
            // read.
            BigDecimal min = new BigDecimal(0.0);
            this.maxValue = max.subtract(min);

            // The range from 0 to max is split into five equal steps kept to 5 decimals. Labels 0
            // to 4 are i steps and the last label is max itself, all at 2 decimals. Example: max
            // "100" gives step 20, labels 0.00, 20.00, 40.00, 60.00, 80.00, 100.00, and maxValue
            // 100.
            BigDecimal step = max.subtract(min).divide(new BigDecimal(5), 5, BigDecimal.ROUND_HALF_UP);
            for (int i = 0; i < 5; i++) {
                result[i] = (min.add(step.multiply(new BigDecimal(i + "")), new MathContext(5, RoundingMode.HALF_EVEN))).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            }
            result[5] = max.setScale(2, BigDecimal.ROUND_HALF_UP).toString();

        }
        return result;
    }

    /**
     * 设置图表数据
     *
     * @param labelsX
     * @param labelsY
     * @param values
     */
    public void setData(String[] labelsX, String[] labelsY, int[] values) {
        this.labelsX = labelsX;
        this.labelsY = labelsY;
        this.values = values;
        // labelsY needs at least two entries, and the second must parse as a decimal. It is the
        // value of the first tick band that valueToY uses, 20 in the buildLabels example.
        stepValue = new BigDecimal(labelsY[1]);
        this.invalidate();
    }

    public ValueFormatter getFormatData() {
        return this.formatter;
    }

    /**
     * 重绘图表
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 过滤：数据为空
        if (labelsX == null || labelsY == null) {
            // With no data, only the top and bottom texts are drawn, and only when both of them
            // are non-empty.
            if (!ViewUtil.isEmpty(topLabel) && !ViewUtil.isEmpty(bottomLabel)) {
                // 水平绘制：顶部文字
                canvas.drawText(
                        topLabel,
                        config.leftMargin - ViewUtil.dp2px(getContext(), 20),
                        config.topMargin + ViewUtil.dp2px(getContext(), 6),
                        config.labelPaint);
                // 水平绘制：底部文字
                canvas.drawText(
                        bottomLabel,
                        config.leftMargin  - ViewUtil.dp2px(getContext(), 18),
                        config.topMargin + ViewUtil.dp2px(getContext(), 22),
                        config.labelPaint);
                // 绘制图表
                super.onDraw(canvas);
            }
            return;
        }
        // 刻度Step
        config.xStep = config.titleX / this.labelsX.length
                + ViewUtil.dp2px(getContext(), 10);
        // X spacing splits titleX among the labels and adds 10dp; for example, titleX 600 with 6
        // labels gives 100 plus 10dp. Y bands split plotHeight evenly across the labels. Both
        // values must be set before valueToY runs, because it reads yStepSize and yStep.
        config.yStepSize = config.plotHeight / this.labelsY.length;
        yStep = new BigDecimal(config.yStepSize);

        // Grid columns start 20dp left of leftMargin. axisTextHalfWidth is the width of a "0" plus
        // 10dp and sets how far below the baseline the X labels sit.
        final int left = config.leftMargin - ViewUtil.dp2px(getContext(), 20);
        float axisTextHalfWidth = (config.axisTextPaint.measureText("0") + ViewUtil.dp2px(getContext(), 10));
        // 纵向坐标轴：背景区域
        Rect rectf = new Rect(left, config.baseline - labelsY.length
                * config.yStepSize, config.leftMargin + config.titleX,
                config.plotHeight);

        for (int i = 0; i < this.labelsY.length; i++) {
            if (i * config.yStepSize >= config.plotHeight) {
                break;
            }
        }

        // 水平坐标轴：绘制标记
        for (int i = 0; i < this.labelsX.length; i++) {

            // lastI is the previous column, where the segment ending at column i begins.
            int lastI = i - 1;
            // 过滤：不足以布局
            if (i * config.xStep >= config.viewWidth) break;
            // Columns stop once i*xStep reaches the view width. Each column draws a vertical grid
            // line from the baseline up the full plot height.
            if (i == 0) {
                // 直线数据背景（起始线）
                canvas.drawLine(
                        left,
                        config.baseline,
                        left,
                        config.baseline
                                - config.plotHeight,
                        config.axisPaint);
            } else {
                // 直线数据背景（非起始线）
                canvas
                        .drawLine(
                                i * config.xStep + left,
                                config.baseline,
                                i * config.xStep + left,
                                config.baseline - config.plotHeight,
                                config.axisPaint);
            }


            // A values array shorter than labelsX throws here. The exception is caught and
            // printed, and the loop goes on with the next column.
            try {
                // 水平绘制：坐标轴文字
                canvas.drawText(this.labelsX[i], (i
                                * config.xStep + left) -
                                ViewUtil.dp2px(getContext(), 8),
                        config.baseline + axisTextHalfWidth,
                        config.axisTextPaint);

                int y = valueToY(this.values[i]);
                // A segment is drawn only when both ends have data, since valueToY returns -1 for
                // negative values.
                if (i > 0 && this.valueToY(this.values[lastI]) != -1
                        && y != -1) {
                    // 折线
                    canvas.drawLine(
                            lastI * config.xStep + left,
                            this.valueToY(this.values[lastI]),
                            i * config.xStep + left, y,
                            config.linePaint);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // 绘制：每一个节点
        for (int i = 0; i < this.labelsX.length; i++) {

            // 过滤
            if (i * config.xStep >= config.viewWidth) break;
            // The X labels are drawn a second time here, at the same positions as in the first
            // loop.
            try {
                // 水平绘制：坐标轴文字
                canvas.drawText(this.labelsX[i], (i * config.xStep + left) - ViewUtil.dp2px(getContext(), 8),
                        config.baseline + axisTextHalfWidth,
                        config.axisTextPaint);

                int y = valueToY(this.values[i]);
                // Only exactly -1 counts as missing in this loop.
                if (this.values[i] != -1) {


                    showLabel = true;

                    // 封闭区域
                    Path path = new Path();
                    path.moveTo((i - 1) * config.xStep + left, config.baseline);
                    path.lineTo(i * config.xStep + left, config.baseline - 10);
                    path.lineTo(i * config.xStep + left, valueToY(this.values[i]));
                    path.lineTo((i - 1) * config.xStep + left,
                            valueToY(this.values[Math.max(i - 1, 0)]));
                    path.close();

                    canvas.drawCircle(
                            i * config.xStep + left,
                            y, 0, config.pointPaint);
                    // 圆点标识数值

                    String value = ""+this.values[i];
                    // Approximate half width for centring: the width of the first character times
                    // the length, over two. For example, "125" with 20px digits gives 30. It is
                    // measured before formatting, so a formatter that changes the length shifts
                    // the centring.
                    float valueWidth = (config.valuePaint.measureText("" + value.charAt(0)) * value.length() / 2);
                    if (this.formatter != null)
                        value = this.formatter.format(value);

                    // The text sits 5dp + 7dp + valueGap above the point, plus 4px more when the
                    // value is zero.
                    canvas.drawText(value,
                            i * config.xStep + left - valueWidth,
                            y - ViewUtil.dp2px(getContext(), 5)
                                    - (this.values[i] == 0 ? (config.valueGap + 4)
                                    : config.valueGap)
                                    - ViewUtil.dp2px(getContext(), 7),
                            config.valuePaint);
                    // 圆点
                    canvas.drawBitmap(this.drawableToBitmap(this.pointIcon,
                                    ViewUtil.dp2px(getContext(), 15),
                                    ViewUtil.dp2px(getContext(), 15)),
                            i * config.xStep + left
                                    - ViewUtil.dp2px(getContext(), 8),
                            y - ViewUtil.dp2px(getContext(), 8), config.pointPaint);
                } else {
                    // In a run of missing values, the first one redraws the previous column's
                    // value text and point icon, then clears showLabel so the rest of the run
                    // draws nothing.
                    if (i == this.labelsX.length - (this.labelsX.length - i) && showLabel) {
                        int lastI = i - 1;
                        int lastY = valueToY(this.values[lastI]);
                        String value = ""+this.values[lastI];
                        float valueWidth = config.valuePaint.measureText("" + value.charAt(0)) * value.length() / 2;
                        if (this.formatter != null)
                            value = this.formatter.format(value);

                        canvas.drawText(value, lastI * config.xStep + left
                                        - valueWidth,
                                lastY - ViewUtil.dp2px(getContext(), 5)
                                        - (this.values[i] == 0 ? (config.valueGap + 4)
                                        : config.valueGap)
                                        - ViewUtil.dp2px(getContext(), 8),
                                config.valuePaint);
                        // 圆点
                        canvas.drawBitmap(
                                this.drawableToBitmap(this.pointIcon,
                                        ViewUtil.dp2px(getContext(), 15),
                                        ViewUtil.dp2px(getContext(), 15)), lastI
                                        * config.xStep + left
                                        - ViewUtil.dp2px(getContext(), 10),
                                lastY - ViewUtil.dp2px(getContext(), 8),
                                config.pointPaint);
                        showLabel = false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // 顶部文字
        if (!ViewUtil.isEmpty(topLabel))
            // 水平绘制：顶部文字
            canvas.drawText(topLabel, config.leftMargin  - ViewUtil
                            .dp2px(getContext(), 20),

                    config.topMargin, config.labelPaint);

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {

        // Layout values and paints are rebuilt only when the bounds change. This depends on
        // onMeasure having stored the size first.
        if (changed) {
            config.initPaints();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        config.viewHeight = this.getMeasuredHeight();
        config.viewWidth = this.getMeasuredWidth();
    }

    public void setFormatData(ValueFormatter formatData) {
        this.formatter = formatData;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /** 值格式接口 */
    public interface ValueFormatter {
        String format(String value);
    }

    /**
     * Holds the chart's pixel layout and paints. Its dp defaults are resolved through the outer
     * view's context when init creates it. viewWidth and viewHeight are filled by onMeasure, and
     * baseline, titleX and plotHeight by initPaints.
     */
    private class ChartConfig {
        public int viewWidth;
        public int viewHeight;

        public int baseline;
        public float density;
        public int plotHeight;
        public int titleX;
        // 左间距
        public int leftMargin = ViewUtil.dp2px(getContext(), 35);
        // 水平刻度线
        public int xStep = ViewUtil.dp2px(getContext(), 27);
        // 垂直刻度线
        public int yStepSize = ViewUtil.dp2px(getContext(), 30);
        // 底部间距
        public int bottomPad = ViewUtil.dp2px(getContext(), 25);
        // 顶部间距（底部文字间距）
        public int topMargin = ViewUtil.dp2px(getContext(), 15);
        // 值间距（圆点和圆点的标志线间距）
        public int valueGap = ViewUtil.dp2px(getContext(), 5);
        // 值得到样式
        public Paint valuePaint;
        // 线性得到样式
        public Paint linePaint;
        // 背景底色
        public int backgroundColor = getResources()
                .getColor(R.color.white);
        // 文字颜色
        public int labelColor = getResources().getColor(
                R.color.common_text_gray);
        // 直线图表
        public int lineColor = getResources().getColor(
                R.color.c20cf89);
        // 数值颜色
        public int valueColor = getResources().getColor(
                R.color.c20cf89);
        // 圆点色 默认
        public int pointColor = lineColor;
        // 网格色 默认
        public int gridColor = getResources().getColor(
                R.color.common_line_chartview_scal);
        // 坐标轴线色
        public int axisColor = getResources().getColor(
                R.color.common_point_line);

        public Paint labelPaint;
        public Paint axisTextPaint;
        public Paint pointPaint;
        public Paint gridPaint;
        public Paint axisPaint;

        public void initPaints() {
            // Example: viewHeight 800 and bottomPad 50 give baseline 750. With a 40px label text
            // and topMargin 30, plotHeight is 750-40-30 = 680, leaving room above for the top
            // label.
            this.baseline = this.viewHeight - bottomPad;
            // titleX is the width the columns share: the view width less leftMargin and another
            // 20dp.
            this.titleX = (this.viewWidth - leftMargin
                    - ViewUtil.dp2px(getContext(), 20));
            labelPaint = new Paint();
            labelPaint.setColor(this.labelColor);
            labelPaint.setAntiAlias(true);
            labelPaint.setTextSize(ViewUtil
                    .sp2px(getContext(), 15));
            this.plotHeight = this.baseline
                    - (int) this.labelPaint.getTextSize() - this.topMargin;
            valuePaint = new Paint();
            valuePaint.setColor(this.valueColor);
            valuePaint.setAntiAlias(true);
            valuePaint.setTextSize(ViewUtil.sp2px(
                    getContext(), 13));
            axisTextPaint = new Paint();
            axisTextPaint.setColor(this.gridColor);
            axisTextPaint.setAntiAlias(true);
            axisTextPaint.setTextSize(ViewUtil.sp2px(
                    getContext(), 10));
            axisTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            linePaint = new Paint();
            linePaint.setColor(this.lineColor);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(5);
            pointPaint = new Paint();
            pointPaint.setColor(this.pointColor);
            pointPaint.setStyle(Paint.Style.STROKE);
            pointPaint.setAntiAlias(true);
            pointPaint.setStrokeWidth(10);
            gridPaint = new Paint();
            gridPaint.setColor(this.gridColor);
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setAntiAlias(true);
            gridPaint.setStrokeWidth(4);
            axisPaint = new Paint();
            axisPaint.setColor(this.axisColor);
            axisPaint.setStyle(Paint.Style.STROKE);
            axisPaint.setAntiAlias(true);
            axisPaint.setStrokeWidth(2);
        }

    }

}

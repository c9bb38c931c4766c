// Stand-in for MPAndroidChart's bar chart (com.github.mikephil.charting.charts.BarChart): a plain View
// that draws the bars of its BarData (rounded by setRadius, grown by animateY), the y grid lines and
// labels, the axis lines, the x labels and the limit lines. Both y axes share the left axis's range.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(false), axisRight = new YAxis(true);
    // the description and the legend, which the stand-in does not draw
    private final ComponentBase undrawn = new ComponentBase();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private BarData data;
    private boolean clipValuesToContent;
    private int radius;
    private float phaseY = 1f;
    // the frame and the ranges of the current draw
    private final RectF content = new RectF();
    private float xMin, xMax, yMin, yMax;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No touch, bar shadow or grid background is drawn, so these change nothing. */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    /** The x range is the x axis's minimum to maximum, so there is nothing to pad. */
    public void setFitBars(boolean enabled) {
    }

    /** Clips the bars to the chart's frame. */
    public void setClipValuesToContent(boolean enabled) {
        clipValuesToContent = enabled;
    }

    /** Corner radius of the bars, px. */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public ComponentBase getDescription() {
        return undrawn;
    }

    public ComponentBase getLegend() {
        return undrawn;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Grows the bars from the bottom over the given time. */
    public void animateY(int millis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(millis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        xMin = xAxis.getAxisMinimum();
        xMax = xAxis.getAxisMaximum();
        yMin = axisLeft.getAxisMinimum();
        yMax = data.getYMax() + (data.getYMax() - yMin) * 0.1f;
        if (!(yMax > yMin)) yMax = yMin + 1;
        float xText = textSize(xAxis);
        content.set(getPaddingLeft() + labelRoom(axisLeft), getPaddingTop() + xText,
                getWidth() - getPaddingRight() - labelRoom(axisRight),
                getHeight() - getPaddingBottom() - (xAxis.isDrawLabelsEnabled() ? xText * 1.5f : 0));

        drawYAxis(canvas, axisLeft);
        drawYAxis(canvas, axisRight);
        if (xAxis.isDrawAxisLineEnabled()) {
            line(canvas, content.left, content.bottom, content.right, content.bottom, xAxis.getAxisLineColor(), xAxis.getAxisLineWidth());
        }
        if (xAxis.isDrawLabelsEnabled()) {
            text(xAxis, Paint.Align.CENTER);
            float step = Math.max(1, Math.round((xMax - xMin) / xAxis.getLabelCount()));
            for (float x = (float) Math.ceil(xMin); x <= xMax; x += step) {
                canvas.drawText(xAxis.getFormattedLabel(x), px(x), content.bottom + xText * 1.2f, paint);
            }
        }

        canvas.save();
        if (clipValuesToContent) canvas.clipRect(content);
        float half = data.getBarWidth() / 2;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            paint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                canvas.drawRoundRect(new RectF(px(e.getX() - half), py(e.getY() * phaseY), px(e.getX() + half), py(0)), radius, radius, paint);
            }
        }
        canvas.restore();

        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            for (LimitLine limit : axis.getLimitLines()) {
                float y = py(limit.getLimit());
                line(canvas, content.left, y, content.right, y, limit.getLineColor(), 1);
                text(limit, Paint.Align.RIGHT);
                canvas.drawText(limit.getLabel(), content.right - 4 * density, y - 4 * density, paint);
            }
        }
    }

    /** Grid lines and labels at the label values, and the axis line. */
    private void drawYAxis(Canvas canvas, YAxis axis) {
        float edge = axis.isRight() ? content.right : content.left;
        for (float value : labelValues(axis)) {
            float y = py(value);
            if (axis.isDrawGridLinesEnabled()) line(canvas, content.left, y, content.right, y, axis.getGridColor(), 1);
            if (axis.isDrawLabelsEnabled()) {
                text(axis, axis.isRight() ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(axis.getFormattedLabel(value), edge + (axis.isRight() ? 4 : -4) * density, y + textSize(axis) / 3, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) line(canvas, edge, content.top, edge, content.bottom, axis.getAxisLineColor(), axis.getAxisLineWidth());
    }

    /** Width kept beside the frame for an axis's labels. */
    private float labelRoom(YAxis axis) {
        if (!axis.isDrawLabelsEnabled()) return 0;
        text(axis, Paint.Align.LEFT);
        float widest = 0;
        for (float value : labelValues(axis)) {
            widest = Math.max(widest, paint.measureText(axis.getFormattedLabel(value)));
        }
        return Math.max(axis.getMinWidth(), widest + 8 * density);
    }

    /** An axis's label values, evenly from the bottom to the top of the range. */
    private float[] labelValues(YAxis axis) {
        int steps = Math.max(1, axis.getLabelCount() - 1);
        float[] values = new float[steps + 1];
        for (int i = 0; i <= steps; i++) {
            values[i] = yMin + (yMax - yMin) * i / steps;
        }
        return values;
    }

    private float textSize(ComponentBase part) {
        return part.getTextSize() * density;
    }

    private void text(ComponentBase part, Paint.Align align) {
        paint.setColor(part.getTextColor());
        paint.setTextSize(textSize(part));
        paint.setTextAlign(align);
    }

    private void line(Canvas canvas, float x1, float y1, float x2, float y2, int color, float widthDp) {
        paint.setColor(color);
        paint.setStrokeWidth(widthDp * density);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    private float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }
}

// Stand-in for MPAndroidChart's bar chart (com.github.mikephil.charting.charts.BarChart): a plain View
// that draws the bars of its BarData (rounded by setRadius, grown by animateY), the y grid lines and
// labels, the axis lines, the x labels and the limit lines. Both y axes share the left axis's range.
// No touch: drag, scale and highlight settings are kept only; description and legend are not drawn.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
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
    private final ComponentBase description = new ComponentBase(), legend = new ComponentBase();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private BarData data;
    private boolean dragEnabled = true, scaleEnabled = true, highlightFullBar, drawBarShadow, drawGridBackground = true, fitBars, clipValuesToContent;
    private int radius;
    private float phaseY = 1f;
    // the frame of the current draw
    private final RectF content = new RectF();
    private float xMin, xMax, yMin, yMax;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Pads an x range that is not set by half a bar, so the outer bars fit whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    /** Clips the bars and their values to the chart's frame. */
    public void setClipValuesToContent(boolean enabled) {
        clipValuesToContent = enabled;
    }

    /** Corner radius of the bars, px. */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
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
        float half = fitBars ? data.getBarWidth() / 2 : 0;
        xMin = Float.isNaN(xAxis.getAxisMinimum()) ? data.getXMin() - half : xAxis.getAxisMinimum();
        xMax = Float.isNaN(xAxis.getAxisMaximum()) ? data.getXMax() + half : xAxis.getAxisMaximum();
        yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? Math.min(0, data.getYMin()) : axisLeft.getAxisMinimum();
        yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? data.getYMax() + (data.getYMax() - yMin) * 0.1f : axisLeft.getAxisMaximum();
        if (!(xMax > xMin)) xMax = xMin + 1;
        if (!(yMax > yMin)) yMax = yMin + 1;
        float xText = textSize(xAxis);
        content.set(getPaddingLeft() + labelRoom(axisLeft), getPaddingTop() + xText,
                getWidth() - getPaddingRight() - labelRoom(axisRight),
                getHeight() - getPaddingBottom() - (xAxis.isDrawLabelsEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? xText * 1.5f : 0));

        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft);
        drawYAxis(canvas, axisRight);
        if (xAxis.isDrawAxisLineEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            line(canvas, content.left, y, content.right, y, xAxis.getAxisLineColor(), xAxis.getAxisLineWidth());
        }
        if (xAxis.isDrawLabelsEnabled()) {
            text(xAxis, xText);
            paint.setTextAlign(Paint.Align.CENTER);
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom + xText * 1.2f : content.top - xText * 0.3f;
            float step = Math.max(1, Math.round((xMax - xMin) / xAxis.getLabelCount()));
            for (float x = (float) Math.ceil(xMin); x <= xMax; x += step) {
                canvas.drawText(xAxis.getFormattedLabel(x), px(x), y, paint);
            }
        }

        canvas.save();
        if (clipValuesToContent) canvas.clipRect(content);
        float base = py(Math.max(yMin, 0));
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                RectF bar = new RectF(px(e.getX() - data.getBarWidth() / 2), py(e.getY() * phaseY), px(e.getX() + data.getBarWidth() / 2), base);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(bar.left, content.top, bar.right, content.bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRoundRect(bar, radius, radius, paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(data.getValueTextColor());
                    paint.setTextSize(data.getValueTextSize() * density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(String.valueOf(e.getY()), bar.centerX(), bar.top - 2 * density, paint);
                }
            }
        }
        canvas.restore();

        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            for (LimitLine limit : axis.getLimitLines()) {
                if (!limit.isEnabled()) continue;
                float y = py(limit.getLimit());
                line(canvas, content.left, y, content.right, y, limit.getLineColor(), 1);
                text(limit, textSize(limit));
                boolean right = limit.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP;
                paint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(limit.getLabel(), right ? content.right - 4 * density : content.left + 4 * density, y - 4 * density, paint);
            }
        }
    }

    /** Grid lines, labels (evenly from the bottom to the top of the range) and the axis line. */
    private void drawYAxis(Canvas canvas, YAxis axis) {
        int steps = Math.max(1, axis.getLabelCount() - 1);
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float edge = axis.isRight() ? content.right : content.left;
        for (int i = 0; i <= steps; i++) {
            float value = yMin + (yMax - yMin) * i / steps;
            float y = py(value);
            if (axis.isDrawGridLinesEnabled()) line(canvas, content.left, y, content.right, y, axis.getGridColor(), 1);
            if (axis.isDrawLabelsEnabled()) {
                text(axis, textSize(axis));
                boolean alignLeft = axis.isRight() == outside;
                paint.setTextAlign(alignLeft ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(axis.getFormattedLabel(value), edge + (alignLeft ? 4 : -4) * density, y + textSize(axis) / 3, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) line(canvas, edge, content.top, edge, content.bottom, axis.getAxisLineColor(), axis.getAxisLineWidth());
    }

    /** Width kept beside the frame for an axis's labels drawn outside it. */
    private float labelRoom(YAxis axis) {
        if (!axis.isDrawLabelsEnabled() || axis.getLabelPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) return 0;
        text(axis, textSize(axis));
        float widest = 0;
        int steps = Math.max(1, axis.getLabelCount() - 1);
        for (int i = 0; i <= steps; i++) {
            widest = Math.max(widest, paint.measureText(axis.getFormattedLabel(yMin + (yMax - yMin) * i / steps)));
        }
        return Math.max(axis.getMinWidth(), widest + 8 * density);
    }

    private float textSize(ComponentBase part) {
        return part.getTextSize() * density;
    }

    private void text(ComponentBase part, float size) {
        paint.setColor(part.getTextColor());
        paint.setTextSize(size);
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

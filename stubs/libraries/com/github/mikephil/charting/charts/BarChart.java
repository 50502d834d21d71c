// Stand-in for the bar chart library's BarChart: a View that keeps its data and settings and draws
// plain bars with their value labels and x-axis labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A bar chart. It draws each entry of each data set as a plain bar at the entry's x, scaled so the
 * highest bar fills the content height, with its value label and, below it, the x-axis label of its
 * x. Nothing is animated, and the chart does not scroll or zoom on touch: it shows the x window set
 * by {@link #moveViewToX(float)} and {@link #setVisibleXRangeMaximum(float)}, or all entries.
 */
public class BarChart extends View {

    /** Width of a bar, in x units. */
    private static final float BAR_WIDTH = 0.85f;
    /** Text size of the x-axis labels, in dp. */
    private static final float X_LABEL_TEXT_SIZE_DP = 10f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    private final Paint barPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BarData data;
    private boolean drawValueAboveBar = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private int animationDurationY;
    private float extraTopOffset;
    private float offsetLeft;
    private float offsetTop;
    private float offsetRight;
    private float offsetBottom;
    private float visibleXRangeMaximum;
    private float viewX = Float.NaN;

    public BarChart(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the data to show and redraws the chart.
     */
    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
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

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /**
     * Sets extra space above the bars, in dp.
     */
    public void setExtraTopOffset(float offset) {
        extraTopOffset = offset;
        invalidate();
    }

    /**
     * Kept only: the stand-in draws the bars at full height at once.
     */
    public void animateY(int durationMillis) {
        animationDurationY = durationMillis;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * Whether value labels go above the bars (true) or just inside their tops (false).
     */
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
        invalidate();
    }

    /**
     * Limits the visible x window to this many x units.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /**
     * Sets the space, in pixels, between the view's edges and the bar area. The x-axis labels are
     * drawn in the bottom space.
     */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    /**
     * Makes the visible x window start at the given x.
     */
    public void moveViewToX(float xValue) {
        viewX = xValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        List<BarDataSet> dataSets = data.getDataSets();
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = 0f;
        float maxValueTextSize = 0f;
        for (BarDataSet dataSet : dataSets) {
            maxValueTextSize = Math.max(maxValueTextSize, dataSet.getValueTextSize());
            for (BarEntry entry : dataSet.getEntries()) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (minX > maxX) {
            return;
        }

        float density = getResources().getDisplayMetrics().density;
        float xLabelTextSize = X_LABEL_TEXT_SIZE_DP * density;
        float left = offsetLeft;
        float right = getWidth() - offsetRight;
        float top = offsetTop + extraTopOffset * density;
        float bottom = getHeight() - Math.max(offsetBottom, xLabelTextSize * 1.5f);
        if (drawValueAboveBar) {
            top += maxValueTextSize * density * 1.3f;
        }
        if (right <= left || bottom <= top) {
            return;
        }

        float xRange = maxX - minX + 1f;
        if (visibleXRangeMaximum > 0f && visibleXRangeMaximum < xRange) {
            xRange = visibleXRangeMaximum;
        }
        float startX = Float.isNaN(viewX) ? minX - 0.5f : viewX;
        float unit = (right - left) / xRange;
        float scale = maxY > 0f ? (bottom - top) / maxY : 0f;

        canvas.save();
        canvas.clipRect(left, 0f, right, getHeight());
        Set<Float> labelledX = new HashSet<>();
        for (int setIndex = 0; setIndex < dataSets.size(); setIndex++) {
            BarDataSet dataSet = dataSets.get(setIndex);
            IValueFormatter valueFormatter = dataSet.getValueFormatter();
            List<BarEntry> entries = dataSet.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                float centre = left + (entry.getX() - startX) * unit;
                float halfWidth = BAR_WIDTH * unit / 2f;
                if (centre + halfWidth < left || centre - halfWidth > right) {
                    continue;
                }
                float barTop = bottom - Math.max(0f, entry.getY()) * scale;
                barPaint.setColor(dataSet.getColor(i));
                canvas.drawRect(centre - halfWidth, barTop, centre + halfWidth, bottom, barPaint);

                textPaint.setTextSize(dataSet.getValueTextSize() * density);
                String value = valueFormatter != null
                        ? valueFormatter.getFormattedValue(entry.getY(), entry, setIndex, viewPortHandler)
                        : String.valueOf(entry.getY());
                float valueY = drawValueAboveBar
                        ? barTop - textPaint.getTextSize() * 0.3f : barTop + textPaint.getTextSize();
                canvas.drawText(value, centre, valueY, textPaint);

                if (xAxis.isEnabled() && labelledX.add(entry.getX())) {
                    IAxisValueFormatter axisFormatter = xAxis.getValueFormatter();
                    String label = axisFormatter != null
                            ? axisFormatter.getFormattedValue(entry.getX(), xAxis)
                            : String.valueOf(entry.getX());
                    textPaint.setTextSize(xLabelTextSize);
                    canvas.drawText(label, centre, bottom + xLabelTextSize * 1.2f, textPaint);
                }
            }
        }
        canvas.restore();
    }
}

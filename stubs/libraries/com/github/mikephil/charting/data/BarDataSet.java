// Stand-in for the bar chart library's BarDataSet: a labelled list of bars with their colours,
// value text size and value formatter.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of bars drawn with the same styling. Colours are used per bar, in order, and repeat when
 * there are fewer colours than bars.
 */
public class BarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = new int[]{Color.GRAY};
    private float valueTextSize = 10f;
    private IValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries != null ? new ArrayList<>(entries) : new ArrayList<BarEntry>();
        this.label = label;
    }

    /**
     * The bars of this set, in the order they were given.
     */
    public List<BarEntry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /**
     * Sets the bar colours (as colour ints, not resource ids). An empty list keeps the current ones.
     */
    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors.clone();
        }
    }

    /**
     * The colour of the bar at the given index; the colours repeat when there are fewer than bars.
     */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    /**
     * Sets the size of the value labels, in dp.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueFormatter(IValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * The formatter of the value labels, or null when none was set.
     */
    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}

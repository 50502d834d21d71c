// Stand-in for the bar chart library's IAxisValueFormatter: turns an axis position into its label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Formats the labels of an axis.
 */
public interface IAxisValueFormatter {

    /**
     * @param value the axis position; on the x axis of a bar chart, the x of an entry
     * @param axis  the axis being labelled
     * @return the label text
     */
    String getFormattedValue(float value, AxisBase axis);
}

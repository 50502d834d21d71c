// Stand-in for the bar chart library's IValueFormatter: turns a bar's value into its label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Formats the value label drawn with each bar.
 */
public interface IValueFormatter {

    /**
     * @param value           the value of the entry
     * @param entry           the entry the label belongs to
     * @param dataSetIndex    index of the entry's data set in the chart data
     * @param viewPortHandler the chart's view port
     * @return the label text
     */
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}

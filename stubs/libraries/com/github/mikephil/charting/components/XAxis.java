// Stand-in for the bar chart library's XAxis: the horizontal axis and where its labels go.
package com.github.mikephil.charting.components;

/**
 * The x axis of a chart. The stand-in chart always draws its labels below the bars.
 */
public class XAxis extends AxisBase {

    /**
     * Where the x-axis labels are placed.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}

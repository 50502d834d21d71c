// Stand-in for the bar chart library's YAxis: a vertical axis; the stand-in chart never draws it.
package com.github.mikephil.charting.components;

/**
 * A y axis of a chart. Its settings are only kept.
 */
public class YAxis extends AxisBase {
}

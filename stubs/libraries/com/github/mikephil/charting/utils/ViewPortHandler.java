// Stand-in for the bar chart library's ViewPortHandler: the type value formatters receive; it
// carries nothing here.
package com.github.mikephil.charting.utils;

/**
 * The view port of a chart, as passed to value formatters. This stand-in holds no state.
 */
public class ViewPortHandler {
}

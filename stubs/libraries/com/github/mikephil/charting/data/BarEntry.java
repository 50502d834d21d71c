// Stand-in for the bar chart library's BarEntry: one bar, built from the values of its stack.
package com.github.mikephil.charting.data;

/**
 * One bar at position x. Its height is the sum of the stacked values it is given.
 */
public class BarEntry extends Entry {

    /**
     * @param x    position of the bar on the x axis
     * @param vals stacked values; the bar's value ({@link #getY()}) is their sum
     */
    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
    }

    private static float sum(float[] vals) {
        float total = 0f;
        if (vals != null) {
            for (float val : vals) {
                total += val;
            }
        }
        return total;
    }
}

// Stand-in for the bar chart library's Entry: one data point (x, y), handed to value formatters.
package com.github.mikephil.charting.data;

/**
 * One data point of a chart: its position on the x axis and its value.
 */
public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    /**
     * The value of the point. For a stacked bar this is the sum of its stack.
     */
    public float getY() {
        return y;
    }
}

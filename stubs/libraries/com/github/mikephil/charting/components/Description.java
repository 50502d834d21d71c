// Stand-in for the bar chart library's Description: only keeps whether it is enabled; never drawn.
package com.github.mikephil.charting.components;

/**
 * The description text of a chart. The stand-in chart does not draw it.
 */
public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

// Stand-in for the bar chart library's Legend: only keeps whether it is enabled; never drawn.
package com.github.mikephil.charting.components;

/**
 * The legend of a chart. The stand-in chart does not draw it.
 */
public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

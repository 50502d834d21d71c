// Stand-in for the bar chart library's BarData: the data sets a bar chart shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The data of a bar chart: one or more data sets, drawn in the order given.
 */
public class BarData {

    private final List<BarDataSet> dataSets;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = dataSets != null
                ? new ArrayList<>(Arrays.asList(dataSets)) : new ArrayList<BarDataSet>();
    }

    public List<BarDataSet> getDataSets() {
        return Collections.unmodifiableList(dataSets);
    }
}

// Stand-in for the com.db.chart chart library ("williamchart"), whose variant this code calls is
// not served by any registry. This class only carries the label position enum the callers pass
// to ChartView.
package com.db.chart.view;

public class AxisController {

    private AxisController() {
    }

    /** Where axis labels go; the stand-in only knows OUTSIDE. */
    public enum LabelPosition {
        OUTSIDE
    }
}

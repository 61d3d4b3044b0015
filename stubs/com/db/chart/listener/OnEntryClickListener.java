// Stand-in for the com.db.chart chart library ("williamchart"), whose variant this code calls is
// not served by any registry. This interface is called by ChartView when a tap lands on a real
// point of a set with dots on.
package com.db.chart.listener;

import android.graphics.Rect;

public interface OnEntryClickListener {

    /**
     * @param setIndex   index of the set in the order it was added to the chart
     * @param entryIndex index of the point inside that set
     * @param rect       the point's rectangle in view coordinates, centred on the point
     */
    void onClick(int setIndex, int entryIndex, Rect rect);
}

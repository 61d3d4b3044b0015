// Stand-in for the com.db.chart chart library ("williamchart"), whose variant this code calls is
// not served by any registry. This class converts density-independent pixels to pixels using the
// system display metrics.
package com.db.chart;

import android.content.res.Resources;

public class Tools {

    private Tools() {
    }

    /** Returns dp multiplied by the density of the system display metrics. */
    public static float fromDpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}

/*
 * ListView that measures itself tall enough for all its rows and then writes that height into its
 * own layout params. The result is a list sized to its content, which never scrolls within its own
 * bounds, so a surrounding scroll container can scroll it as a whole.
 */
package de.fenbeza.aktiweight.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class NonScrollableListView extends ListView {

    public NonScrollableListView(Context context)
    {
        super(context);
    }

    public NonScrollableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NonScrollableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Largest size a MeasureSpec can hold, so the list measures all its rows
        int measureHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, measureHeight);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Fixing the measured height in the layout params keeps later layout passes at full
        // content height; the view must already have layout params here, or this line throws.
        params.height = getMeasuredHeight();
    }
}

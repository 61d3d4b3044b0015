// Stand-in for the com.db.chart chart library ("williamchart"), whose variant this code calls is
// not served by any registry. This class is a plain chart renderer: it keeps the line sets it is
// given, draws them as straight lines with dots, a horizontal grid and x labels, reports taps on
// real dotted points to an OnEntryClickListener, and hosts tooltip views as children.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.db.chart.Tools;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.LineSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class ChartView extends RelativeLayout {

    /** Grid kind; the stand-in draws FULL as horizontal lines at each axis step. */
    public enum GridType {
        FULL
    }

    /** A tap counts for a point when it is within this many dp of it in x and in y. */
    private static final float TOUCH_RADIUS_DP = 20f;
    /** Half size of the reported rectangle when the set has no dot radius. */
    private static final float DEFAULT_RECT_HALF_DP = 4f;

    private final List<LineSet> mSets = new ArrayList<LineSet>();
    private OnEntryClickListener mEntryListener;

    private float mBorderSpacing = 0f;
    private GridType mGridType;
    private Paint mGridPaint;
    private AxisController.LabelPosition mXLabels = AxisController.LabelPosition.OUTSIDE;
    private int mAxisMin = 0;
    private int mAxisMax = 0;
    private int mAxisStep = 1;
    private int mLabelColor = 0xFF000000;
    private int mFontSize = 12;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    // ---- data ----

    public void addData(LineSet set) {
        mSets.add(set);
    }

    /** Drops all sets. */
    public void reset() {
        mSets.clear();
        invalidate();
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        mEntryListener = listener;
    }

    // ---- chained settings ----

    public ChartView setBorderSpacing(float spacing) {
        mBorderSpacing = spacing;
        return this;
    }

    public ChartView setGrid(GridType type, Paint paint) {
        mGridType = type;
        mGridPaint = paint;
        return this;
    }

    /** Axis lines, y labels and the labels format are not drawn by the stand-in. */
    public ChartView setXAxis(boolean show) {
        return this;
    }

    public ChartView setXLabels(AxisController.LabelPosition position) {
        mXLabels = position;
        return this;
    }

    public ChartView setYAxis(boolean show) {
        return this;
    }

    public ChartView setYLabels(AxisController.LabelPosition position) {
        return this;
    }

    public ChartView setAxisBorderValues(int minValue, int maxValue, int step) {
        mAxisMin = minValue;
        mAxisMax = maxValue;
        mAxisStep = step;
        return this;
    }

    public ChartView setLabelColor(int color) {
        mLabelColor = color;
        return this;
    }

    public ChartView setFontSize(int size) {
        mFontSize = size;
        return this;
    }

    public ChartView setLabelsFormat(DecimalFormat format) {
        return this;
    }

    /** Makes the chart draw its current sets. */
    public void show() {
        invalidate();
    }

    // ---- tooltips ----

    /** Adds the tooltip as a child, using the layout params already set on it. */
    public void showTooltip(View tooltip) {
        if (tooltip != null && tooltip.getParent() == null) {
            addView(tooltip);
        }
    }

    public void dismissTooltip(View tooltip) {
        if (tooltip != null) {
            removeView(tooltip);
        }
    }

    // ---- geometry ----

    /**
     * Screen position of point index of count points with the given value. x spreads the points
     * evenly between the border spacings (a single point sits in the middle); y maps the axis
     * minimum to the bottom border and the maximum to the top border.
     */
    public PointF getPointPosition(int count, int index, float value) {
        float left = mBorderSpacing;
        float right = getWidth() - mBorderSpacing;
        float top = mBorderSpacing;
        float bottom = getHeight() - mBorderSpacing;
        float x = count > 1 ? left + index * (right - left) / (count - 1) : (left + right) / 2f;
        float y = mAxisMax != mAxisMin
                ? bottom - (value - mAxisMin) * (bottom - top) / (mAxisMax - mAxisMin)
                : (top + bottom) / 2f;
        return new PointF(x, y);
    }

    private Rect pointRect(LineSet set, PointF p) {
        float half = set.getDotsRadius() > 0 ? set.getDotsRadius() : Tools.fromDpToPx(DEFAULT_RECT_HALF_DP);
        return new Rect(Math.round(p.x - half), Math.round(p.y - half),
                Math.round(p.x + half), Math.round(p.y + half));
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = mBorderSpacing;
        float right = getWidth() - mBorderSpacing;

        if (mGridPaint != null && mGridType != null && mAxisStep > 0 && mAxisMax > mAxisMin) {
            for (int v = mAxisMin; v <= mAxisMax; v += mAxisStep) {
                float y = getPointPosition(1, 0, v).y;
                canvas.drawLine(left, y, right, y, mGridPaint);
            }
        }

        for (LineSet set : mSets) {
            int n = set.size();
            if (n == 0) {
                continue;
            }
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(set.getLineColor());
            mLinePaint.setStrokeWidth(set.getLineThickness());
            mLinePaint.setPathEffect(set.isDashed()
                    ? new DashPathEffect(new float[] {Tools.fromDpToPx(6), Tools.fromDpToPx(4)}, 0)
                    : null);
            Path path = new Path();
            boolean started = false;
            for (int i = 0; i < n; i++) {
                // a slot that is neither real nor carries a value has no point on the line
                if (!set.isReal(i) && set.getValue(i) == 0) {
                    continue;
                }
                PointF p = getPointPosition(n, i, set.getValue(i));
                if (!started) {
                    started = true;
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            canvas.drawPath(path, mLinePaint);

            if (set.hasDots()) {
                for (int i = 0; i < n; i++) {
                    if (!set.isReal(i)) {
                        continue;
                    }
                    PointF p = getPointPosition(n, i, set.getValue(i));
                    mDotPaint.setStyle(Paint.Style.FILL);
                    mDotPaint.setColor(set.getDotsColor());
                    canvas.drawCircle(p.x, p.y, set.getDotsRadius(), mDotPaint);
                    if (set.getDotsStrokeThickness() > 0) {
                        mDotPaint.setStyle(Paint.Style.STROKE);
                        mDotPaint.setStrokeWidth(set.getDotsStrokeThickness());
                        mDotPaint.setColor(set.getDotsStrokeColor());
                        canvas.drawCircle(p.x, p.y, set.getDotsRadius(), mDotPaint);
                    }
                }
            }
        }

        if (mXLabels != null && !mSets.isEmpty()) {
            LineSet set = mSets.get(0);
            int n = set.size();
            mLabelPaint.setColor(mLabelColor);
            mLabelPaint.setTextSize(mFontSize);
            mLabelPaint.setTextAlign(Paint.Align.CENTER);
            float baseline = getHeight() - mLabelPaint.descent();
            for (int i = 0; i < n; i++) {
                String label = set.getLabel(i);
                if (label != null && label.length() > 0) {
                    canvas.drawText(label, getPointPosition(n, i, 0).x, baseline, mLabelPaint);
                }
            }
        }
    }

    // ---- taps ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float touch = Tools.fromDpToPx(TOUCH_RADIUS_DP);
            int bestSet = -1;
            int bestEntry = -1;
            float bestDist = Float.MAX_VALUE;
            PointF bestPoint = null;
            for (int s = 0; s < mSets.size(); s++) {
                LineSet set = mSets.get(s);
                if (!set.hasDots()) {
                    continue;
                }
                int n = set.size();
                for (int i = 0; i < n; i++) {
                    if (!set.isReal(i)) {
                        continue;
                    }
                    PointF p = getPointPosition(n, i, set.getValue(i));
                    float dx = Math.abs(event.getX() - p.x);
                    float dy = Math.abs(event.getY() - p.y);
                    if (dx <= touch && dy <= touch && dx * dx + dy * dy < bestDist) {
                        bestDist = dx * dx + dy * dy;
                        bestSet = s;
                        bestEntry = i;
                        bestPoint = p;
                    }
                }
            }
            if (bestPoint != null && mEntryListener != null) {
                mEntryListener.onClick(bestSet, bestEntry, pointRect(mSets.get(bestSet), bestPoint));
            } else {
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

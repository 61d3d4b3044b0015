// Stand-in for the com.db.chart chart library ("williamchart"), whose variant this code calls is
// not served by any registry. This class holds one line of a chart: its labels, values, which
// points are real, and how the line and its dots are styled.
package com.db.chart.model;

import android.graphics.Color;

public class LineSet {

    private String[] mLabels = new String[0];
    private float[] mValues = new float[0];
    private boolean[] mIsReal = new boolean[0];

    private int mLineColor = Color.BLACK;
    private float mLineThickness = 1f;
    private boolean mDashed = false;

    private boolean mDots = false;
    private int mDotsColor = Color.BLACK;
    private float mDotsRadius = 0f;
    private float mDotsStrokeThickness = 0f;
    private int mDotsStrokeColor = Color.BLACK;

    public LineSet() {
    }

    /** Sets the points; every point counts as real. */
    public void addPointsBasedOnLocation(String[] labels, float[] values) {
        boolean[] isReal = new boolean[values.length];
        java.util.Arrays.fill(isReal, true);
        addPointsBasedOnLocation(labels, values, isReal);
    }

    /** Sets the points; isReal[i] tells whether point i is a real entry (only real ones get dots). */
    public void addPointsBasedOnLocation(String[] labels, float[] values, boolean[] isReal) {
        mLabels = labels.clone();
        mValues = values.clone();
        mIsReal = new boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            mIsReal[i] = isReal != null && i < isReal.length && isReal[i];
        }
    }

    public LineSet setLineColor(int color) {
        mLineColor = color;
        return this;
    }

    public LineSet setLineThickness(float thickness) {
        mLineThickness = thickness;
        return this;
    }

    public LineSet setSmooth(boolean smooth) {
        // The flag is ignored, so lines are always straight in this stub; williamchart curves the
        // line when smooth is on.
        return this;
    }

    public LineSet setLineDashed(boolean dashed) {
        mDashed = dashed;
        return this;
    }

    public LineSet setDots(boolean dots) {
        mDots = dots;
        return this;
    }

    public LineSet setDotsColor(int color) {
        mDotsColor = color;
        return this;
    }

    public LineSet setDotsRadius(float radius) {
        mDotsRadius = radius;
        return this;
    }

    public LineSet setDotsStrokeThickness(float thickness) {
        mDotsStrokeThickness = thickness;
        return this;
    }

    public LineSet setDotsStrokeColor(int color) {
        mDotsStrokeColor = color;
        return this;
    }

    // Read access for ChartView (and tests).

    public int size() {
        return mValues.length;
    }

    public String getLabel(int index) {
        return index < mLabels.length ? mLabels[index] : null;
    }

    public float getValue(int index) {
        return mValues[index];
    }

    public boolean isReal(int index) {
        return mIsReal[index];
    }

    public int getLineColor() {
        return mLineColor;
    }

    public float getLineThickness() {
        return mLineThickness;
    }

    public boolean isDashed() {
        return mDashed;
    }

    public boolean hasDots() {
        return mDots;
    }

    public int getDotsColor() {
        return mDotsColor;
    }

    public float getDotsRadius() {
        return mDotsRadius;
    }

    public float getDotsStrokeThickness() {
        return mDotsStrokeThickness;
    }

    public int getDotsStrokeColor() {
        return mDotsStrokeColor;
    }
}

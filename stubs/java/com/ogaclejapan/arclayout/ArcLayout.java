/*
 * Stand-in for the ArcLayout library's ArcLayout (com.ogaclejapan.arclayout): a ViewGroup that
 * lays its children evenly on a circle around its centre, axisRadius from it, the first at the
 * top. radius is the size of the arc, used when the layout is not given an exact size.
 */
package com.ogaclejapan.arclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ArcLayout extends ViewGroup {
    private int radius;
    private int axisRadius;

    public ArcLayout(Context context) {
        this(context, null);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = (int) (144 * density);
        axisRadius = (int) (96 * density);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
    }

    public void setAxisRadius(int axisRadius) {
        this.axisRadius = axisRadius;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(2 * radius, widthMeasureSpec), resolveSize(2 * radius, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = (r - l) / 2;
        int centerY = (b - t) / 2;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            double angle = Math.toRadians(-90 + 360.0 * i / count);
            int x = centerX + (int) Math.round(axisRadius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
            int y = centerY + (int) Math.round(axisRadius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}

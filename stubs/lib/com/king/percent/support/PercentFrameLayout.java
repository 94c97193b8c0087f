package com.king.percent.support;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the percent-layout library's PercentFrameLayout: hands on to the support
 * library's PercentFrameLayout.
 */
public class PercentFrameLayout extends android.support.percent.PercentFrameLayout {
    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

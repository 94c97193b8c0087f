package com.king.percent.support;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the percent-layout library's PercentRelativeLayout: hands on to the support
 * library's PercentRelativeLayout.
 */
public class PercentRelativeLayout extends android.support.percent.PercentRelativeLayout {
    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

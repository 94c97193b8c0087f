package com.media.xinhua.ui.widght;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Shows one page of its adapter at a time, made by the adapter with this widget as parent, and
 * turns pages by a horizontal swipe or from code. Taps go on to the page's own views.
 */
public class PageWidget extends FrameLayout {
    private BaseAdapter adapter;
    private View pageView;
    private int currentPage = 0;
    private float downX;
    private final int touchSlop;
    private OnPageChangeListener listener;

    // A data change (e.g. showing the areas) binds the current page again.
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            setCurrentPage(currentPage);
        }
    };

    public PageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnPageChangeListener {
        void onPageChanged(int position);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
    }

    /**
     * Binds the page at position, clamped to the adapter's range, into the one page view.
     */
    public void setCurrentPage(int position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(position, adapter.getCount() - 1));
        View view = adapter.getView(currentPage, pageView, this);
        if (view != pageView) {
            removeAllViews();
            addView(view);
            pageView = view;
        }
        if (listener != null) {
            listener.onPageChanged(currentPage);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public View getPageView() {
        return pageView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A horizontal move takes the gesture from the page's hotspots.
            return Math.abs(event.getX() - downX) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > touchSlop) {
                setCurrentPage(dx < 0 ? currentPage + 1 : currentPage - 1);
            }
        }
        return true;
    }
}

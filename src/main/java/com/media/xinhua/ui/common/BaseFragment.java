/*
 * Base fragment that inflates the layout named by getLayoutId and passes the view to initView
 * before returning it. It also keeps the Context it is attached to. Resume and pause report the
 * concrete subclass's simple name to AnalyticsHelper as the start and end of a page.
 */
package com.media.xinhua.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.media.xinhua.app.AnalyticsHelper;

public abstract class BaseFragment extends Fragment {
    protected Context context;

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsHelper.endPage(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.startPage(this.getClass().getSimpleName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the fragment manager adds the view to the container itself, so
        // inflation must not add it.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView, Bundle savedInstanceState);
}

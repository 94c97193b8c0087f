/*
 * Fragment base whose initView, instead of being left to each subclass, passes the subclass
 * instance and its inflated root view to ViewUtils.inject with InjectConfig. Subclasses therefore
 * need to supply only getLayoutId.
 */
package com.media.xinhua.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.core.reader.InjectConfig;
import app.inject.view.ViewUtils;

public abstract class ViewInjectFragment extends BaseFragment {

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        Activity activity = (Activity) context;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        ViewUtils.inject(this, rootView, InjectConfig.class);
    }
}

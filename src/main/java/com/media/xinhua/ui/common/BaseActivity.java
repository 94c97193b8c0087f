/*
 * Base for plain activities. onCreate hides the action bar, registers the activity with the
 * application, sets the subclass layout and then calls initViews; onDestroy unregisters it. The
 * back key is redirected to handleBack, and pause and resume are reported to AnalyticsHelper.
 */
package com.media.xinhua.ui.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.media.xinhua.app.XHApplication;
import com.media.xinhua.app.AnalyticsHelper;

public abstract class BaseActivity extends AppCompatActivity {
    protected BaseActivity self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        self = this;
        XHApplication.getInstance().addActivity(self);
        setContentView(getLayoutId());
        // initViews runs after setContentView, so subclasses can look up their views there.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XHApplication.getInstance().finishActivity(self);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
            // Returning true stops the default back handling, so the activity closes only if
            // handleBack finishes it.
            return true;//拦截
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.pauseStatistics(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.resumeStatistics(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void handleBack();
}

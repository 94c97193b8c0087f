/*
 * Base for activities that host fragments. onCreate hides the action bar, registers the activity,
 * starts tracking attached fragments, then runs initParams, setContentView, initFragments and
 * initViews in that order. This lets subclasses read intent extras before views exist and build
 * fragments before wiring the views. switchFragment shows one fragment per class in the
 * getContainerId container and hides every other tracked one. Back is routed to handleBack, and
 * exitApp offers a two-press exit.
 */
package com.media.xinhua.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.media.xinhua.app.XHApplication;
import com.media.xinhua.app.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentActivity extends AppCompatActivity {

    protected BaseFragmentActivity activity;
    /**
     * Set by switchFragment to the simple class name of the fragment it last showed.
     */
    protected String currentFragmentName = "";
    /**
     * Time in ms of the back press that last showed the exit toast; starting at 0 makes the first
     * press always show it.
     */
    private long lastBackTime = 0;
    /**
     * Filled and emptied by the lifecycle callbacks registered in onCreate; switchFragment reads
     * it to decide which fragments to hide.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    protected abstract int getLayoutId();

    protected abstract int getContainerId();

    protected void initParams() {
    }

    protected void initFragments() {
    }

    protected abstract void initViews();

    protected abstract void handleBack();

    private List<Fragment> getFragmentList() {
        return fragmentList;
    }

    /**
     * onFragmentAttached adds each fragment to fragmentList and onFragmentDetached removes it. false means fragments nested in
     * child managers are not tracked.
     */
    private void registerFragmentCallbacks() {
        FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fragmentManager, Fragment fragment, Context context) {
                super.onFragmentAttached(fragmentManager, fragment, context);
                fragmentList.add(fragment);
            }

            @Override
            public void onFragmentDetached(FragmentManager fragmentManager, Fragment fragment) {
                super.onFragmentDetached(fragmentManager, fragment);
                fragmentList.remove(fragment);
            }
        };
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks, false);
    }

    public void switchFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        currentFragmentName = fragment.getClass().getSimpleName();
        // The lookup uses the class's simple name, so each class gets one instance. If an instance
        // is already added, that one is shown again and the passed instance is not used.
        Fragment f = fragmentManager.findFragmentByTag(fragment.getClass().getSimpleName());
        if (f != null) {
            transaction.show(f);
        } else {
            // The class name becomes the tag, so a later call for the same class finds this
            // fragment above.
            transaction.add(getContainerId(), fragment, fragment.getClass().getSimpleName());
        }
        List<Fragment> fragments = getFragmentList();
        if (fragments != null && fragments.size() > 0) {
            // Every tracked fragment of a different class is hidden, so only the requested
            // one stays visible.
            for (Fragment f1 : fragments) {
                if (!f1.getClass().getSimpleName().equals(fragment.getClass().getSimpleName())) {
                    transaction.hide(f1);
                }
            }
        }
        // commit is asynchronous, so the add, show and hide steps take effect when the fragment
        // manager runs the transaction.
        transaction.commit();
    }

    public void exitApp() {
        // A first press, or a press more than 2000 ms after the last toast, shows the toast and
        // records the time; a press within 2000 ms exits. For example, presses at t=10000 and
        // t=11500 exit, while presses at t=10000 and t=12500 show the toast twice.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            XHApplication.getInstance().exitApp();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        activity = this;
        XHApplication.getInstance().addActivity(activity);
        // Registered before initFragments and initViews, so fragments attached from those steps
        // onward are tracked.
        registerFragmentCallbacks();
        initParams();
        setContentView(getLayoutId());
        initFragments();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XHApplication.getInstance().finishActivity(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
            // Returning true consumes the key, so the default finish on back never runs and
            // handleBack alone decides what happens.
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
}

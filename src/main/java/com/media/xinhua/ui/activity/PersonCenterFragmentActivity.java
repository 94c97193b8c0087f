/*
 * Shows one of two personal-centre pages, picked by the int extra "index" that initParams reads.
 * Index 1 loads a help page into a WebUrlFragment, and index 2 shows PersonCenterActiveFragment.
 * Each page goes through switchFragment into the content_fragment container, with a matching
 * title.
 */
package com.media.xinhua.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.fragment.PersonCenterActiveFragment;
import app.fragment.WebUrlFragment;

import com.media.xinhua.R;
import com.media.xinhua.ui.common.BaseFragmentActivity;

import app.inject.view.ViewUtils;

public class PersonCenterFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Defaults to 1 when the intent has no index extra; any value other than 1 or 2 leaves the
     * container empty.
     */
    public int pageIndex = 1;
    private ImageButton backButton;
    private TextView titleText;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_account_manager_back) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_center;
    }

    @Override
    protected int getContainerId() {
        return R.id.content_fragment;
    }

    @Override
    protected void initParams() {
        pageIndex = getIntent().getIntExtra("index", 1);
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.ib_account_manager_back);
        titleText = findViewById(R.id.tv_account_manager_title);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void handleBack() {
        // The back key takes the same path as a tap on the back button, which finishes the
        // activity.
        onClick(backButton);
    }

    public void setTitleText(String title) {
        ViewUtils.setText(titleText, title);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check runs after super.onCreate, which is where initParams sets pageIndex and
        // initViews finds titleText. Moving it above that call would use the default index and a
        // null title view.
        if (pageIndex == 1) {
            setTitleText("帮助中心");
            WebUrlFragment fragment = WebUrlFragment.newInstance("https://service.vendor.example/help/index.html");
            switchFragment(fragment);
        }
        if (pageIndex == 2) {
            setTitleText("激活记录");
            PersonCenterActiveFragment fragment = new PersonCenterActiveFragment();
            switchFragment(fragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}

/*
 * Shows a page in a JS-bridge WebView whose address and header title come from the intent extras
 * "url" and "title". Tapping the header closes the activity, and so does the back key. The page
 * can call the registered disagreePrivacyPolicy handler; with status true, the stored
 * privacy-policy flag is cleared and the whole app exits.
 */
package com.media.xinhua.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.media.xinhua.R;
import com.media.xinhua.app.XHApplication;
import com.media.xinhua.ui.common.BaseActivity;

import app.secure.util.PrefsHelper;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private BridgeWebView webView;
    private TextView titleText;
    private RelativeLayout headLayout;
    private String url = "";
    private String title = "";

    @Override
    public void onClick(View v) {
        // Only the header layout has this listener, so this branch handles a header tap.
        if (v == headLayout) {
            handleBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview_layout;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void initViews() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        titleText = findViewById(R.id.tv_title);
        titleText.setText(title);
        headLayout = findViewById(R.id.head_layout);
        headLayout.setOnClickListener(this);
        webView = findViewById(R.id.webview);
        // Returning true consumes every long press, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // These three named interfaces are removed before JavaScript is switched on below, so page
        // scripts cannot reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSavePassword(false);
        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with the wide viewport, overview mode starts the page zoomed out to fit the
        // screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        String cacheDir = getCacheDir().getAbsolutePath();
        webView.getSettings().setAllowFileAccess(false);
        // A missing or empty url skips loading and leaves the WebView blank, though the bridge
        // handler is still registered.
        if (url != null && !"".equals(url)) {
            webView.loadUrl(url);
        }
        webView.registerHandler("disagreePrivacyPolicy", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBack) {

                // Malformed JSON is caught and only printed. optBoolean yields false when status
                // is missing, so nothing happens in that case.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean status = jsonObject.optBoolean("status");
                    if (status) {
                        // Clears the stored PRIVACYPOLICY flag before the application's exitApp is
                        // called.
                        PrefsHelper.putBoolean(WebViewActivity.this, "PRIVACYPOLICY", false);
                        XHApplication.getInstance().exitApp();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void handleBack() {
        finish();
    }

}

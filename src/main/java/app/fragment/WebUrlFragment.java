/*
 * Shows one web page in a WebView. newInstance stores the address in the arguments bundle.
 * onCreateView keeps the host activity. initView then reads the address back, configures the
 * WebView and loads the page, in that order.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.media.xinhua.ui.common.ViewInjectFragment;

import app.inject.view.ViewBind;

public class WebUrlFragment extends ViewInjectFragment {

	@ViewBind(id = com.media.xinhua.R.id.webview)
	private WebView webView;

	FragmentActivity activity;

	private String url;

	/**
	 *
     * @param url 网页链接
     */
	public static WebUrlFragment newInstance(String url) {
        // The address travels in the arguments bundle under the key "url", which loadUrlArgument
        // reads back. A null address is stored as is and later skipped by initWebView.
        WebUrlFragment fragment = new WebUrlFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Returning true consumes every long press, so the WebView's default long-press handling
        // does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Three named JavaScript interfaces are removed from the WebView before JavaScript is
        // switched on below.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSavePassword(false);

        // 自适应大小
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);

        activity.getCacheDir().getAbsolutePath();

        webView.getSettings().setAllowFileAccess(false);
        // The page loads only for a non-null, non-empty address; otherwise the WebView stays
        // blank.
        if (url != null && !"".equals(url)) {
            webView.loadUrl(url);
        }
    }

	private void loadUrlArgument() {
		// Precondition: the fragment must have been created through newInstance, because this
		// reads the arguments bundle directly.
		url = getArguments().getString("url");
	}

	@Override
	protected int getLayoutId() {
		return com.media.xinhua.R.layout.fragment_fuction_weburl;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected void initView(View contentView, Bundle savedInstanceState) {
		super.initView(contentView, savedInstanceState);
        // loadUrlArgument must run first, because initWebView loads whatever url holds at that
        // moment.
        loadUrlArgument();
        initWebView();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity is stored before delegating to the base onCreateView, so it is already set
		// for any setup the base class starts from there.
		this.activity = getActivity();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}

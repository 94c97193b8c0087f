package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the jsbridge library's BridgeWebView: page script calls
 * WebViewJavascriptBridge.callHandler(name, data); the handler registered under that name runs
 * on the main thread, and its answer is passed to window.onBridgeResponse(name, data) if the
 * page defines it.
 */
public class BridgeWebView extends WebView {
    private static final String INTERFACE_NAME = "WebViewJavascriptBridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addJavascriptInterface(new JsInterface(this), INTERFACE_NAME);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(name, handler);
        }
    }

    /** Object the page sees as WebViewJavascriptBridge; called on the WebView's JS thread. */
    public static class JsInterface {
        private final BridgeWebView view;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        JsInterface(BridgeWebView view) {
            this.view = view;
        }

        @JavascriptInterface
        public void callHandler(final String handlerName, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.dispatch(handlerName, data);
                }
            });
        }
    }

    private void dispatch(final String name, String data) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                // The answer goes to window.onBridgeResponse here, unlike the library, which hands
                // it to the callback the page passed to callHandler.
                evaluateJavascript("window.onBridgeResponse && window.onBridgeResponse("
                        + JSONObject.quote(name) + "," + JSONObject.quote(response) + ")", null);
            }
        });
    }
}

/*
 * Sends a JSON body by HTTP POST through xUtils, bypassing any system proxy, and reports the
 * response text or a fixed failure message to a RequestCallback. Unlike GetRequest, the callback
 * is invoked straight from the xUtils callback without re-posting to the main looper.
 */
package app.http;

import com.google.gson.JsonObject;

import java.net.Proxy;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PostRequest {
    private final String tag = "HttpPostRequest";
    private int timeout = 15000;
    private String url;
    private JsonObject body;
    private RequestCallback callback;

    /**
     * body must not be null, since execute serialises it with toString.
     */
    public PostRequest(String url, JsonObject body) {
        this.url = url;
        this.body = body;
    }

    public PostRequest setCallback(RequestCallback callback) {
        this.callback = callback;
        return this;
    }


    /**
     * The value is in milliseconds and is read only in execute, so it must be set before that
     * call.
     */
    public PostRequest setTimeout(int timeout){
        this.timeout = timeout;
        return this;
    }

    public void execute() {
        RequestParams requestParams = new RequestParams(url);
        // Marks the body as JSON content, so the serialised JsonObject is sent as the request body
        // with a JSON content type.
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(body.toString());
        requestParams.setConnectTimeout(timeout);
        // 直接连接，不经过系统代理
        requestParams.setProxy(Proxy.NO_PROXY);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Error and cancellation produce the same message, and the Throwable is dropped.
                if (callback != null) {
                    callback.onFailure("网络异常，请重试！");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (callback != null) {
                    callback.onFailure("网络异常，请重试！");
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }
}

/*
 * Sends an HTTP GET through xUtils with the given map as query parameters and reports the outcome
 * to one RequestCallback on the Android main thread. The caller builds the request, may attach a
 * callback with setCallback, then calls execute. Each outcome is posted to the main looper before
 * the callback is touched.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GetRequest {
    private final String tag = "HttpGetRequest";
    /**
     * Connect timeout in milliseconds, applied in execute; 15000 means 15 seconds.
     */
    private int timeout = 15000;
    private String url;
    private Map<String, String> params;
    private RequestCallback callback;

    /**
     * params must not be null, because execute iterates it; an empty map adds no query string.
     */
    public GetRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public GetRequest setCallback(RequestCallback callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        RequestParams requestParams = new RequestParams(url);

        // 设置参数
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        // Each entry becomes one query parameter, in the map's own iteration order.
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
        }

        requestParams.setConnectTimeout(timeout);

        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Posting to the main looper makes the callback run on the main thread, whatever
                // thread xUtils calls back on.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read only when the post runs, so with a null callback the
                        // result is dropped.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure("网络异常，请重试！");
                        }
                    }
                });
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure("网络异常，请重试！");
                        }
                    }
                });
            }

            @Override
            public void onFinished() {
            }
        });
    }

}

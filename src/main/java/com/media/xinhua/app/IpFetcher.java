/*
 * Looks up the device's public IP address from a JSON endpoint on a background thread and reports
 * it through an IpCallback on the main thread; it also reads the Settings.Secure ANDROID_ID. A
 * caller sets the callback with setCallback, which returns this so it can be chained, and then
 * calls fetchIp. The worker thread reads the body, cuts out the text from the first "{" to the
 * first "}", and takes "cip" from that object. When no callback is set, the result is dropped.
 */
package com.media.xinhua.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class IpFetcher {
    //这是获取浏览器上显示的IP地址，获取Json格式并且很容易解析
    private final String url="http://pv.sohu.com/cityjson?ie=utf-8";
    /**
     * Holds the application context rather than the one passed in, so a long-lived fetcher does
     * not keep an Activity alive.
     */
    private Context context;

    public IpFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 获取手机唯一Id
     * @return
     */
    private String getAndroidId(){
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    /**
     * 开始线程拿到ip地址的流后解析json对象拿到ip
     */
    public void fetchIp() {

        // Android refuses network I/O on the main thread, so each call starts its own thread, and
        // two calls give two independent callbacks.
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection connection = null;
                try {

                    URL httpUrl =new URL(url);
                    connection =(HttpURLConnection) httpUrl.openConnection();
                    // Any status other than 200 posts onFailure without reading the body.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in,"utf-8"));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            // readLine strips line endings, so they are added back; only the brace
                            // positions matter afterwards.
                            stringBuilder.append(line + '\n');
                        }
                        in.close();
                        // A reply without a {...} part has no JSON, and clientIp stays null.
                        int start = stringBuilder.indexOf("{");
                        int end = stringBuilder.indexOf("}");
                        String json = start >= 0 && end > start ? stringBuilder.substring(start, end + 1) : null;
                        String tempIp = null;
                        if (json != null) {
                            try {
                                JSONObject obj = new JSONObject(json);
                                // optString returns "" when "cip" is missing, so onSuccess can
                                // receive "" as well as null; null comes only when no braces were
                                // found or parsing threw.
                                tempIp = obj.optString("cip");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Copied into a final local so the posted Runnable can capture it.
                        final String clientIp = tempIp;
                        if (callback != null) {
                            // Posting to the main looper runs onSuccess on the UI thread, so the
                            // callback may touch views.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(clientIp);
                                }
                            });

                        }
                    } else {
                        if (callback != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });

                        }
                    }
                } catch (MalformedURLException e) {
                    // A malformed URL and any I/O error both end in onFailure; JSON errors are
                    // caught earlier and end in onSuccess(null) instead.
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });

                    }
                    e.printStackTrace();
                } catch (IOException e) {

                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });

                    }
                    e.printStackTrace();
                } finally {
                    // Runs after success and after each caught failure, so the connection is
                    // released on every one of these paths.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


    /**
     * Read on the worker thread once the response is handled; null means results are silently
     * dropped.
     */
    private IpCallback callback;

    public IpFetcher setCallback(IpCallback callback) {
        this.callback = callback;
        return this;

    }

    /**
     * onFailure covers non-200 replies and I/O errors; onSuccess may carry null or "" when no
     * "cip" value could be read.
     */
    public interface IpCallback{

        void onFailure();

        void onSuccess(String ip);
    }

    /**
     * Returns "" when reading the Android ID throws; otherwise returns whatever Settings.Secure
     * gives back.
     */
    public String getDeviceId(){
        String deviceId="";
        try {
            deviceId = getAndroidId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }
}

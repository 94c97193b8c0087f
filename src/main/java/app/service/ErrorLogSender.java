/*
 * Sends an error log to a backend through a chain of asynchronous steps, each run from the
 * previous step's callback. The device IP is fetched first. ApiClient then turns the IP and the
 * type into a request body and a KeyHolder, and that body is posted with PostRequest. The reply's
 * Data field is decrypted with the KeyHolder's private key before it reaches the caller.
 */
package app.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.media.xinhua.app.IpFetcher;
import com.media.xinhua.model.entity.EncryptInfo;

import app.http.PostRequest;
import app.http.RequestCallback;
import app.secure.util.KeyHolder;
import app.secure.util.StringUtils;
import app.presenter.impl.ApiClient;

import org.json.JSONObject;

public class ErrorLogSender {

    /**
     * callback must not be null, since every branch calls it unchecked. It is never called if the
     * IP lookup fails or the reply text is null.
     */
    public static void sendErrorLog(Context ctx, final String type, RequestCallback callback) {
        IpFetcher ipFetcher = new IpFetcher(ctx);
        ipFetcher.setCallback(new IpFetcher.IpCallback() {
            @Override
            public void onSuccess(String ip) {
                new ApiClient().sendIpRequest("SaveErrorLog", ip, type, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(JsonObject jsonObject, KeyHolder keyHolder) {
                        PostRequest request = new PostRequest("https://backend.example/dc/active", jsonObject);
                        request.setCallback(new RequestCallback() {
                            @Override
                            public void onSuccess(String s) {
                                if (s != null) {
                                    JSONObject jsonObj = null;
                                    try {
                                        jsonObj = new JSONObject(s);

                                        // A non-blank Data field is treated as the success
                                        // payload; a blank one sends the ErrorMsg field to
                                        // onFailure.
                                        final String data = jsonObj.getString("Data");
                                        if (!StringUtils.isBlank(data)) {
                                            EncryptInfo info = new Gson().fromJson(data, new TypeToken<EncryptInfo>() {
                                            }.getType());
                                            // After decryption every backslash is removed and the
                                            // first and last characters are dropped. A result
                                            // shorter than two characters throws and is reported
                                            // as a parse failure.
                                            String decryptInfo = keyHolder.decryptInfo(info, keyHolder.getPrivateKey()).replace("\\", "");
                                            callback.onSuccess(decryptInfo.substring(1, decryptInfo.length() - 1));
                                        } else {
                                            callback.onFailure(jsonObj.getString("ErrorMsg"));
                                        }
                                    } catch (Exception e) {
                                        // Any JSON, decryption or substring error is reported with
                                        // one fixed parse-error message.
                                        callback.onFailure("数据解析出错");
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String s) {
                                callback.onFailure(s);
                            }
                        });
                        request.execute();
                    }

                    @Override
                    public void onError(String s) {
                        callback.onFailure(s);
                    }
                });
            }

            @Override
            public void onFailure() {

            }
        });

        // The lookup starts only after its callback is set, because the rest of the chain begins
        // in that callback.
        ipFetcher.fetchIp();
    }

}

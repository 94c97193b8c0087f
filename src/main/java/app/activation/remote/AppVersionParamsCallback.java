/*
 * Receives the request body and key holder from ApiClient, posts the body to the activation
 * endpoint, and gives the key holder to AppVersionResponseCallback to decrypt the reply; ApiClient
 * errors go straight to the caller.
 */
package app.activation.remote;

import com.google.gson.JsonObject;

import app.http.PostRequest;
import app.http.RequestCallback;
import app.presenter.impl.ApiClient;
import app.secure.util.KeyHolder;

class AppVersionParamsCallback implements ApiClient.ResponseCallback {

    final RequestCallback callback;

    AppVersionParamsCallback(AppVersionApiImpl appVersionApi , RequestCallback responseCallback) {
        callback = responseCallback;
    }

    @Override
    public void onResponse(JsonObject body, KeyHolder holder) {
        PostRequest request = new PostRequest("https://api.app.reader.example/dc/active", body);

        // Of the three activation posts, only this version request sets a timeout of 2000; the
        // course requests keep the PostRequest default.
        request.setTimeout(2000);
        request.setCallback(new AppVersionResponseCallback(this, holder));
        request.execute();
    }

    @Override
    public void onError(String errMsg) {
        callback.onFailure(errMsg);
    }
}

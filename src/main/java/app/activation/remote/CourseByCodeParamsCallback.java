/*
 * Posts the ApiClient-built body for GetCourseByActivateCode to the activation endpoint and routes
 * the reply, with the key holder needed to decrypt it, to CourseByCodeResponseCallback; ApiClient
 * errors reach the caller unchanged.
 */
package app.activation.remote;

import com.google.gson.JsonObject;

import app.http.PostRequest;
import app.http.RequestCallback;
import app.presenter.impl.ApiClient;
import app.secure.util.KeyHolder;

class CourseByCodeParamsCallback implements ApiClient.ResponseCallback {

    final RequestCallback callback;

    CourseByCodeParamsCallback(ActivationApiImpl activationApi , RequestCallback responseCallback) {
        callback = responseCallback;
    }

    @Override
    public void onResponse(JsonObject body, KeyHolder holder) {
        // No timeout is set here, unlike the version request.
        PostRequest request = new PostRequest("https://api.app.reader.example/dc/active", body);
        request.setCallback(new CourseByCodeResponseCallback(this, holder));
        request.execute();
    }

    @Override
    public void onError(String errMsg) {
        callback.onFailure(errMsg);
    }
}

/*
 * Posts the ApiClient-built body for GetCourseInfoByActivateCode to the activation endpoint and
 * passes the key holder to CourseInfoResponseCallback to decrypt the reply; ApiClient errors go
 * straight to the caller.
 */
package app.activation.remote;

import com.google.gson.JsonObject;

import app.http.PostRequest;
import app.http.RequestCallback;
import app.presenter.impl.ApiClient;
import app.secure.util.KeyHolder;

class CourseInfoParamsCallback implements ApiClient.ResponseCallback {

    final RequestCallback callback;

    CourseInfoParamsCallback(ActivationApiImpl activationApi , RequestCallback responseCallback) {
        callback = responseCallback;
    }

    @Override
    public void onResponse(JsonObject body, KeyHolder holder) {
        // Same endpoint as the other activation posts, and no timeout is set here.
        PostRequest request = new PostRequest("https://api.app.reader.example/dc/active",body);
        request.setCallback(new CourseInfoResponseCallback(this, holder));
        request.execute();
    }

    @Override
    public void onError(String errMsg) {
        callback.onFailure(errMsg);
    }
}

/*
 * Turns the session-key parameter map from ApiClient into a GET request to the book info endpoint,
 * whose reply BookInfoResponseCallback checks; key errors go straight to the caller.
 */
package app.activation.remote;

import app.http.GetRequest;
import app.http.RequestCallback;
import app.presenter.impl.ApiClient;

import java.util.Map;

class BookInfoParamsCallback implements ApiClient.KeyCallback {

    final RequestCallback callback;

    BookInfoParamsCallback(ActivationApiImpl activationApi , RequestCallback responseCallback) {
        callback = responseCallback;
    }

    @Override
    public void onKeyResponse(Map<String, String> params) {
        GetRequest request = new GetRequest("https://mp3.reader.example/book/bookInfo.action", params);
        request.setCallback(new BookInfoResponseCallback(this));
        request.execute();
    }

    @Override
    public void onError(String errMsg) {
        callback.onFailure(errMsg);
    }
}

/*
 * Receives a request's body text on success, or a failure message.
 */
package app.http;

public interface RequestCallback {

    void onSuccess(String result);

    void onFailure(String error);
}

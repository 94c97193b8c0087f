package app.service;

/**
 * Reports a status code, a success string, or an error string.
 */
public interface ResultHandler {

    void onStatus(int code);

    void onSuccess(String s);

    void onError(String s);
}

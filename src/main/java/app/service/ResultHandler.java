package app.service;

/**
 * Reports the download's percent, the saved file's path, or an error message.
 */
public interface ResultHandler {

    void onProgress(int percent);

    void onSuccess(String s);

    void onError(String s);
}

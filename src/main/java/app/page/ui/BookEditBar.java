package app.page.ui;

/**
 * Callbacks of a book edit bar; onObjectResult takes a boxed Boolean, which may be null.
 */
public interface BookEditBar {

    void onToggle(boolean isShow);

    void onObjectResult(Boolean otherState);

    void onIndexSelected(int index);

    void onMessage(String msg);
}

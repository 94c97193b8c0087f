/*
 * Gives every subclass a tag holding its runtime simple class name and declares a start-and-finish
 * callback for extraction.
 */
package app.secure.util;

public abstract class  BaseTag {
    protected String tag = this.getClass().getSimpleName();

    public interface ExtractCallback {
        void onStart();

        void onFinish(String firstEntryPath);
    }
}

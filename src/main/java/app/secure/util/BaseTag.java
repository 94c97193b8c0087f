package app.secure.util;

public abstract class  BaseTag {
    protected String tag = this.getClass().getSimpleName();

    public interface Callback {
        void onComplete();

        void onMessage(String message);
    }
}

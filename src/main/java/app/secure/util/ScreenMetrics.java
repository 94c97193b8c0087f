/*
 * Captures the activity's default display metrics once, at construction, and derives layout sizes
 * from them. These are a side margin of 10% of the width, a scaled content height, and a test
 * comparing width and height against the fixed references 747 and 1046. Each size method reads the
 * status bar height from the platform dimension resource on every call, and uses 0 when that
 * resource is not found.
 */
package app.secure.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenMetrics {
    private DisplayMetrics metrics;

    private Activity activity;

    public ScreenMetrics(Activity activity) {
        this.activity = activity;

        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int widthDpi = metrics.widthPixels / metrics.densityDpi;
        // 屏幕对角线长度（像素）
        double screenInches = Math.sqrt(metrics.heightPixels * metrics.heightPixels + metrics.widthPixels * metrics.widthPixels);
        int phoneDpi = metrics.densityDpi;
    }

    /**
     * 获取水平边距
     */
    public int getHorizontalMargin() {
        return (int) (metrics.widthPixels * 0.1f);
    }

    /**
     * 计算内容高度
     */
    public int getContentHeight() {
        float titleBarRatio = 0.22f;
        float cancelRatio = 0.7141491f;
        // Subtracts the status bar and a title bar of 22% of the width from the screen height,
        // then scales the rest by cancelRatio. A 1080x1920 screen with a 60 px status bar gives
        // (1920 - 60 - 237.6) * 0.7141491, which truncates to 1158.
        return (int) ((metrics.heightPixels - getStatusBarHeight() - metrics.widthPixels * titleBarRatio) * cancelRatio);
    }

    /**
     * 获取通知栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // 宽度按747缩放的比例是否不大于可用高度按1046缩放的比例
    public boolean isSmallScreen() {
        float titleBarRatioWidth = metrics.widthPixels / 747.0f;
        float titleBarRatioHeight = (metrics.heightPixels - getStatusBarHeight() - metrics.widthPixels * 0.22f) / 1046.0f;
        // On that same screen the width ratio is 1080/747 ≈ 1.446 and the height ratio is
        // 1622.4/1046 ≈ 1.551, so the result is true.
        return (titleBarRatioWidth <= titleBarRatioHeight);
    }
}

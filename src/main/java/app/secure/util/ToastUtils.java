/*
 * Shows centered toasts through one shared static Toast, so a new message replaces the text of the
 * previous one instead of queueing another toast. The toast is created on first use and reused
 * afterwards, with its duration reset on each call. A call with a null context or null text does
 * nothing.
 */
package app.secure.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * @desc Toast工具类
 */
public class ToastUtils {

    static Toast toast = null;

    /**
     * 短时间提示框(居中显示)
     */
    public static void showShortToast(Context context, String text) {
        if (context != null && text != null) {
            // toast对象可以反复使用，已实例化时只需更新文字和时长
            if (toast == null) {
                // Building from the application context keeps the cached toast from holding on to
                // the calling activity.
                toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    /**
     * 长时间提示框(居中显示)
     */
    public static void showLongToast(Context context, String text) {
        if (context != null && text != null) {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
            } else {
                toast.setText(text);
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}

package app.support.log.report;

import android.util.Log;

/**
 * Writes caught errors to the log.
 */
public class ErrorLogger {

    public static void log(Throwable throwable) {
        Log.e("ErrorLogger", throwable.toString(), throwable);
    }
}

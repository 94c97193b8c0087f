/*
 * Runs the launch-time update flow. checkVersion compares the server's version with the installed
 * one and either shows an update dialog or schedules the device safety check on the UI thread. If
 * the user accepts the update, downloadUpdate downloads the package with xUtils and reports
 * progress and the result through a ResultHandler. The view must be a LaunchActivity, because it
 * is cast to one to get a Context and to reach the UI thread.
 */
package app.presenter.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.xinhua.app.AppCacheDir;
import com.media.xinhua.model.entity.AppVersionInfo;
import com.media.xinhua.ui.activity.LaunchActivity;

import app.activation.AppVersionApi;
import app.activation.remote.AppVersionApiImpl;
import app.http.RequestCallback;
import app.page.ui.LaunchView;
import app.secure.util.AppUtils;
import app.secure.util.FileUtils;
import app.secure.util.StringUtils;
import app.service.ResultHandler;
import app.service.VersionListener;

import java.io.File;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * update checker
 */

public class UpdateChecker implements VersionListener {

    private LaunchView view;
    private AppVersionApi model;
    /**
     * Set at the start of checkVersion; the elapsed time since then becomes the delay before the
     * safety check.
     */
    private long startTime = 0;
    private Timer timer;
    private TimerTask timerTask;

    public UpdateChecker(LaunchView view) {
        this.view = view;
        this.model = new AppVersionApiImpl();
    }

    /**
     * Cancels any timer and task still pending and then schedules a single new run, so repeated
     * calls leave only one pending safety check.
     */
    private void scheduleCheck(int delayTime) {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The check runs once, so its timer's thread ends here.
                timer.cancel();
                // The checks show toasts and start screens, so they run on the main thread.
                ((LaunchActivity) view).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.checkDeviceSafety();
                    }
                });
            }
        };
        timer = new Timer();
        // A negative delay is raised to 0. For example, if the version request fails 300 ms after
        // checkVersion starts, the safety check runs 300 ms later.
        delayTime = delayTime < 0 ? 0 : delayTime;
        timer.schedule(timerTask, delayTime);
    }

    /**
     * When a newer version is found, no safety check is scheduled from here; a failed request, a
     * failed parse or a version that is not newer all lead to scheduleCheck.
     */
    @Override
    public void checkVersion() {
        startTime = System.currentTimeMillis();
        model.fetchAppVersionInfo(new RequestCallback() {
            @Override
            public void onFailure(String error) {
                scheduleCheck((int) (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onSuccess(String response) {
                try {
                    AppVersionInfo info = new Gson().fromJson(response, new TypeToken<AppVersionInfo>() {
                    }.getType());
                    String localVersion = AppUtils.getVersionLabel((LaunchActivity) view);
                    // The remote version must be strictly greater than the installed version
                    // label; an equal version goes to the safety check.
                    if (StringUtils.isGreaterNumber(info.getVersion(), localVersion)) {
                        view.showUpdateDialog(info);
                    } else {
                        scheduleCheck((int) (System.currentTimeMillis() - startTime));
                    }
                } catch (Exception e) {
                    scheduleCheck((int) (System.currentTimeMillis() - startTime));
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Downloads the package into the app cache directory, saved under the last segment of the URL
     * taken as written. The local path is stored on versionInfo before the request starts, and
     * onSuccess reports that stored path.
     */
    @Override
    public void downloadUpdate(final AppVersionInfo versionInfo, final ResultHandler callback) {
        // start cache
        final String cacheDir = AppCacheDir.getCacheDirectory((LaunchActivity) view);
        FileUtils.makeDirs(cacheDir);
        String url = versionInfo.getUrl();
        String[] segments = url.split("/");
        try {
            String encodedUrl = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/");
            final String localPath = cacheDir + File.separator + segments[segments.length - 1];
            versionInfo.setLocalPath(localPath);
            RequestParams params = new RequestParams(encodedUrl);
            // Auto-resume lets the download continue a partial file at the same path, and
            // auto-rename is off, so the file stays at localPath.
            params.setAutoResume(true);
            params.setAutoRename(false);
            params.setSaveFilePath(localPath);
            params.setCancelFast(true);
            x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    //download successfully
                    callback.onSuccess(versionInfo.getLocalPath());
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors and cancellations both reach the handler as onError, each with its
                    // own message.
                    callback.onError("下载出错");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    callback.onError("下载出错，请检查网路");
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Progress is a whole percentage, so 512 of 2048 bytes reports 25.
                    float progress = (float) current / total;
                    callback.onProgress((int) (progress * 100));
                }
            });
        } catch (Exception e) {
            // An exception in encoding or in starting the request is only logged, so the
            // ResultHandler is never called for it.
            e.printStackTrace();
        }
    }
}

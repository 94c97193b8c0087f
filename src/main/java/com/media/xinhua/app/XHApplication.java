/*
 * Application subclass that sets up app-wide services at start. onCreate stores the singleton,
 * sets FileDownloader to one connection per download, starts xUtils and builds the shared database
 * config. It initialises Fresco, Umeng and Bugly only when the "PRIVACYPOLICY" flag is already
 * true; initSdks is public, so other code can run it once the flag is set after start-up. It also
 * keeps a list of Activities that exitApp finishes before it ends the process.
 */
package com.media.xinhua.app;

import android.app.Activity;
import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.secure.util.AppUtils;
import app.secure.util.PrefsHelper;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

public class XHApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the Application has been created.
     */
    private static XHApplication instance;
    /**
     * Filled by addActivity, shrunk by finishActivity and walked by exitApp.
     */
    private List<Activity> activities = new LinkedList<Activity>();

    public synchronized static XHApplication getInstance() {
        return instance;
    }

    /**
     * 上报SDK初始化（版本号、包名）
     */
    private void initCrashReport() {
        // The strategy receives the version name and the package name before being passed to
        // the init call below.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
//设置app版本号
        strategy.setAppVersion(AppUtils.getVersionName(this));
//设置app的包名
        strategy.setAppPackageName(getPackageName());
        // The false argument turns off Bugly's debug mode.
        CrashReport.initCrashReport(this, "YOUR_APP_ID", false, strategy);
    }

    /**
     * 以监听器集合构建配置并初始化
     */
    private void initFresco() {
        // The listener set is given to the builder before the config is built; the built config is
        // what the init call receives.
        Set<RequestListener> requestListeners = new HashSet<>();
        // RequestLoggingListener logs the events of each image request; it takes effect only
        // through the config built below.
        requestListeners.add(new RequestLoggingListener());

        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(getApplicationContext());
        builder.setRequestListeners(requestListeners);
        ImagePipelineConfig imageConfig = builder.build();

        Fresco.initialize(getApplicationContext(), imageConfig);
    }

    /**
     * 友盟统计SDK初始化
     */
    private void initUmengSdk() {
        // preInit runs before init, as the Umeng SDK requires; init then starts it as a phone-type
        // device with no push secret.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", null);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        // In LEGACY_MANUAL mode pages are counted only through onPageStart and onPageEnd, which
        // AnalyticsHelper.startPage and endPage call.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
    }

    /**
     * @brief 初始化各SDK
     */
    public void initSdks() {
        // Runs Fresco, then Umeng, then Bugly; nothing here checks whether they were already
        // initialised.
        initFresco();
        initUmengSdk();
        initCrashReport();
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            // finish does not remove the activity from this list, so it is removed here as a
            // separate step.
            activities.remove(activity);
        }
    }

    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }

    /**
     * Static and built in onCreate, so getDaoConfig returns null if called before onCreate.
     */
    private static DbManager.DaoConfig daoConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The callback returns 1 whatever download, url, path or length it receives.
        FileDownloader.setupOnApplicationOnCreate(this).connectionCountAdapter(new FileDownloadHelper.ConnectionCountAdapter() {
            @Override
            public int determineConnectionCount(int downloadId, String url, String path, long totalLength) {
                // Returns 1 in every case, so downloads are never split across several
                // connections.
                return 1;
            }
        });
        // xUtils must be initialised before the database config below is used by its DbManager.
        x.Ext.init(this);

        // Database "XinhuaMedia" at version 1 in the app cache directory; both listeners are
        // empty, so raising the version changes no tables by itself.
        daoConfig = new DbManager.DaoConfig()
                .setDbName("XinhuaMedia")
                .setDbVersion(1)
                .setAllowTransaction(true)
                .setDbDir(new File(AppCacheDir.getDirPath(this)))
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {

                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });

        // The data-collecting SDKs start here only when the privacy flag is already true;
        // otherwise they stay off until initSdks is called.
        if (PrefsHelper.getBoolean(this, "PRIVACYPOLICY")) {
            initSdks();
        }
    }

    /**
     * 内存低报警时调用
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only a hint to the VM; the heap is not guaranteed to shrink.
        System.gc();
    }

    /*
     * 整个退出应用程序
     */
    public void exitApp() {

        try {
            // Finishes every tracked activity and skips null entries; the list is not cleared,
            // since the process exits anyway.
            for (Activity activity : activities) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            // exit(0) sits in finally, so the process ends even if finishing an activity throws.
            System.exit(0);
        }

    }

    public void addActivity(Activity activity) {

        // Duplicates are not checked, and remove in finishActivity drops only one copy.
        activities.add(activity);
    }
}

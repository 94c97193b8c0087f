/*
 * Runs the launch sequence. On first start a privacy dialog must be accepted before anything else;
 * after that the UpdateChecker presenter, built with this activity as its LaunchView, is asked for
 * a version check, and showUpdateDialog and checkDeviceSafety are the view methods it can call
 * back. An offered update is shown in a dialog the user can't cancel. Confirming starts a download
 * that fills a circular progress bar, compares the file's MD5 with the expected value and hands
 * the APK to the system installer once the unknown-sources permission is granted. Skipping an
 * optional update or a failed download falls through to checkDeviceSafety, which decides whether
 * MainActivity opens.
 */
package com.media.xinhua.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.media.xinhua.R;
import com.media.xinhua.app.RootCheck;
import com.media.xinhua.app.XHApplication;
import com.media.xinhua.model.entity.AppVersionInfo;
import com.media.xinhua.model.entity.EventCode;
import com.media.xinhua.model.entity.EventMessage;
import com.media.xinhua.ui.common.BaseActivity;

import app.service.ResultHandler;
import app.service.VersionListener;
import app.presenter.impl.UpdateChecker;
import dialog.policy.PolicyDialog;
import app.page.ui.LaunchView;
import app.secure.util.AppUtils;
import app.secure.util.EventBusHelper;
import app.secure.util.FileUtils;
import app.secure.util.Navigator;
import app.secure.util.PrefsHelper;
import app.secure.util.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LaunchActivity extends BaseActivity
        implements LaunchView {

    /**
     * Created in onCreate and recreated in onActivityResult only if it is missing; every version
     * check and download goes through it.
     */
    private VersionListener launchPresenter;
    private AlertDialog downloadDialog;
    private AlertDialog updateDialog;
    private PolicyDialog privacyDialog;
    /**
     * Set only by the download success callback. onActivityResult reads null here as "the settings
     * screen was opened before any download" and reruns the version check instead of installing.
     */
    private File apkFile;

    @Override
    protected void initViews() {

    }

    @Override
    protected void handleBack() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launch;
    }

    private void checkVersion() {
        launchPresenter.checkVersion();
    }

    /**
     * On Android 8.0 (API 26) and later an APK install needs the per-app unknown-sources
     * permission. Without it, the settings screen opens with request code 1010, and
     * onActivityResult re-enters this method to check again when the user returns. Earlier
     * versions install directly.
     */
    private void checkInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                Uri packageUri = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                startActivityForResult(intent, 1010);
            } else {
                installApk();
            }
        } else {
            installApk();
        }
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        startActivity(intent);
        finish();
    }

    /**
     * Finishing here removes the launch screen from the back stack, so back from MainActivity
     * doesn't return to it.
     */
    private void navigateToMain() {
        Intent intent = new Intent();
        intent.setClass(LaunchActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010 is the request code used only by checkInstallPermission.
        if (requestCode == 1010) {
            if (apkFile == null) {
                if (launchPresenter == null) {
                    launchPresenter = new UpdateChecker(this);
                }
                launchPresenter.checkVersion();
            } else {
                checkInstallPermission();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the privacy dialog can appear, so the dialog's EVENT_* messages reach
        // onReceiveEvent; onDestroy unregisters.
        EventBusHelper.register(this);
        launchPresenter = new UpdateChecker(this);
        // The flag is stored only by EVENT_AGREE below. Until then the version check waits for the
        // dialog's events.
        boolean hasAgreePrivacy = PrefsHelper.getBoolean(this, "PRIVACYPOLICY");
        if (!hasAgreePrivacy) {
            privacyDialog = new PolicyDialog(this);
            privacyDialog.showPolicyDialog();
        } else {
            checkVersion();
        }
        // Removed on every launch, whichever privacy branch ran, so code reading this key starts
        // without a stored value.
        PrefsHelper.remove(this, "LastTimeGetResourceUpdate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Dismissing a dialog that is still showing before the activity is destroyed avoids a
        // leaked window.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
    }

    /**
     * Delivered on the main thread, so the UI calls and finish() below run on the UI thread. A
     * null message, or a code not listed here, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage message) {
        if (message == null)
            return;
        switch (message.getCode()) {
            // 不同意隐私政策
            case EventCode.EVENT_CANCLE:
                finish();
                break;
            // 同意隐私政策
            case EventCode.EVENT_AGREE:
                // Stored before initSdks and checkVersion, so later launches skip the dialog and
                // go straight to the version check in onCreate.
                PrefsHelper.putBoolean(this, "PRIVACYPOLICY", true);
                XHApplication.getInstance().initSdks();
                checkVersion();
                break;
            // 查看隐私政策
            case EventCode.EVENT_PRIVACY:
                Navigator.openWebView(this, "https://admin.reader.example/newh5/sx_policy", "隐私政策", "0");
                break;
            // 查看用户协议
            case EventCode.EVENT_AGREEMENT:
                Navigator.openWebView(this, "https://admin.reader.example/newh5/sx_agreement", "用户协议", "0");
                break;
        }
    }


    /**
     * Checks run in order, and the first one that fails finishes the activity. A failed signature
     * check and a rooted device each show a toast first. FLAG_ACTIVITY_BROUGHT_TO_FRONT means the
     * launch only brought an existing task forward, so the activity finishes without opening a
     * second MainActivity. Only when all three checks pass does navigation happen.
     */
    @Override
    public void checkDeviceSafety() {
        if (!AppUtils.isSignatureValid(this)) {
            ToastUtils.showShortToast(this, "请在官网或应用市场安装正版应用");
            finish();
            return;
        }
        if (RootCheck.isDeviceRooted()) {
            Toast.makeText(this, "当前设备已经被Root,请更换设备后再运行", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        navigateToMain();
    }


    /**
     * self is a context field inherited from the base class.
     */
    public void showToast(String msg) {
        ToastUtils.showShortToast(self, msg);
    }

    /**
     * The dialog can't be dismissed by back or by an outside touch, so one of its two buttons must
     * be used. This method is also called again after an MD5 mismatch or an install error, so the
     * user can retry.
     */
    @Override
    public void showUpdateDialog(AppVersionInfo versionInfo) {
        if (versionInfo == null) {
            return;
        }

        updateDialog = new AlertDialog.Builder(self,R.style.CustomDialog).create();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);
        updateDialog.show();
        View view = LayoutInflater.from(self).inflate(R.layout.dialog_check_app_update, null, false);
        TextView mTvVersion = view.findViewById(R.id.tv_version);
        TextView mTvContent = view.findViewById(R.id.tv_content);
        Button mBtnConfirm = view.findViewById(R.id.btn_confirm);
        TextView tvLater = view.findViewById(R.id.tv_later);
        mTvVersion.setText(getResources().getString(R.string.app_latest_version)
                + getResources().getString(R.string.colon)
                + versionInfo.getVersion());
        mTvContent.setText(versionInfo.getRemark());

        //0 不强制更新
        if (versionInfo.getIsForce() == 0) {
            tvLater.setVisibility(View.VISIBLE);
        } else {
            // Any non-zero isForce hides Later with INVISIBLE, which keeps its layout space, and
            // Confirm is left as the only way forward.
            tvLater.setVisibility(View.INVISIBLE);
        }

        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining an optional update continues normal start-up.
                AppUtils.dismissDialog(updateDialog);
                checkDeviceSafety();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                // isFastClick drops quick repeat taps, so a single tap starts only one download
                // dialog and one download.
                if (AppUtils.isFastClick())
                    return;
                AppUtils.dismissDialog(updateDialog);
                showDownloadDialog(versionInfo);
            }
        });

        updateDialog.setContentView(view);
    }

    public void showDownloadDialog(AppVersionInfo versionInfo) {
        if (versionInfo == null)
            return;
        downloadDialog = new AlertDialog.Builder(self, R.style.CustomDialog).create();
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        downloadDialog.show();
        View view = LayoutInflater.from(self).inflate(R.layout.dialog_app_update_download, null, false);
        CircleProgressBar progressBar = view.findViewById(R.id.pb_progress);
        // result is the downloaded file path. percent goes straight into the progress bar.
        launchPresenter.downloadUpdate(versionInfo, new ResultHandler() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Set before the hash check, so that when the permission screen returns,
                    // onActivityResult sees a file and goes to install.
                    apkFile = new File(result);
                    //校验MD5
                    String fileMD5 = FileUtils.computeFileMd5(apkFile);
                    String verifyMD5 = versionInfo.getMD5();
                    // The comparison ignores letter case. On a mismatch the update dialog is shown
                    // again so the download can be retried.
                    if (FileUtils.equalsIgnoreCaseSafe(verifyMD5, fileMD5)) {
                        checkInstallPermission();
                    } else {
                        showToast("下载出错，请重新下载");
                        showUpdateDialog(versionInfo);
                    }
                } catch (Exception e) {
                    showToast("安装出错");
                    showUpdateDialog(versionInfo);
                    e.printStackTrace();
                }
                // Runs on both outcomes above, after the result has been handled.
                AppUtils.dismissDialog(downloadDialog);
            }

            @Override
            public void onError(String message) {
                AppUtils.dismissDialog(downloadDialog);
                showToast(message);
                // A failed download doesn't block start-up, even for a forced update; start-up
                // goes on as if the update had been skipped.
                checkDeviceSafety();
            }

            @Override
            public void onProgress(int percent) {
                progressBar.setProgress(percent);
            }
        });
        downloadDialog.setContentView(view);
    }

}

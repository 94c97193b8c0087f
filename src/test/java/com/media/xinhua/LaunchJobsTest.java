/*
 * Drives LaunchActivity through the first-start privacy dialog, the version check against the
 * StandIn server, the update dialog, the APK download and install, and the device gate. It also
 * checks the web pages, their JavaScript bridge and a few utilities. consented() stands for a user
 * who already agreed, so the policy dialog is skipped and the version check runs at once.
 * StandIn.setAppVersion and tamper change the server's answer before launch, which picks the
 * branch: a newer version shows the update dialog, while the same version goes on to the gate.
 */
package com.media.xinhua;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.media.xinhua.ui.activity.LaunchActivity;
import com.media.xinhua.ui.activity.PersonCenterFragmentActivity;
import com.media.xinhua.ui.activity.WebViewActivity;

import app.secure.util.AppUtils;
import app.secure.util.FileUtils;
import app.secure.util.PrefsHelper;
import app.secure.util.StringUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import dialog.policy.PolicyDialog;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Consent, update check, update download and install, the device gate, web pages.
 */
public class LaunchJobsTest extends HostTest {

    private Activity launch() {
        // setup() runs create, start and resume, so the launch logic and its first dialog are in
        // place when this returns.
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    private Dialog updateDialog() throws InterruptedException {
        // Other dialogs can be the latest one, so the update dialog is recognised by its
        // tv_version view and must also be showing. It appears only after the server answers,
        // hence the wait.
        waitFor("the update dialog", () -> dialog() != null && dialog().findViewById(R.id.tv_version) != null
                && dialog().isShowing());
        return dialog();
    }

    @Test
    public void agreeingStoresConsentStartsSdksAndChecksTheVersion() throws Exception {
        launch();
        Dialog policy = dialog();
        assertTrue(policy instanceof PolicyDialog && policy.isShowing());
        // The asserts follow the click without idling, so storing the flag and starting the SDKs
        // must happen synchronously; only the version request is awaited.
        policy.findViewById(R.id.tvSure).performClick();
        assertTrue(PrefsHelper.getBoolean(app, "PRIVACYPOLICY"));
        assertTrue(Fresco.hasBeenInitialized());
        waitFor("the version check", () -> requested("GetAppVersionInfo"));
    }

    @Test
    public void disagreeingClosesAndTheLinksOpenTheirPages() {
        Activity activity = launch();
        Dialog policy = dialog();
        policy.findViewById(R.id.tvPrivacy).performClick();
        // Each link starts a page activity. getNextStartedActivity consumes the intent, so the
        // later call sees only the policy page.
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://admin.reader.example/newh5/sx_agreement", agreement.getStringExtra("url"));
        assertEquals("用户协议", agreement.getStringExtra("title"));
        policy.findViewById(R.id.tvPolicy).performClick();
        assertEquals("https://admin.reader.example/newh5/sx_policy",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        policy.findViewById(R.id.tvCancle).performClick();
        assertTrue(activity.isFinishing());
        // Cancel finishes the activity without storing consent.
        assertFalse(PrefsHelper.getBoolean(app, "PRIVACYPOLICY"));
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        consented();
        launch();
        View content = updateDialog().findViewById(android.R.id.content);
        // The texts come from the server's answer when no version is set. That answer shows 1.0.1,
        // while the same-version test sets 1.0.0.
        assertEquals("最新版本：1.0.1", text(content, R.id.tv_version));
        assertEquals("修复已知问题，优化下载速度", text(content, R.id.tv_content));
        assertEquals(View.VISIBLE, content.findViewById(R.id.tv_later).getVisibility());
    }

    @Test
    public void forcedUpdateHidesLater() throws Exception {
        consented();
        // The second argument 1 makes the update forced. The later button then becomes INVISIBLE,
        // which keeps its space in the layout.
        StandIn.setAppVersion("1.0.2", 1);
        launch();
        assertEquals(View.INVISIBLE, updateDialog().findViewById(R.id.tv_later).getVisibility());
    }

    @Test
    public void sameVersionGoesToTheGateWhichRefusesThisBuild() throws Exception {
        consented();
        // With no newer version, the launch goes on to the gate. The gate rejects this build: it
        // shows the toast, finishes, and starts no other screen.
        StandIn.setAppVersion("1.0.0", 0);
        Activity activity = launch();
        waitFor("the gate", activity::isFinishing);
        assertEquals("请在官网或应用市场安装正版应用", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadedApkWithTheServersMd5IsInstalledThroughTheFileProvider() throws Exception {
        consented();
        Activity activity = launch();
        // Confirm starts the APK download. Because installs are not yet allowed, the app then
        // opens the unknown-sources settings screen for a result.
        updateDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor("the permission screen", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The permission is granted before RESULT_OK arrives, so the result handler goes on to the
        // install.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer as a FileProvider content URI under its apk path, not
        // as a file URI.
        assertEquals("content://com.media.xinhua.fileprovider/apk/xinhua-1.0.1.apk", install.getData().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void apkWithAnotherMd5ShowsTheToastAndTheDialogAgain() throws Exception {
        consented();
        // After this the server serves different bytes for this path, so the downloaded file's MD5
        // no longer matches the server's value.
        StandIn.tamper("/app/xinhua-1.0.1.apk");
        launch();
        Dialog first = updateDialog();
        first.findViewById(R.id.btn_confirm).performClick();
        // A new dialog, not the first one, must appear; a failed check therefore offers the update
        // again rather than installing.
        waitFor("the dialog again", () -> dialog() != first && dialog().findViewById(R.id.tv_version) != null);
        assertEquals("下载出错，请重新下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPagesLoadAndTheBridgeWithdrawsConsent() throws Exception {
        consented();
        Activity help = Robolectric.buildActivity(PersonCenterFragmentActivity.class,
                new Intent().putExtra("index", 1)).setup().get();
        assertEquals("https://service.vendor.example/help/index.html",
                shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());

        Intent intent = new Intent().putExtra("url", "https://admin.app.example/newh5/sx_policy?show=1")
                .putExtra("title", "隐私政策");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("https://admin.app.example/newh5/sx_policy?show=1", shadowOf(webView).getLastLoadedUrl());
        // The bridge is looked up by the name it was registered under, and callHandler is invoked
        // by reflection, so the test does not depend on the bridge's type.
        Object bridge = shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridge");
        bridge.getClass().getMethod("callHandler", String.class, String.class)
                .invoke(bridge, "disagreePrivacyPolicy", "{\"status\":true}");
        // Ending the process happens in a posted message, so running the looper inside exits()
        // catches it while the JVM stays up.
        assertTrue(exits(() -> idle(10)));
        assertFalse(PrefsHelper.getBoolean(app, "PRIVACYPOLICY"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void versionNumbersCompareByTheirDigits() {
        // Each part compares as a number and the "v" and "V " prefixes are ignored: 10 > 9 makes
        // v1.10 greater than V 1.9, while equal or lower versions are not greater.
        assertTrue(StringUtils.isGreaterNumber("v1.10", "V 1.9"));
        assertFalse(StringUtils.isGreaterNumber("1.0.0", "V 1.0.0"));
        assertFalse(StringUtils.isGreaterNumber("0.9.9", "V 1.0.0"));
    }

    @Test
    public void aSecondClickWithinASecondIsFast() throws Exception {
        // The first call is not fast because host() reset lastClickTime to 0. A second call at
        // once is fast, and after 1010 ms it is not.
        assertFalse(AppUtils.isFastClick());
        assertTrue(AppUtils.isFastClick());
        Thread.sleep(1010);
        assertFalse(AppUtils.isFastClick());
    }

    @Test
    public void fileMd5IsLowercaseHexAndRepeatable() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // Hashing the same file twice must give the same lowercase hex, so no digest state carries
        // over between calls.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtils.computeFileMd5(file));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtils.computeFileMd5(file));
    }
}

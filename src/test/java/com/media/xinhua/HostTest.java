/*
 * Sets up the shared Robolectric ground for the job tests. The StandIn server starts once per
 * class. Before each test, host() resets it, makes storage read as mounted with free blocks,
 * clears the app's static singletons, binds xUtils again, fixes the audio length, gives the
 * package a signature and points FileDownloader's bind at an in-JVM service. After each test the
 * downloader is paused and unbound. Subclasses drive screens with tap, waitFor and idle, which
 * advance the main looper's clock, and use exits to catch calls that would end the process without
 * ending the JVM.
 */
package com.media.xinhua;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.media.xinhua.app.XHApplication;
import com.media.xinhua.ui.activity.MainActivity;

import app.page.ui.BookViewHolder;
import app.secure.util.PrefsHelper;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.xutils.x;

import standin.StandIn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of every job test: the stand-in server, a device with mounted, free storage and this
 * build installed, the app's process-wide singletons cleared between tests (one JVM runs them all),
 * FileDownloader's service binder, and waiting on the main looper for the app's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected XHApplication app;

    /**
     * Runs once per test class; each test then only calls StandIn.reset() on the server that is
     * already running.
     */
    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void host() throws Exception {
        // Robolectric gives each test a fresh application, so app is reassigned here and every
        // later setup step uses this instance.
        app = (XHApplication) RuntimeEnvironment.getApplication();
        // Runs before the app makes any request in this test, so nothing set or logged by the
        // previous test is in place when this one starts.
        StandIn.reset();
        // Storage must read as mounted and the root filesystem must report free space;
        // registerStats gives "/" 100000 total, free and available blocks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        // Each pair names a class and a static field that holds process-wide state, which would
        // otherwise carry one test's objects into the next because one JVM runs them all. For
        // example, AppUtils.lastClickTime is a long and goes back to 0L, and every other field is
        // set to null.
        for (String[] f : new String[][]{{"app.service.DownloadManager", "instance"},
                {"app.service.DianDuModeManager", "instance"}, {"app.crypt.PathDecryptor", "cache"},
                {"app.secure.util.AudioPlayer", "sharedPlayer"}, {"app.secure.util.ToastUtils", "toast"},
                {"app.secure.util.AppUtils", "lastClickTime"}, {"org.xutils.x$Ext", "app"},
                {"org.greenrobot.eventbus.EventBus", "defaultInstance"}}) {
            // A renamed class or field makes the setup throw instead of silently skipping the
            // reset, so every listed field is known to be cleared.
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            // A primitive long field cannot take null (Field.set would throw
            // IllegalArgumentException), hence the 0L branch; reference fields are set to null so
            // they hold no object from an earlier test.
            field.set(null, field.getType() == long.class ? (Object) 0L : null);
        }
        // Must come after the loop, which nulled x.Ext's app field, so xUtils is bound to this
        // test's application.
        x.Ext.init(app);
        // Puts SoLoader in its test mode, where no native libraries are loaded, because none can
        // be loaded on the JVM.
        SoLoader.setInTestMode();
        // Every audio file plays for two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Installed apps carry their signer's certificate; this build is signed by us.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a02820101".getBytes())};
        // The service is created in-process and its binder is registered for this component name,
        // so FileDownloader's bindService gets a working binder.
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app,
                FileDownloadService.SeparateProcessService.class), Robolectric.buildService(
                FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent));
        // On a device that service runs in its own process; here it shares the app's message flow,
        // which has to stay the app's.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** The download service of one test is not the next one's: let go of it. */
    @After
    public void unbind() {
        // Paused first so that no task of this test is left running when the binder goes away.
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
    }

    /** The state after the user agreed at an earlier start: consent stored, SDKs started. */
    protected void consented() {
        // Uses the same key and value that agreeing on the policy dialog stores, as the launch
        // test asserts.
        PrefsHelper.putBoolean(app, "PRIVACYPOLICY", true);
        app.initSdks();
    }

    /** Whether the stand-in server has logged a request containing this text. */
    protected static boolean requested(String what) {
        // Matches by substring over every logged request, so a method name such as
        // GetAppVersionInfo is enough.
        return StandIn.requests().stream().anyMatch(r -> r.contains(what));
    }

    protected static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every message due within that
        // span, so postDelayed callbacks fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (its clock too) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The 20-second deadline uses the wall clock, because the looper's clock is the one being
        // advanced. Each pass advances that clock by 10 ms and sleeps 10 ms of real time so that
        // background threads can make progress. fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle(10);
            Thread.sleep(10);
        }
    }

    /** A user's tap, over a second after the one before: buttons ignore faster repeats. */
    protected static void tap(View view) throws InterruptedException {
        // Real time rather than looper time: the click guard is measured on the wall clock, as
        // aSecondClickWithinASecondIsFast shows with a 1010 ms sleep, so 1100 ms clears it.
        Thread.sleep(1100);
        view.performClick();
    }

    /** Lays the list out at a phone's size, so that its rows exist. */
    protected static RecyclerView laidOut(RecyclerView list) {
        // RecyclerView creates its view holders only during layout. Exact 1080x1920 specs give it
        // a full area, so findViewHolderForAdapterPosition returns a holder for every row that
        // fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Adds the book of this code from the empty shelf and waits until it is downloaded. */
    protected static BookViewHolder readyBook(MainActivity main, String code) throws InterruptedException {
        // dialog() is looked up again at each step because the latest dialog can change. The first
        // confirm is followed by a wait for tv_book_name; the second confirm comes only after that
        // view appears.
        main.findViewById(R.id.i_add_layout).performClick();
        ((EditText) dialog().findViewById(R.id.et_input_code)).setText(code);
        tap(dialog().findViewById(R.id.btn_confirm));
        waitFor("the book", () -> dialog().findViewById(R.id.tv_book_name) != null);
        tap(dialog().findViewById(R.id.btn_confirm));
        RecyclerView grid = main.findViewById(R.id.rv_booklist);
        // The grid is laid out again on every check because holders exist only after layout. The
        // cast assumes that, once the grid is visible, position 0 is a BookViewHolder.
        waitFor("the download", () -> grid.getVisibility() == View.VISIBLE && ((BookViewHolder)
                laidOut(grid).findViewHolderForAdapterPosition(0)).getBook().getDownloadSate() == 8);
        return (BookViewHolder) grid.findViewHolderForAdapterPosition(0);
    }

    protected static Dialog dialog() {
        // The latest dialog Robolectric has seen; it is null before any dialog has been created.
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the action and tells whether it asked to end the process (which is kept alive). */
    @SuppressWarnings("removal")
    protected static boolean exits(Runnable action) {
        // An array, because the anonymous SecurityManager can capture only effectively final
        // locals.
        final boolean[] exited = {false};
        SecurityManager previous = System.getSecurityManager();
        // System.exit calls checkExit first, and throwing there stops the exit, so the JVM that
        // runs every test stays up. checkPermission is left empty so that installing this manager
        // blocks nothing else the action does.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // the process stays up for the next test
        } finally {
            // Restored in finally, so an action that throws anything else still leaves the
            // previous manager in place.
            System.setSecurityManager(previous);
        }
        return exited[0];
    }
}

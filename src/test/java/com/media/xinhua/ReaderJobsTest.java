/*
 * Runs the point-reading screen on a course fetched from the StandIn server. readyCourse adds the
 * course by its code through the shelf's dialog and waits for the download. open then taps the
 * cover and builds DianDuActivity from the intent the shelf started. pages() and page() reach the
 * page widget and the current page's hotspot views, and assertPlaying compares the shared
 * AudioPlayer's data source with a path in the course directory. Playback advances when the
 * prepared listener is invoked and the looper idles past the two-second clip length set in
 * HostTest.
 */
package com.media.xinhua;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.media.xinhua.ui.activity.DianDuActivity;
import com.media.xinhua.ui.activity.MainActivity;
import com.media.xinhua.ui.widght.PageViewGroup;
import com.media.xinhua.ui.widght.PageWidget;

import app.core.io.BookFiles;
import app.page.ui.PageThumbAdapter;
import app.secure.util.AudioPlayer;
import app.secure.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The point-reading reader, opened from a ready course on the shelf.
 */
public class ReaderJobsTest extends HostTest {
    /**
     * Set by readyCourse and then open, which every test calls in that order.
     */
    private MainActivity main;
    private DianDuActivity reader;
    private View cover;

    /** Adds the course by its code and waits until it is ready on the shelf. */
    private void readyCourse() throws InterruptedException {
        consented();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The cover is kept so that open() can tap it again after the reader has closed.
        cover = readyBook(main, "KB3A-2025X").itemView.findViewById(R.id.sdv_book_cover);
    }

    /** Taps the book on the shelf and starts the reader it opens. */
    private ActivityController<DianDuActivity> open() throws InterruptedException {
        // tap() waits more than a second, so a second open in the same test is not dropped as a
        // fast click.
        tap(cover);
        // The shelf may start the reader from a posted step, so the test waits for the intent.
        waitFor("the reader", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric does not launch started activities, so the captured intent is replayed into
        // a controller.
        ActivityController<DianDuActivity> controller = Robolectric.buildActivity(DianDuActivity.class, intent).setup();
        reader = controller.get();
        return controller;
    }

    private PageWidget pages() {
        return reader.findViewById(R.id.pw_diandu);
    }

    private PageViewGroup page() {
        return pages().findViewById(R.id.pvg_item_reading_page);
    }

    private void assertPlaying(String path) {
        // DataSource.toDataSource builds the same value that the shadow records for
        // setDataSource(path), so this checks which file was loaded.
        assertEquals(DataSource.toDataSource(path), shadowOf(AudioPlayer.getSharedPlayer()).getDataSource());
    }

    private String bookDir() {
        // The course files sit under <external files>/B3001/M3001/, with page folders such as
        // fm001 and page002 inside.
        return new File(app.getExternalFilesDir(null), "B3001/M3001").getAbsolutePath() + File.separator;
    }

    /** The device reports the clip as prepared; then it plays to its end. */
    private void playToEnd() {
        // The shadow player does not prepare by itself, so the listener is invoked here. Idling
        // 2100 ms passes the 2000 ms length set in HostTest, so the clip completes.
        shadowOf(AudioPlayer.getSharedPlayer()).invokePreparedListener();
        idle(2100);
    }

    @Test
    public void theFirstPageShowsWithItsHotspotsAndATapPlaysItsFile() throws Exception {
        readyCourse();
        open();
        assertEquals(0, pages().getCurrentPage());
        // The first page has two hotspot views, and the title ends in 1/3 because the course has
        // three pages.
        assertEquals(2, page().getChildCount());
        assertTrue(reader.<android.widget.TextView>findViewById(R.id.tv_diandu_title).getText().toString().endsWith("1/3"));
        page().getChildAt(1).performClick();
        assertPlaying(bookDir() + "fm001/2.mp3");
    }

    @Test
    public void aHotspotOfTheEncryptedPagePlaysItsDecryptedFile() throws Exception {
        readyCourse();
        open();
        pages().setCurrentPage(2);
        page().getChildAt(0).performClick();
        // The page's 1.mp3 is stored as a body and a DES head under hashed names (app/crypt).
        File body = new File(bookDir() + "page002", BookFiles.md5Name("1.mp3"));
        // The decrypted copy is written to the Downloads external dir, named by md5Name of the
        // body's absolute path. Its bytes must equal the plain file under stubs/data.
        File decrypted = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                BookFiles.md5Name(body.getAbsolutePath()));
        assertPlaying(decrypted.getAbsolutePath());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/course1/pages/page002/1.mp3")),
                Files.readAllBytes(decrypted.toPath()));
    }

    @Test
    public void continuousModeTurnsToTheNextPageAtTheEndOfAPage() throws Exception {
        readyCourse();
        open();
        // Continuous mode plays the page's hotspots in order from tv_play and then turns to the
        // next page.
        reader.findViewById(R.id.tv_mode_continuous).performClick();
        reader.findViewById(R.id.tv_play).performClick();
        assertPlaying(bookDir() + "fm001/1.mp3");
        playToEnd();
        // The extra idling covers the gap before the next clip; after the page's last clip, a
        // longer one lets the page turn and the next page's first clip start.
        idle(1000);
        assertPlaying(bookDir() + "fm001/2.mp3");
        playToEnd();
        idle(1600);
        assertEquals(1, pages().getCurrentPage());
        assertPlaying(bookDir() + "page001/1.mp3");
    }

    @Test
    public void theLastPageIsRestoredWhenTheBookOpensAgain() throws Exception {
        readyCourse();
        ActivityController<DianDuActivity> first = open();
        long t = SystemClock.uptimeMillis();
        // A swipe from x 300 to x 10 at y 400 within 100 ms turns the reader to page 1.
        pages().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        pages().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 400, 0));
        pages().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
        assertEquals(1, pages().getCurrentPage());
        reader.findViewById(R.id.tv_diandu_back).performClick();
        // The first reader is taken through destroy before the book opens again, so page 1 must
        // come back from saved state, not from the old activity.
        first.pause().stop().destroy();
        open();
        assertEquals(1, pages().getCurrentPage());
    }

    @Test
    public void repeatModePlaysFromTheFirstPointAcrossPagesToTheSecond() throws Exception {
        readyCourse();
        open();
        reader.findViewById(R.id.tv_mode_repeat).performClick();
        // In repeat mode, the first tap sets the start point and shows the end tip; the second
        // tap, two pages on, sets the end point.
        pages().setCurrentPage(1);
        page().getChildAt(1).performClick();
        assertEquals(app.getString(R.string.fudu_end_tips), text(reader.getWindow().getDecorView(), R.id.tv_diandu_tip));
        pages().setCurrentPage(2);
        page().getChildAt(0).performClick();
        reader.findViewById(R.id.tv_play).performClick();
        // Play jumps back to the page of the start point.
        assertEquals(1, pages().getCurrentPage());
        assertPlaying(bookDir() + "page001/2.mp3");
        playToEnd();
        idle(1600);
        assertEquals(2, pages().getCurrentPage());
        playToEnd();
        // After the end point's clip, the reader stays on page 2 and the play button shows its
        // idle label again.
        idle(1100);
        assertEquals(2, pages().getCurrentPage());
        assertEquals("播放", text(reader.getWindow().getDecorView(), R.id.tv_play));
    }

    @Test
    public void theContentsAndTheThumbnailsJumpToTheirPages() throws Exception {
        readyCourse();
        open();
        reader.findViewById(R.id.tv_catalogue).performClick();
        ExpandableListView contents = reader.findViewById(R.id.elv_catalogue);
        // Position 2 in the contents list jumps to page 2 and hides the list.
        contents.performItemClick(null, 2, 0);
        assertEquals(2, pages().getCurrentPage());
        assertEquals(View.GONE, contents.getVisibility());
        reader.findViewById(R.id.tv_thumbs).performClick();
        GridView thumbs = reader.findViewById(R.id.gv_thumbs);
        // Three pages give three thumbnails.
        assertEquals(3, thumbs.getAdapter().getCount());
        thumbs.performItemClick(null, 0, 0);
        assertEquals(0, pages().getCurrentPage());
    }

    @Test
    public void aThumbnailAfterTheBodyPagesIsNotNumbered() {
        consented();
        File book = new File(app.getCacheDir(), "book");
        // Empty folders are enough here: the page range comes from the folder names, and
        // scanPageRange reads the three folders created here.
        for (String dir : new String[]{"fm001", "page001", "hj001"}) {
            new File(book, dir).mkdirs();
        }
        PageThumbAdapter thumbs = new PageThumbAdapter(app, FileUtils.scanPageRange(book.getPath()),
                book.getPath() + File.separator, "K7p2Qx9m");
        GridView grid = new GridView(app);
        // With this range, position 1 (page001) shows its number, while position 2 (hj001), after
        // the body pages, hides it as INVISIBLE.
        assertEquals(View.VISIBLE, thumbs.getView(1, null, grid).findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.INVISIBLE, thumbs.getView(2, null, grid).findViewById(R.id.tv_content).getVisibility());
    }
}

/*
 * Drives MainActivity's book shelf end to end under Robolectric. Each test calls start, opens the
 * add-book dialog, types a code and waits for either a book dialog or a toast, then confirms. It
 * then polls until cell 0's book reaches download state 8 and checks the requests StandIn saw, the
 * files on disk and the next started activity. The helpers chain as openInput, submit and lookUp.
 * Every helper reads the shared field main, so start must run before any of them.
 */
package com.media.xinhua;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.media.xinhua.model.entity.BookInfo;
import com.media.xinhua.ui.activity.DianDuActivity;
import com.media.xinhua.ui.activity.ListenAndPlayFragmentActivity;
import com.media.xinhua.ui.activity.MainActivity;

import app.activation.ActivationRecord;
import app.activation.remote.ActivationApiImpl;
import app.page.ui.BookViewHolder;
import app.secure.util.FileUtils;
import app.secure.util.PrefsHelper;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shelf against the stand-in server: look up a code, activate and add, download and unzip, open.
 */
public class ShelfJobsTest extends HostTest {
    private MainActivity main;

    private void start() {
        consented();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private BookViewHolder cell(int position) {
        // Returns null while no holder is bound at that position, which is why the waits below
        // check cell(0) != null before reading its book.
        return (BookViewHolder) laidOut(main.findViewById(R.id.rv_booklist)).findViewHolderForAdapterPosition(position);
    }

    /** Opens the add-book dialog from the "+" (the last cell, or the empty shelf's add view). */
    private Dialog openInput() {
        RecyclerView grid = main.findViewById(R.id.rv_booklist);
        // With a visible grid the add view sits in the last cell, at index itemCount - 1 (with one
        // book, cell 1). When the grid is not visible, the add view is looked up in the activity's
        // own layout instead.
        View add = grid.getVisibility() == View.VISIBLE
                ? cell(grid.getAdapter().getItemCount() - 1).getRootView().findViewById(R.id.i_add_layout)
                : main.findViewById(R.id.i_add_layout);
        add.performClick();
        return dialog();
    }

    /** Types the code into the add-book dialog; returns the dialog that answers it. */
    private Dialog lookUp(String code) throws InterruptedException {
        return submit(openInput(), code);
    }

    private Dialog submit(Dialog input, String code) throws InterruptedException {
        ((EditText) input.findViewById(R.id.et_input_code)).setText(code);
        // Clearing old toasts first lets the wait below tell a toast from this submit apart from
        // one left by an earlier submit on the same dialog.
        ShadowToast.reset();
        tap(input.findViewById(R.id.btn_confirm));
        // The wait ends on either outcome: a dialog that shows a book name, or any toast. The
        // caller then checks which one came.
        waitFor("an answer", () -> dialog().findViewById(R.id.tv_book_name) != null
                || ShadowToast.getTextOfLatestToast() != null);
        return dialog();
    }

    @Test
    public void audioCodeShowsTheBookAndItIsAddedDownloadedAndOpened() throws Exception {
        start();
        View info = lookUp("AB12CD34").getWindow().getDecorView();
        assertEquals("语文三年级上册听读", text(info, R.id.tv_book_name));
        assertEquals("年级：三年级", text(info, R.id.tv_grade));
        assertEquals("学期：上册", text(info, R.id.tv_term));
        assertEquals("类型：随身听", text(info, R.id.tv_type));
        assertEquals("出版社：示例教育出版社", text(info, R.id.tv_publisher));
        tap(info.findViewById(R.id.btn_confirm));
        // The test treats state 8 as finished. The holder can be missing until the new book is
        // bound, so it is null-checked before its book is read.
        waitFor("the download", () -> cell(0) != null && cell(0).getBook().getDownloadSate() == 8);
        assertTrue(requested("/audio/book1/01.mp3") && requested("/audio/book1/02.mp3"));
        // Checking the file under the book's resource path shows the tracks were written where the
        // book points, not only requested.
        assertTrue(new File(cell(0).getBook().getResourcePath(), "02.mp3").exists());
        cell(0).getRootView().findViewById(R.id.sdv_book_cover).performClick();
        // getNextStartedActivity removes the recorded intent, so this intent is used up here.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ListenAndPlayFragmentActivity.class.getName(), open.getComponent().getClassName());
        // The book is passed as a Serializable extra keyed by BookInfo's canonical class name.
        assertEquals("A2001", ((BookInfo) open.getSerializableExtra(BookInfo.class.getCanonicalName())).getId());
    }

    @Test
    public void courseIsActivatedRecordedDownloadedUnzippedAndOpened() throws Exception {
        start();
        View info = lookUp("KB3A-2025X").getWindow().getDecorView();
        assertEquals("类型：点读", text(info, R.id.tv_type));
        // This is checked before confirm, so the lookup alone must already have written the
        // catalogue under the book id folder.
        assertTrue(new File(app.getFilesDir(), "B3001/catalogue.json").exists());
        BookInfo book;
        tap(info.findViewById(R.id.btn_confirm));
        waitFor("the download", () -> cell(0) != null && cell(0).getBook().getDownloadSate() == 8);
        book = cell(0).getBook();
        assertTrue(requested("GetCourseByActivateCode"));
        // Both zip requests must appear, and the next two checks need page folders for both
        // modulars, M3001 and M3002.
        assertTrue(requested("/course1/B3001-v2.zip") && requested("/course1/B3001-M3002.zip"));
        assertTrue(new File(book.getResourcePath(), "M3001/page001/bg.jpg").exists());
        assertTrue(new File(book.getResourcePath(), "M3002/page001/bg.jpg").exists());
        List<ActivationRecord> records = ActivationApiImpl.loadActiveRecords(app);
        // The record holds the code without its dash: typed KB3A-2025X, saved KB3A2025X. hasDec 1
        // and allowDec 2 are the counts stored for it after this first activation.
        assertEquals("KB3A2025X", records.get(0).code);
        assertEquals(1, records.get(0).hasDec);
        assertEquals(2, records.get(0).allowDec);
        // The quoted book id in the saved list file shows the course was persisted, not only shown
        // in the grid.
        assertTrue(FileUtils.readFileText(app.getFilesDir() + "/booklist.json").contains("\"B3001\""));

        cell(0).getRootView().findViewById(R.id.sdv_book_cover).performClick();
        // Opening a course needs a GetResourceByModularID request before the reader starts, so the
        // start is waited for. peek leaves the intent in place for the check below.
        waitFor("the reader", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(requested("GetResourceByModularID"));
        assertEquals(DianDuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForcedNewerResourceIsDownloadedAgain() throws Exception {
        start();
        BookInfo book = readyBook(main, "KB3A-2025X").getBook();
        // Lowering the first modular's stored version below the one the lookup answers makes the
        // next tap on the cover fetch B3001-v2.zip again, ending at state 8 with version 2.
        book.getModulars().get(0).setResVersion("1");
        StandIn.reset();
        tap(cell(0).getRootView().findViewById(R.id.sdv_book_cover));
        waitFor("the update", () -> requested("B3001-v2.zip") && book.getDownloadSate() == 8);
        assertEquals("2", book.getModulars().get(0).getResVersion());
        // No activity is started, so a tap that finds an older resource downloads it instead of
        // opening the book.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aPausedDownloadResumesToTheEnd() throws Exception {
        start();
        tap(lookUp("AB12CD34").findViewById(R.id.btn_confirm));
        BookViewHolder cell = cell(0);
        // Right after confirm the book is in state 2 with no wait. A tap moves it to 3 and shows
        // the pause icon, and a second tap about 500 ms later carries it on to 8.
        assertEquals(2, cell.getBook().getDownloadSate());
        cell.getRootView().findViewById(R.id.sdv_book_cover).performClick();
        assertEquals(3, cell.getBook().getDownloadSate());
        assertEquals(View.VISIBLE, cell.getRootView().findViewById(R.id.iv_pause).getVisibility());
        idle(500);
        cell(0).getRootView().findViewById(R.id.sdv_book_cover).performClick();
        waitFor("the download", () -> cell(0).getBook().getDownloadSate() == 8);
        assertTrue(new File(cell(0).getBook().getResourcePath(), "02.mp3").exists());
    }

    @Test
    public void aZipWithAnotherMd5IsRefusedAndTheErrorLogged() throws Exception {
        start();
        // The tampered zip makes the download fail. The book ends in state 0, the asserted toast
        // shows, and a SaveErrorLog request carries IP=127.0.0.1.
        StandIn.tamper("/course1/B3001-v2.zip");
        tap(lookUp("KB3A-2025X").findViewById(R.id.btn_confirm));
        waitFor("the error log", () -> requested("SaveErrorLog"));
        assertTrue(StandIn.requests().stream().anyMatch(r -> r.contains("SaveErrorLog") && r.contains("IP=127.0.0.1")));
        assertEquals("网络异常，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cell(0).getBook().getDownloadSate());
        // An answer of the IP service with no JSON in it: the log goes out without the IP.
        StandIn.setIpReply("ok");
        // A second tap retries, fails the same way, and must send a second SaveErrorLog even with
        // the IP answer unusable.
        tap(cell(0).getRootView().findViewById(R.id.sdv_book_cover));
        waitFor("the second error log", () -> StandIn.requests().stream().filter(r -> r.contains("SaveErrorLog")).count() == 2);
    }

    @Test
    public void aCellBoundAgainDuringTheUnzipUnzipsOnce() throws Exception {
        start();
        tap(lookUp("KB3A-2025X").findViewById(R.id.btn_confirm));
        // The wait stops as soon as the first modular has a local zip path, before its unzip has
        // finished.
        waitFor("the download", () -> cell(0) != null && cell(0).getBook().getModulars().get(0).getLocalZipPath() != null);
        BookInfo book = cell(0).getBook();
        File firstZip = new File(book.getModulars().get(0).getLocalZipPath());
        // One main-thread step at a time, up to the unzip's step that is done with the first zip.
        for (long end = System.currentTimeMillis() + 20000; book.getDownloadSate() != 6 || firstZip.exists(); ) {
            assertTrue("the first zip unzipped", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(1);
        }
        RecyclerView grid = main.findViewById(R.id.rv_booklist);
        // Rebinding every cell in the middle of the unzip is the case under test. The book must
        // still reach 8 and keep its unzipped pages.
        grid.getAdapter().notifyDataSetChanged();
        laidOut(grid);
        waitFor("the ready course", () -> book.getDownloadSate() == 8);
        // The extra sleep and idle before the last checks mean state 8 must hold afterwards, not
        // just be reached once.
        Thread.sleep(500);
        idle(100);
        assertEquals(8, book.getDownloadSate());
        assertTrue(new File(book.getResourcePath(), "M3001/page001/bg.jpg").exists());
    }

    @Test
    public void lookupErrorsAreToasted() throws Exception {
        start();
        Dialog input = openInput();
        // The same input dialog takes three codes in turn: an empty one, an unknown one, and one
        // answered with the tips_xinhua_unavailable string. Each ends the submit wait with a
        // toast.
        submit(input, "");
        assertEquals("请输入正确的激活码！", ShadowToast.getTextOfLatestToast());
        submit(input, "XY99ZZ88");
        assertEquals("激活码不存在", ShadowToast.getTextOfLatestToast());
        submit(input, "ZZ99XX00");
        assertEquals(app.getString(R.string.tips_xinhua_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDeviceLimitAndADuplicateAreRefused() throws Exception {
        start();
        // The device id is switched between adds. The code first added on device-a is refused on
        // device-b with a toast about the device, then refused on device-a as a duplicate.
        PrefsHelper.putString(app, "deviceId", "device-a");
        readyBook(main, "KB3A-2025Y");
        PrefsHelper.putString(app, "deviceId", "device-b");
        tap(lookUp("KB3A-2025Y").findViewById(R.id.btn_confirm));
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("设备"));
        ShadowToast.reset();
        PrefsHelper.putString(app, "deviceId", "device-a");
        tap(lookUp("KB3A-2025Y").findViewById(R.id.btn_confirm));
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该书本已经存在，不能重复添加", ShadowToast.getTextOfLatestToast());
        // The count is 2: the one book plus the add cell that openInput uses as the last item, so
        // neither refusal added a book.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rv_booklist)).getAdapter().getItemCount());
    }

    @Test
    public void codesAreRoutedByLengthOnceSpacesAndDashesAreGone() throws Exception {
        start();
        Dialog input = openInput();
        // A 7-character code is refused before any request is sent. An 8-character code with its
        // space removed goes to the bookInfo.action GET. A code with its dash and space removed
        // goes out as KB3A2025X in the JSON body.
        submit(input, "AB12CD3");
        assertEquals("请输入正确的激活码！", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.requests().isEmpty());
        submit(input, "AB 12CD34");
        assertTrue(requested("GET https://mp3.reader.example/book/bookInfo.action"));
        submit(openInput(), "KB3A-2025 -X");
        assertTrue(requested("\"Code\":\"KB3A2025X\""));
    }
}

/*
 * Calls ActivationApiImpl and FileUtils directly, with no activity built. It covers a book list
 * saved twice and loaded back through a callback, activation records seeded in activeRecord.json
 * and then re-saved, and the page range counted from folders on disk. Each test writes its files
 * under app's directories and reads them back through the same API.
 */
package com.media.xinhua;

import com.media.xinhua.model.entity.BookInfo;
import com.media.xinhua.model.entity.DianduPageRange;

import app.activation.ActivationRecord;
import app.activation.remote.ActivationApiImpl;
import app.secure.util.FileUtils;
import app.service.BookListCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The rules the shelf jobs rest on: the saved book list, activation records, the page range.
 */
public class ShelfRulesTest extends HostTest {

    private ActivationRecord record(String code) {
        ActivationRecord record = new ActivationRecord();
        record.code = code;
        record.bookName = code;
        return record;
    }

    /**
     * Keeps codes in saved order, so the assertions check order as well as content.
     */
    private List<String> savedCodes() {
        List<String> codes = new ArrayList<>();
        for (ActivationRecord r : ActivationApiImpl.loadActiveRecords(app)) {
            codes.add(r.code);
        }
        return codes;
    }

    @Test
    public void bookListKeepsTheLastSaveDropsThePlaceholderAndPausesRunningDownloads() {
        BookInfo running = new BookInfo("B1");
        running.setDownloadSate(2);
        ActivationApiImpl api = new ActivationApiImpl();
        // The later save of an empty list does not replace the first. Only B1 comes back, the -1
        // book is dropped, and its saved state 2 loads as 3.
        api.saveBookList(app, new ArrayList<>(Arrays.asList(running, new BookInfo("-1"))));
        api.saveBookList(app, new ArrayList<BookInfo>());
        final List<List<BookInfo>> loaded = new ArrayList<>();
        api.loadBookList(app, new BookListCallback() {
            @Override
            public void onEmpty() {
            }

            @Override
            public void onBooksLoaded(List<BookInfo> bookList) {
                loaded.add(bookList);
            }
        });
        assertEquals(1, loaded.get(0).size());
        assertEquals("B1", loaded.get(0).get(0).getId());
        assertEquals(3, loaded.get(0).get(0).getDownloadSate());
    }

    @Test
    public void activationRecordsAreNewestFirstWithOneRecordPerCode() {
        // Seeds abc, X1 and ABC, where abc and ABC differ only in case. Saving Y2 gives Y2, abc,
        // X1: the new record goes first and only the first of the case-equal pair stays. Saving
        // Abc then replaces abc, so codes match regardless of case.
        FileUtils.writeTextFile("[{\"code\":\"abc\"},{\"code\":\"X1\"},{\"code\":\"ABC\"}]",
                app.getFilesDir() + File.separator, "activeRecord.json");
        ActivationApiImpl api = new ActivationApiImpl();
        api.saveActiveRecord(app, record("Y2"));
        assertEquals(Arrays.asList("Y2", "abc", "X1"), savedCodes());
        api.saveActiveRecord(app, record("Abc"));
        assertEquals(Arrays.asList("Abc", "Y2", "X1"), savedCodes());
    }

    @Test
    public void pageRangeRunsEachSectionFromItsLowestToItsHighestFolder() {
        File book = new File(app.getCacheDir(), "book");
        for (String dir : new String[]{"fm001", "hj001", "audio"}) {
            new File(book, dir).mkdirs();
        }
        // The folders are listed in the file system's order, not by number.
        for (int page = 1; page <= 12; page++) {
            new File(book, String.format("page%03d", page)).mkdirs();
        }
        // From fm001, page001 to page012, hj001 and audio this gives 1 fm, 12 pages from 1 to 12,
        // 1 hj, and 14 in all (1 + 12 + 1), with 1 before the first page. The audio folder is not
        // counted.
        DianduPageRange range = FileUtils.scanPageRange(book.getAbsolutePath());
        assertEquals(1, range.getFmNum());
        assertEquals(1, range.getFmStart());
        assertEquals(12, range.getPageNum());
        assertEquals(1, range.getPageStart());
        assertEquals(12, range.getPageEnd());
        assertEquals(1, range.getHjNum());
        assertEquals(14, range.getAllNum());
        assertEquals(1, range.getNumBeforePage());
    }
}

/*
 * Removes the books marked as checked on a background thread: it stops their downloads, deletes
 * their files and clears their saved reading-position prefs. It then hands the shortened list to a
 * listener on the main thread. setOnDeleteListener must be called before deleteBooks, because the
 * listener is used without a null check.
 */
package app.presenter.impl;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.media.xinhua.model.entity.BookInfo;

import app.secure.util.FileUtils;
import app.secure.util.PrefsHelper;
import app.service.DownloadManager;

import java.io.File;
import java.util.List;

/**
 * deleter implementation for delete books
 */

public class BookDeleter {

    /**
     * Called once on the main looper after the deletion loop ends.
     */
    private OnDeleteListener listener;
    /**
     * The caller's own list; deleteBooks removes entries from it directly instead of working on a
     * copy.
     */
    private List<BookInfo> books;
    private Context context;

    public BookDeleter(Context context, List<BookInfo> books) {
        this.context = context;
        this.books = books;
    }


    /**
     * Returns this so the setter can be chained, as in new
     * BookDeleter(...).setOnDeleteListener(...).deleteBooks().
     */
    public BookDeleter setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
        return this;
    }

    public void deleteBooks() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Goes by index because entries are removed while the loop runs.
                for (int i = 0; i < books.size(); i++) {
                    if (books.get(i).isChecked()) {
                        DownloadManager.getInstance(context).cancel(books.get(i));
                        FileUtils.deleteRecursively(new File(books.get(i).getResourcePath()));
                        // The whole shared external Downloads directory is emptied, and this
                        // happens again for each checked book.
                        FileUtils.clearDirectory(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
                        // These three prefs keys are the book id with a suffix, so each book's
                        // page and catalogue indexes are cleared separately.
                        PrefsHelper.remove(context,books.get(i).getId()+"page");
                        PrefsHelper.remove(context,books.get(i).getId()+"stairIndex");
                        PrefsHelper.remove(context,books.get(i).getId()+"secondaryIndex");
                        books.remove(i);

                        // Stepping the index back keeps the entry that shifted into slot i from
                        // being skipped. For example, with [A✓, B✓], A is removed at i=0, i
                        // becomes -1 and then 0 again, so B, now at index 0, is also removed.
                        i--;
                    }
                }
                // The listener is posted to the main looper so that it can update the UI.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDeleted(books);
                    }
                });
            }
        }.start();
    }

    public interface OnDeleteListener {
        void onDeleted(List<BookInfo> books);
    }

}

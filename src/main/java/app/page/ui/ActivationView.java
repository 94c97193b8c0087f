package app.page.ui;

import com.media.xinhua.model.entity.BookInfo;

import java.util.List;

/**
 * Callbacks from book list cells to the hosting screen. BookViewHolder and BookAdapter cast it to
 * BookListFragment, so any other implementation throws ClassCastException.
 */
public interface ActivationView {

    void showLoading(String str);

    void hideLoading();

    void showToast(String msg);

    void onRefreshRequested();

    void onAddBookClicked();

    void onBookAdded(BookInfo book);

    void onEditStarted();

    void onEditEnded();

    void onSelectionChanged();

    void onBooksLoaded(List<BookInfo> bookList);

    void onBookOpened(BookInfo book);

    void onBookDownloadRequested(BookInfo book);

    void onBookUpdated(BookInfo book);
}

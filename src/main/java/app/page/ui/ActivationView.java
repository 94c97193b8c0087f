/*
 * Callbacks through which BookAdapter and BookViewHolder drive the book list screen: loading
 * indicators, toasts, code and book dialogs, list contents and selection state.
 */
package app.page.ui;

import com.media.xinhua.model.entity.BookInfo;

import java.util.List;

public interface ActivationView {

    void showLoading(String msg);

    void hideLoading();

    void showToast(String msg);

    void showInputCodeDialog();

    void dismissInputCodeDialog();

    void showBookInfoDialog(BookInfo book);

    void addBook(BookInfo book);

    void showEmpty();

    void setBookList(List<BookInfo> bookList);

    void refreshList();

    void updateSelectAll();

    void updateSelectedIndex(BookInfo book);

    void onBookAdded(BookInfo book);
}

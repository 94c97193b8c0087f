package app.service;

import com.media.xinhua.model.entity.BookInfo;

import java.util.List;

/**
 * The shelf's actions, done by ActivationPresenter. countBooks is the only one that returns a value.
 */
public interface BookListener {

    void loadBooks();

    void deleteCheckedBooks(List<BookInfo> bookInfo);

    void saveBooks(List<BookInfo> bookInfo);

    void saveActivationRecord(BookInfo bookInfo);

    void activateBook(BookInfo bookInfo);

    int countBooks(List<BookInfo> bookInfo);

    void lookUpCode(String code);
}

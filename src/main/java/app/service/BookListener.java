package app.service;

import com.media.xinhua.model.entity.BookInfo;

import java.util.List;

/**
 * Book list events. countBooks is the only callback that returns a value.
 */
public interface BookListener {

    void onStart();

    void onBooksLoaded(List<BookInfo> bookInfo);

    void onBooksAdded(List<BookInfo> bookInfo);

    void onBookUpdated(BookInfo bookInfo);

    void onBookRemoved(BookInfo bookInfo);

    int countBooks(List<BookInfo> bookInfo);

    void onError(String error);
}

package app.service;

import com.media.xinhua.model.entity.BookInfo;

import java.util.List;

/**
 * 书籍列表加载回调接口
 */
public interface BookListCallback {

    /**
     * 没有保存的书籍列表
     */
    void onEmpty();

    /**
     * 加载数据结束
     */
    void onBooksLoaded(List<BookInfo> bookList);

}

/*
 * Drives the book-list screen: it turns an activation code typed by the user into a book shown in
 * a dialog, adds confirmed books to the list, loads and saves the stored list, deletes checked
 * books and keeps a record of each activation. Every network or storage call goes through the
 * ActivationApi model, and results come back through callbacks that end by calling ActivationView.
 * The view passed in is cast to BookListFragment whenever a Context is needed, so it must be that
 * fragment. The usual order is lookUpCode, which shows the book dialog, then activateBook, then
 * saveBooks or saveActivationRecord.
 */
package app.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.xinhua.R;
import com.media.xinhua.app.AnalyticsHelper;
import com.media.xinhua.model.entity.BookInfo;
import com.media.xinhua.model.entity.BookInfoBS;
import com.media.xinhua.model.entity.Catalogue;

import app.activation.ActivationApi;
import app.activation.ActivationRecord;
import app.activation.remote.ActivationApiImpl;
import app.http.RequestCallback;
import app.fragment.BookListFragment;
import app.page.ui.ActivationView;
import app.secure.util.FileUtils;
import app.secure.util.StringUtils;
import app.service.BookListCallback;
import app.service.BookListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Presenter for the book list; it keeps no list state of its own, since lists are always handed in
 * by the caller or returned by the model.
 */
public class ActivationPresenter implements BookListener {

    /**
     * Target of all UI updates, and also the source of the Context through its BookListFragment
     * cast.
     */
    private ActivationView view;
    /**
     * Always an ActivationApiImpl, created in the constructor; every remote and local book
     * operation goes through it.
     */
    private ActivationApi model;


    public ActivationPresenter(ActivationView view) {
        this.view = view;
        this.model = new ActivationApiImpl();
    }

    /**
     * A book is usable only if every resource entry has a non-blank location, and there is at
     * least one entry; a null book, a null list or an empty list all give false.
     */
    private boolean isBookAvailable(BookInfo bookInfo) {
        if (bookInfo != null) {
            // Type 0 books are checked by their modulars' resUrl, and every other type by its
            // attachments' sourceFilePath. For example, three modulars with one blank resUrl give
            // count 1, so the result is false.
            if (bookInfo.getType() == 0) {
                if (bookInfo.getModulars() != null && bookInfo.getModulars().size() > 0) {
                    int count = 0;
                    for (int j = 0; j < bookInfo.getModulars().size(); j++) {
                        if (StringUtils.isBlank(bookInfo.getModulars().get(j).getResUrl())) {
                            count++;
                        }
                    }
                    if (count == 0) { //有本书
                        return true;
                    }
                }
            } else {
                if (bookInfo.getBookAttachements() != null && bookInfo.getBookAttachements().size() > 0) {
                    int count = 0;
                    for (int j = 0; j < bookInfo.getBookAttachements().size(); j++) {
                        if (StringUtils.isBlank(bookInfo.getBookAttachements().get(j).getSourceFilePath())) {
                            count++;
                        }
                    }
                    if (count == 0) { //有本书
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds a two-level tree from a flat list: level-1 entries become the roots and level-2
     * entries are attached under the root whose catalogID equals their parentID. Entries at any
     * other level, and level-2 entries with no matching parent, are dropped. For example, A(level
     * 1, id "1"), B(level 2, parent "1") and C(level 3) give [A], with A's subCatalogs set to [B].
     */
    private List<Catalogue> buildCatalogTree(List<Catalogue> catalogues) {
        if (catalogues == null || catalogues.size() == 0) {
            return new ArrayList<Catalogue>();
        }
        List<Catalogue> oneCatalogue = new ArrayList<>();
        List<Catalogue> twoCatalogue = new ArrayList<>();
        for (Catalogue catalogue : catalogues) {
            if (catalogue.getCatalogLevel() == 1) {
                oneCatalogue.add(catalogue);
            } else if (catalogue.getCatalogLevel() == 2) {
                twoCatalogue.add(catalogue);
            }

        }
        // The given Catalogue objects are changed in place: children are appended to any
        // subCatalogs list that already exists, so running this twice on the same objects adds
        // each child twice.
        for (int i = 0; i < oneCatalogue.size(); i++) {
            for (int j = 0; j < twoCatalogue.size(); j++) {
                if (oneCatalogue.get(i).getCatalogID().equals(twoCatalogue.get(j).getParentID())) {
                    if (oneCatalogue.get(i).getSubCatalogs() == null) {
                        oneCatalogue.get(i).setSubCatalogs(new ArrayList<Catalogue>());
                    }
                    oneCatalogue.get(i).getSubCatalogs().add(twoCatalogue.get(j));
                }
            }
        }

        return oneCatalogue;
    }


    /**
     * For type 0 books the server is asked again by code, so that the device-activation fields are
     * current before the resource check; all other types are added at once without a request.
     */
    @Override
    public void activateBook(final BookInfo info) {
        if (info.getType() == 0) {// diandu ask server for data
            view.showLoading("请稍候...");
            //request for course
            model.fetchCourseByCode(((BookListFragment) view).getContext(), info.getCode(), new RequestCallback() {
                @Override
                public void onFailure(String error) {
                    view.hideLoading();
                    view.showToast(error);
                }

                @Override
                public void onSuccess(String response) {
                    view.hideLoading();
                    try {
                        // Only the four device and period fields are copied from the response; the
                        // book's resources stay as they were, and isBookAvailable is checked
                        // against them after the copy.
                        BookInfoBS course = new Gson().fromJson(response, new TypeToken<BookInfoBS>() {
                        }.getType());
                        info.setDeviceActivateDate(course.getDeviceActivateDate());
                        info.setTotalDeviceCount(course.getTotalDeviceCount());
                        info.setDeviceCount(course.getDeviceCount());
                        info.setMonths(course.getMonths());
                        if (isBookAvailable(info)) {
                            AnalyticsHelper.recordEvent(((BookListFragment) view).getContext(), "active_diandu_success");
                            view.addBook(info);
                        } else {
                            view.showToast("课本资源不存在");
                        }

                    } catch (Exception e) {
                        // A parse failure, or any exception thrown by addBook, ends here, so the
                        // book is not added and only the toast is shown.
                        view.showToast("请求数据失败");
                        e.printStackTrace();
                    }
                }
            });
        } else {
            AnalyticsHelper.recordEvent(((BookListFragment) view).getContext(), "active_suishenting_success");
            view.addBook(info);
        }
    }


    /**
     * Sends a code down one of two lookup paths according to its length. Spaces are removed first,
     * and a length of exactly 8 goes to fetchBook with any hyphens kept. Only the other path
     * strips hyphens and then needs at least 9 characters. For example, "ABCD EFGH" becomes
     * "ABCDEFGH" and goes to fetchBook, while "12-34-5678" has length 10, becomes "12345678" once
     * the hyphens are removed, and is then rejected as too short.
     */
    @Override
    public void lookUpCode(String code) {
        if (TextUtils.isEmpty(code)) {
            view.showToast("请输入正确的激活码！");
            return;
        }
        String cleanCode = code.replaceAll(" +", "");
        if (cleanCode.length() == 8) {
            fetchBook(cleanCode);
        } else {
            cleanCode = cleanCode.replaceAll("-", "");
            if (cleanCode.length() >= 9) {
                fetchBookWithCatalogs(cleanCode);
            } else {
                view.showToast("请输入正确的激活码！");
            }
        }
    }

    /**
     * Counts the books in the list while skipping entries whose id is "-1", so a list holding only
     * such entries counts as 0; a null list throws.
     */
    @Override
    public int countBooks(List<BookInfo> books) {
        int count = 0;
        for (BookInfo info : books) {
            if (!"-1".equals(info.getId())) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void saveBooks(List<BookInfo> bookList) {
        model.saveBookList(((BookListFragment) view).getContext(), bookList);
    }

    /**
     * Fetches a course with its catalogue by code. It writes the catalogue tree as JSON to
     * <filesDir>/<bookID>/catalogue.json, then builds a BookInfo from the response and shows it.
     * The file is written before the dialog changes, so a write failure leaves the input dialog
     * open and shows the error toast.
     */
    private void fetchBookWithCatalogs(final String code) {
        view.showLoading("加载书本中...");
        model.fetchCourseInfoByCode(((BookListFragment) view).getContext(), code, new RequestCallback() {
            @Override
            public void onFailure(String error) {
                view.hideLoading();
                view.showToast(error);
            }

            @Override
            public void onSuccess(String response) {
                view.hideLoading();
                try {
                    BookInfoBS bookInfoBS = new Gson().fromJson(response, new TypeToken<BookInfoBS>() {
                    }.getType());
                    // A null or empty catalogue list still writes a file, holding an empty JSON
                    // array.
                    List<Catalogue> rootCatalog = bookInfoBS.getCatalogs();
                    List<Catalogue> catalogues = buildCatalogTree(rootCatalog);
                    FileUtils.writeTextFile(new Gson().toJson(catalogues), ((BookListFragment) view).getContext().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + bookInfoBS.getBookID() + File.separator, "catalogue.json");
                    BookInfo info = new BookInfo();
                    info.copyBookInfoBS(bookInfoBS);
                    info.setCode(code);
                    // The input dialog is closed only after parsing succeeds, so a failed lookup
                    // leaves it open and the user can correct the code.
                    view.dismissInputCodeDialog();
                    view.showBookInfoDialog(info);
                } catch (Exception e) {
                    view.showToast("提取课程失败！");
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Eight-character lookup: the response is parsed straight into a BookInfo, with no catalogue
     * file. The code is set on that BookInfo so that activateBook and saveActivationRecord can use
     * it later.
     */
    private void fetchBook(final String code) {
        view.showLoading("加载书本中...");
        model.fetchBookInfo(code, new RequestCallback() {
            @Override
            public void onFailure(String error) {
                view.hideLoading();
                // The error string "103" alone is replaced by a localized resource message; any
                // other error text is shown unchanged.
                if ("103".equals(error)) {
                    view.showToast(((BookListFragment) view).getContext().getString(R.string.tips_xinhua_unavailable));
                } else {
                    view.showToast(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                view.hideLoading();
                try {
                    BookInfo bookInfo = new Gson().fromJson(response, new TypeToken<BookInfo>() {
                    }.getType());
                    bookInfo.setCode(code);
                    view.dismissInputCodeDialog();
                    view.showBookInfoDialog(bookInfo);
                } catch (Exception e) {
                    view.showToast("提取课程失败！");
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * The list is shown as empty either when the model reports onEmpty or when it returns a null
     * or empty list.
     */
    @Override
    public void loadBooks() {
        view.showLoading("加载书本中...");
        model.loadBookList(((BookListFragment) view).getContext(), new BookListCallback() {
            @Override
            public void onEmpty() {
                view.hideLoading();
                view.showEmpty();
            }

            @Override
            public void onBooksLoaded(List<BookInfo> bookList) {
                view.hideLoading();
                if (bookList != null && bookList.size() > 0) {
                    view.setBookList(bookList);
                } else {
                    view.showEmpty();
                }
            }
        });
    }

    /**
     * Deletion runs in BookDeleter on a background thread, which removes the checked entries from
     * bookList itself. The same list instance then comes back on the main thread, where it is
     * saved, shown as empty or refreshed, and edit mode is left.
     */
    @Override
    public void deleteCheckedBooks(final List<BookInfo> bookList) {
        view.showLoading("正在清除课程...");
        final Context context = ((BookListFragment) view).getContext();
        final BookDeleter deleter = new BookDeleter(context, bookList);
        deleter.setOnDeleteListener(new BookDeleter.OnDeleteListener() {
            @Override
            public void onDeleted(List<BookInfo> books) {
                //save
                model.saveBookList(context, books);
                // countBooks is used here, not size(), so a list that still holds "-1" entries
                // counts as empty.
                if (countBooks(books) == 0) {
                    view.showEmpty();
                } else {
                    view.refreshList();
                }
                ((BookListFragment) view).setEditMode(false);
                // Loading is hidden last, after the save and the view update, so the spinner
                // covers the whole delete.
                view.hideLoading();
            }
        });
        deleter.deleteBooks();
    }

    /**
     * Builds an ActivationRecord from the book and stores it through the model. Type 1 books are
     * stamped with the current local time, as "yyyy-MM-dd HH:mm". All other types take the
     * server's device activation date, and their name becomes name, a space, then grade and term
     * with nothing between them.
     */
    @Override
    public void saveActivationRecord(BookInfo info) {
        ActivationRecord record = new ActivationRecord();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = format.format(new Date());
        record.actType = info.getType();
        record.code = info.getCode();
        record.hasDec = info.getDeviceCount();
        record.allowDec = info.getTotalDeviceCount();
        if (info.getType() == 1) {
            record.actDate = date;
            record.bookName = info.getName();
        } else {
            record.actDate = info.getDeviceActivateDate();
            record.bookName = info.getName() + " " + info.getGrade() + info.getTerm();
        }
        model.saveActiveRecord(((BookListFragment) view).getContext(), record);
    }
}

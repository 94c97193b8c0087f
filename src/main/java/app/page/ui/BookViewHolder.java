/*
 * One cell of the book grid. It shows either the add placeholder (id "-1") or a book with its
 * cover, labels, type mark and download overlay, and turns taps into download, pause, selection or
 * open actions. bind stores the book and edit mode and redraws the cell. refreshDownloadState maps
 * the download state to the overlay and also moves finished downloads on, unpacking them where
 * needed. Before opening a type 0 book, the cell may ask the server, at most once a day, for a
 * newer forced resource; if one exists, it replaces the old files and downloads again instead of
 * opening. The listener is cast to BookListFragment for its context and for saving the list.
 */
package app.page.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.king.percent.support.PercentRelativeLayout;
import com.media.xinhua.R;
import com.media.xinhua.model.entity.BookInfo;
import com.media.xinhua.model.entity.DianduPageRange;
import com.media.xinhua.model.entity.EncryptInfo;
import com.media.xinhua.model.entity.Modular;
import com.media.xinhua.model.entity.ReadingEventMsg;
import com.media.xinhua.ui.activity.DianDuActivity;

import app.fragment.BookListFragment;
import app.presenter.impl.ApiClient;
import app.http.PostRequest;
import app.http.RequestCallback;
import app.secure.util.FileUtils;
import app.secure.util.KeyHolder;
import app.secure.util.Navigator;
import app.secure.util.PrefsHelper;
import app.secure.util.StringUtils;
import app.secure.util.ToastUtils;
import app.service.DownloadManager;
import app.service.ErrorLogSender;
import app.service.ModularUnzipper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BookViewHolder extends RecyclerView.ViewHolder {
    private final String tag = "BookViewHolder";

    private Context context;

    private PercentRelativeLayout bookLayout;
    private SimpleDraweeView coverView;
    private View matteView;
    private CircleProgressBar progressBar;
    private ImageView pauseView;
    private ImageButton checkButton;
    private TextView addBookText;
    private PercentRelativeLayout addLayout;
    private ImageView resourceIcon;
    private TextView editionText;
    private TextView gradeText;
    private BookInfo book;
    /**
     * In edit mode, taps toggle the book's checked flag instead of downloading or opening it.
     */
    private boolean editMode = false;
    private View rootView;

    private ActivationView listener;

    public BookViewHolder(final View rootView, ActivationView listener) {
        super(rootView);

        this.rootView = rootView;
        // The listener must be a BookListFragment; otherwise this cast throws ClassCastException.
        context = ((BookListFragment) listener).getContext();
        this.listener = listener;

        bookLayout = rootView.findViewById(R.id.prl_book_layout);
        coverView = rootView.findViewById(R.id.sdv_book_cover);
        matteView = rootView.findViewById(R.id.v_matte);
        progressBar = rootView.findViewById(R.id.pb_progress);
        // The bar is determinate, so the values passed to setProgress are drawn as a filled
        // fraction.
        progressBar.setIndeterminate(false);
        pauseView = rootView.findViewById(R.id.iv_pause);
        checkButton = rootView.findViewById(R.id.ib_check);
        resourceIcon = rootView.findViewById(R.id.iv_resource);
        editionText = rootView.findViewById(R.id.tv_edition);
        gradeText = rootView.findViewById(R.id.tv_grade);

        addLayout = rootView.findViewById(R.id.i_add_layout);
        addBookText = rootView.findViewById(R.id.tv_add_book_center);
        // The centred add text stays hidden for every cell; the placeholder is shown through
        // addLayout instead.
        addBookText.setVisibility(View.GONE);
        // Listeners are attached once per holder and read the current book field at click time, so
        // they follow each rebinding.
        bindClickListeners();
    }

    /**
     * The adapter calls this on each bind. The holder keeps no other per-position state, so
     * everything visible must be set again in bindData.
     */
    public void bind(BookInfo book, boolean editMode) {
        this.book = book;
        this.editMode = editMode;

        bindData();
    }

    /**
     * Only type 0 books check for updates, and only when a day has passed since the check time
     * stored in preferences. Error, timeout, empty-data and parse-failure paths open the book. A
     * null reply only hides the indicator. A newer forced version clears the files and starts a
     * download instead of opening.
     */
    private void checkUpdateAndOpen() {
        // 如果是点读，则校验更新
        if (book.getType() == 0) {
            // With no stored time, the default is one day ago. The second currentTimeMillis call
            // is no earlier than the first, so days comes out at 1.0 or more and the first check
            // always runs.
            long lastTime = PrefsHelper.getLong(context, "LastTimeGetResourceUpdate", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
            // Example: a last check 36 hours ago gives 1.5 days and triggers a request; 12 hours
            // ago gives 0.5 and opens directly.
            float days = (float) (System.currentTimeMillis() - lastTime) / DateUtils.DAY_IN_MILLIS;
            if (days < 1) {
                openBook();
            } else {
                // The timestamp is stored before the request, so even a failed or timed-out check
                // waits another day before the next one.
                PrefsHelper.putLong(context, "LastTimeGetResourceUpdate", System.currentTimeMillis());
                // 获取最新资源
                listener.showLoading("正在获取资源更新...");
                new ApiClient().sendModularRequest("GetResourceByModularID", book, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(JsonObject jsonObject, final KeyHolder keyHolder) {
                        PostRequest request = new PostRequest("https://service.example/dc/active", jsonObject);
                        request.setTimeout(2000);
                        request.setCallback(new RequestCallback() {
                            @Override
                            public void onSuccess(String data) {
                                listener.hideLoading();
                                // A null reply hides the loading indicator but neither opens the
                                // book nor starts a download.
                                if (data != null) {
                                    try {
                                        JSONObject object = new JSONObject(data);
                                        // getString throws when the reply has no "Data" key; the
                                        // catch below turns that into opening the book.
                                        String encryptDataJson = object.getString("Data");
                                        if (!StringUtils.isBlank(encryptDataJson)) {
                                            Type jsonType = new TypeToken<EncryptInfo>() {
                                            }.getType();
                                            Gson gson = new Gson();
                                            EncryptInfo encryptData = gson.fromJson(encryptDataJson, jsonType);
                                            // 解密返回的数据
                                            String decryptJson = keyHolder.decryptInfo(encryptData, keyHolder.getPrivateKey());
                                            // Backslashes are stripped and the first and last
                                            // characters dropped, turning a quoted, escaped JSON
                                            // string into the raw object. For example, "{\"a\":1}"
                                            // with its outer quotes becomes {"a":1}.
                                            decryptJson = decryptJson.replace("\\", "");
                                            decryptJson = decryptJson.substring(1, decryptJson.length() - 1);

                                            jsonType = new TypeToken<Modular>() {
                                            }.getType();
                                            Modular modular = gson.fromJson(decryptJson, jsonType);
                                            // Only the first modular is compared and updated, so
                                            // the book must have at least one.
                                            Modular bookModular = book.getModulars().get(0);
                                            // 如果版本更高并且是强制更新，则更新资源文件
                                            if (StringUtils.isGreaterNumber(modular.getResVersion(), bookModular.getResVersion())
                                                    && modular.getIsForce() == 1) {
                                                // 先更新key等资源属性
                                                book.getModulars().get(0).setResKey(modular.getResKey());
                                                book.getModulars().get(0).setResMD5(modular.getResMD5());
                                                book.getModulars().get(0).setResUrl(modular.getResUrl());
                                                // The new version is written into the book before
                                                // the old files are removed, so the following
                                                // download uses the new key, MD5, url and version.
                                                book.getModulars().get(0).setResVersion(modular.getResVersion());
                                                // 删除老版本资源文件
                                                clearOldResources(new Handler.Callback() {
                                                    @Override
                                                    public boolean handleMessage(Message message) {
                                                        listener.hideLoading();
                                                        // 删除完后调用下载，更新资源
                                                        ToastUtils.showLongToast(context, "资源正在更新中，请等待");
                                                        // Progress and state are reset to 0, so the cell and
                                                        // the download manager both see a book that has not
                                                        // started.
                                                        book.setProgress(0);
                                                        book.setDownloadSate(0);
                                                        DownloadManager.getInstance(context).download(book);
                                                        return false;
                                                    }
                                                });
                                            } else {
                                                openBook();
                                            }
                                        } else {
                                            // 没有返回数据时直接打开书
                                            openBook();
                                        }
                                    } catch (Exception e) {
                                        openBook();
                                        // 解析失败时打开书
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                listener.hideLoading();
                                // 获取最新资源失败或者超时时，也直接打开书
                                openBook();
                            }
                        });
                        request.execute();
                    }

                    @Override
                    public void onError(String error) {
                        listener.hideLoading();
                        // 获取最新资源失败时也直接打开书
                        openBook();
                    }
                });
            }
        } else {
            openBook();
        }
    }

    /**
     * Records the book as selected first. A type 1 book opens in the listen-and-play screen. Any
     * other type scans its local resource folder for the page range and passes it, with the book,
     * to the reading activity as a sticky event, which EventBus keeps for subscribers that
     * register after the post.
     */
    private void openBook() {
        listener.updateSelectedIndex(book);
        if (book.getType() == 1) {
            Navigator.openListenAndPlay(context, book);
        } else {
            // The first modular's local path is used, so the book must have at least one modular.
            DianduPageRange range = FileUtils.scanPageRange(book.getModulars().get(0).getLocalResPath());
            ReadingEventMsg eventMsg = new ReadingEventMsg();
            eventMsg.setRange(range);
            eventMsg.setBookInfo(book);
            // 将页码范围等信息以事件总线形式发给点读阅读页
            EventBus.getDefault().postSticky(eventMsg);
            Intent intent = new Intent(context, DianDuActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Visibility is set on both branches, because the holder is reused and may have shown the
     * other kind of entry before.
     */
    private void bindData() {
        if ("-1".equals(book.getId())) {//加号,添加下载item
            bookLayout.setVisibility(View.GONE);
            // 编辑模式中不显示添加按钮
            if (editMode) {
                addLayout.setVisibility(View.GONE);
            } else {
                addLayout.setVisibility(View.VISIBLE);
            }
        } else {
            bookLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            editionText.setText(book.getName());
            // 设置水印
            if (book.getType() == 1) {
                // Type 1 covers arrive as a path appended to a fixed host prefix; other types
                // carry a complete address.
                coverView.setImageURI(Uri.parse("http://files.example" + book.getPiclinks()));
                String[] grades = context.getResources().getStringArray(R.array.grade_array);
                if (!StringUtils.isBlank(book.getGrade())) {
                    // Grade is a 1-based number indexing grade_array: grade "3" picks element 2. A
                    // non-numeric or out-of-range grade throws.
                    gradeText.setText(grades[Integer.parseInt(book.getGrade()) - 1] + StringUtils.getVolumeName((book.getTerm())));
                }
                // 水印
                resourceIcon.setImageResource(R.drawable.img_suishenting);
            } else {
                coverView.setImageURI(Uri.parse(book.getPiclinks()));
                // Other types show grade and term exactly as given, joined with no separator.
                gradeText.setText(book.getGrade() + book.getTerm());
                // 水印
                resourceIcon.setImageResource(R.drawable.img_diandu);
            }
            // 编辑模式, 显示编辑按钮
            if (editMode) {
                checkButton.setVisibility(View.VISIBLE);
            } else {
                checkButton.setVisibility(View.GONE);
            }
            // The checked state is redrawn even outside edit mode, where the button is hidden, so
            // it is already correct when edit mode is turned on.
            checkButton.setSelected(book.isChecked());
            //设置遮罩
            refreshDownloadState();
        }
    }

    /**
     * All six tappable parts share onItemClick, so the action depends only on edit mode and
     * download state, not on which part was tapped.
     */
    private void bindClickListeners() {
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view);
            }
        });

        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view);
            }
        });

        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view);
            }
        });

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view);
            }
        });

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view);
            }
        });

        matteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view);
            }
        });

    }
    /**
     * Runs on bind, after taps, and from BookAdapter.onProgress. Besides drawing the overlay,
     * state 6 changes the book itself, saves the list and may start unpacking.
     */
    public void refreshDownloadState() {
        if (book == null) {
            return;
        }

        // The placeholder has no book overlay, so there is nothing to draw.
        if ("-1".equals(book.getId())) {//加号,添加下载item
            return;
        }

        // Any state without a case here, such as 5, leaves the overlay views as they were.
        switch (book.getDownloadSate()) {
            case 0:
                matteView.setVisibility(View.VISIBLE);
                pauseView.setVisibility(View.GONE);
                // INVISIBLE, unlike GONE, keeps the bar's space in the layout.
                progressBar.setVisibility(View.INVISIBLE);
                break;
            case 1:
                matteView.setVisibility(View.VISIBLE);
                pauseView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                // 显示下载进度
                matteView.setVisibility(View.VISIBLE);
                pauseView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgressTextColor(Color.WHITE);
                // Progress is scaled by 100 and truncated by the int cast: a value of 0.425 is
                // drawn as 42.
                progressBar.setProgress((int) (100*book.getProgress()));
                break;
            case 3:
                // 显示暂停图标
                matteView.setVisibility(View.VISIBLE);
                pauseView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // A transparent colour hides the percentage text behind the
                // pause icon.
                progressBar.setProgressTextColor(Color.TRANSPARENT);
                break;
            // State 6 means the download has finished. Type 1 needs no unpacking and goes straight
            // to 8; other types are unzipped first, once however often the cell is bound. The list
            // is saved after each change.
            case 6:
                if (book.getType() == 1) {
                    book.setDownloadSate(8);
                    DownloadManager.getInstance(context).notifyListeners(book);
                    ((BookListFragment) listener).saveBookList();
                } else if (!book.isUnzipping()) {
                    // The callbacks act on this book, even if the cell is bound to another by then.
                    final BookInfo unzipBook = book;
                    unzipBook.setUnzipping(true);
                    listener.showLoading("正在解压课程...");
                    // 文件下载完成后，调用解压缩
                    ModularUnzipper unzipper = new ModularUnzipper(book);
                    unzipper.setListener(new ModularUnzipper.UnzipListener() {
                        @Override
                        public void onUnzipped(BookInfo book) {
                            // This uses the book handed back by the unzipper. The loading
                            // indicator is not hidden here; the state 8 branch hides it when a
                            // cell showing the book refreshes.
                            book.setUnzipping(false);
                            book.setDownloadSate(8);
                            DownloadManager.getInstance(context).notifyListeners(book);
                            ((BookListFragment) listener).saveBookList();
                        }
                        @Override
                        public void onUnzipError(String msg) {
                            unzipBook.setUnzipping(false);
                            listener.hideLoading();
                            // 解压出错时删除资源目录并重置下载状态
                            FileUtils.deleteRecursively(new File(unzipBook.getResourcePath()));
                            unzipBook.setProgress(0);
                            unzipBook.setDownloadSate(0);
                            // With state 0 restored, the next tap on the cell starts a new
                            // download through onItemClick.
                            DownloadManager.getInstance(context).notifyListeners(unzipBook);
                            ((BookListFragment) listener).saveBookList();

                            listener.showToast(msg);
                            // The error report is sent with the argument "2", and its outcome is
                            // ignored.
                            ErrorLogSender.sendErrorLog(context, "2", new RequestCallback() {
                                @Override
                                public void onSuccess(String data) {

                                }

                                @Override
                                public void onFailure(String error) {

                                }
                            });
                        }
                    });
                    unzipper.execute();
                }
                break;
            case 8:
                // 下载完成，去掉遮罩
                listener.hideLoading();
                matteView.setVisibility(View.GONE);
                pauseView.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * BookAdapter.onProgress uses this getter and getRootView to find the cell showing a given
     * book instance and post a refresh to it.
     */
    public BookInfo getBook() {
        return book;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * In edit mode, any tap toggles the checked flag and lets the listener recount the selection.
     * Otherwise, the placeholder opens the code dialog, and a book acts according to its download
     * state.
     */
    private void onItemClick(View view) {
        if (book == null) return;

        if (editMode) {
            if (!book.isChecked()) {
                book.setChecked(true);
                checkButton.setSelected(true);
            } else {
                book.setChecked(false);
                checkButton.setSelected(false);
            }
            // 通知选中状态变化
            listener.updateSelectAll();
        } else {
            if ("-1".equals(book.getId())) {//加号,添加下载item
                listener.showInputCodeDialog();
                return;
            }

            switch (book.getDownloadSate()) {
                case 0://点击就开始下载
                case 3:
                    DownloadManager.getInstance(context).download(book);//继续下载
                    break;
                case 5:
                    DownloadManager.getInstance(context).download(book);//开始下载
                    break;
                case 2:
                    // A running download is cancelled and shown as paused (3) at once, without
                    // waiting for the manager; the next tap resumes it through the 0/3 case.
                    DownloadManager.getInstance(context).cancel(book);
                    book.setDownloadSate(3);
                    refreshDownloadState();
                    break;
                case 8:// 点击打开重度阅读
                    checkUpdateAndOpen();
                    break;
                case 1:
                    // State 1 falls back to paused when some progress exists, for example 0.3, and
                    // to not started at 0, so a later tap downloads again either way.
                    DownloadManager.getInstance(context).cancel(book);// 先取消原下载操作
                    // 当前进度大于0，认为是下载过程中出错，状态更改为暂停
                    if (book.getProgress() > 0) {
                        book.setDownloadSate(3);
                    } else {
                        // 下载出错, 取消下载并刷新状态为未开始
                        book.setDownloadSate(0);
                    }
                    refreshDownloadState();
                    break;
            }
        }
    }

    /**
     * On an io thread, deletes the first modular's local files, the image caches and the contents
     * of the app's external Downloads directory, then calls callback on the main thread. onError
     * and onComplete both call it, so the caller continues even if deletion failed.
     */
    private void clearOldResources(final Handler.Callback callback) {
        listener.showLoading("正在清除旧资源...");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    // A book without modulars skips its own folder but still has the shared caches
                    // and downloads cleared.
                    if (book.getModulars() != null && book.getModulars().size() > 0) {
                        FileUtils.deleteRecursively(new File(book.getModulars().get(0).getLocalResPath()));
                    }
                    FileUtils.clearImageCaches();
                    FileUtils.clearDirectory(context.getExternalFilesDir(Environment
                            .DIRECTORY_DOWNLOADS));
                    // Nothing is emitted through onNext; completion alone marks the end.
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<String>() {
            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    // The Message is empty, and the caller treats the call only as a signal.
                    callback.handleMessage(new Message());
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.handleMessage(new Message());
                }
            }
        });
    }
}

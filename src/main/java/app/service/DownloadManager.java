/*
 * Downloads a book's files one after another with FileDownloader into a per-book directory under
 * the app cache. Progress, a state code and the live task are stored on the BookInfo itself, and
 * each change is pushed to the registered DownloadListeners. download picks the path by book type:
 * type 1 fetches attachments and checks each one against its MD5, and any other type fetches
 * modulars. Each completed file advances getDownloadedNum and calls download again, until the
 * counter wraps to 0 with progress 1. cancel pauses the current task, and a later download call
 * resumes it.
 */
package app.service;

import android.content.Context;

import com.media.xinhua.app.AppCacheDir;
import com.media.xinhua.model.entity.BookInfo;

import app.http.RequestCallback;
import app.secure.util.FileUtils;
import app.secure.util.ToastUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    private static DownloadManager instance;
    private Context context;
    /**
     * Every method that touches the list synchronizes on the list itself.
     */
    private final List<DownloadListener> listeners = new ArrayList<>();

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Downloads the modular at getDownloadedNum. If a stored task exists and is not running (a
     * paused one), that task is restarted instead. Otherwise a new task is built, and its
     * completion handler drops the finished task, advances the counter and calls download again.
     */
    private void downloadModular(final BookInfo bookInfo) {
        if (bookInfo.getDownloadTask() != null && !bookInfo.getDownloadTask().isRunning()) {
            bookInfo.getDownloadTask().reuse();
            bookInfo.getDownloadTask().start();
        } else {
            long space = FileUtils.getAvailableStorageBytes() / 2;

            // State 2 is announced before the directory is prepared, so listeners see it even if
            // the method then returns because the module list is missing or empty.
            bookInfo.setDownloadSate(2);
            notifyListeners(bookInfo);

            String cacheDir = AppCacheDir.getDirPath(context);
            // The book id is appended with no separator in between, so the directory is whatever
            // getDirPath returns followed directly by the id.
            final String resourcePath = cacheDir + bookInfo.getId();
            FileUtils.makeDirs(resourcePath);
            bookInfo.setResourcePath(resourcePath);
            //尚未下载过任何内容时，清空资源目录
            if (bookInfo.getDownloadedNum() == 0 && bookInfo.getProgress() == 0) {
                File file = new File(resourcePath);
                FileUtils.deleteRecursively(file);
            }

            if (bookInfo.getModulars() == null) {
                return;
            }

            if (bookInfo.getModulars().size() <= 0) {
                return;
            }
            // getDownloadedNum must be a valid index into the module list; it is reset to 0 when
            // the last module completes.
            String url = bookInfo.getModulars().get(bookInfo.getDownloadedNum()).getResUrl();
            // The local file name is the last path segment of the URL before encoding; for
            // example, a/b/c.zip gives c.zip.
            final String[] split = url.split("/");
            try {
                url = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/");
                final String localPath = resourcePath + File.separator + split[split.length - 1];

                // ModularUnzipper later reads this path to verify and extract the zip.
                bookInfo.getModulars().get(bookInfo.getDownloadedNum()).setLocalZipPath(localPath);
                BaseDownloadTask downloadTask = FileDownloader.getImpl().create(url);
                downloadTask.setPath(localPath);
                downloadTask.setAutoRetryTimes(3);
                downloadTask.setListener(new FileDownloadListener() {
                    @Override
                    protected void paused(BaseDownloadTask download, int soFarBytes, int totalBytes) {
                        // Pause and error both set state 3, so listeners cannot tell them apart
                        // from the state alone.
                        bookInfo.setDownloadSate(3);
                        notifyListeners(bookInfo);
                    }

                    @Override
                    protected void pending(BaseDownloadTask download, int soFarBytes, int totalBytes) {
                        bookInfo.setDownloadSate(1);
                        notifyListeners(bookInfo);
                    }

                    @Override
                    protected void progress(BaseDownloadTask download, int soFarBytes, int totalBytes) {
                        // Overall progress is the finished modules plus the fraction of the
                        // current one, all divided by the module count. Example: with 4 modules, 1
                        // done and 50 of 100 bytes loaded, progress is 1/4 + 0.5/4 = 0.375.
                        float currentProgress = (float) bookInfo.getDownloadedNum() / bookInfo.getModulars().size() + (float) soFarBytes / totalBytes / bookInfo.getModulars().size();
                        bookInfo.setProgress(currentProgress);
                        bookInfo.setDownloadSate(2);
                        notifyListeners(bookInfo);
                    }

                    @Override
                    protected void error(BaseDownloadTask download, Throwable throwable) {
                        bookInfo.setDownloadSate(3);
                        notifyListeners(bookInfo);

                        // The failure is also sent as error log type "1", and the outcome of that
                        // send is ignored.
                        ErrorLogSender.sendErrorLog(context, "1", new RequestCallback() {
                            @Override
                            public void onSuccess(String s) {

                            }

                            @Override
                            public void onFailure(String s) {
                            }
                        });
                    }

                    @Override
                    protected void completed(BaseDownloadTask download) {
                        // Clearing the task makes the next download call take the new-task branch
                        // instead of restarting this finished one.
                        bookInfo.setDownloadTask(null);
                        bookInfo.setDownloadedNum(bookInfo.getDownloadedNum() + 1);
                        // After the last module the counter wraps to 0, progress becomes 1, state
                        // 6 is set and the chain stops.
                        if (bookInfo.getDownloadedNum() >= bookInfo.getModulars().size()) {
                            bookInfo.setDownloadedNum(0);
                            bookInfo.setProgress(1f);
                            bookInfo.setDownloadSate(6);
                            notifyListeners(bookInfo);
                            return;
                        }

                        bookInfo.setProgress((float) bookInfo.getDownloadedNum() / bookInfo.getModulars().size());
                        notifyListeners(bookInfo);

                        // Starts the next module; this repeated call through download is what
                        // walks the whole list.
                        DownloadManager.this.download(bookInfo);
                    }

                    @Override
                    protected void warn(BaseDownloadTask download) {
                        // nothing to do
                    }
                });

                downloadTask.start();
                // The task is stored after start, so cancel and the resume branch can reach it.
                bookInfo.setDownloadTask(downloadTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same flow as downloadModular, but for attachments. The URL is a fixed host
     * prefix plus the attachment's source path, encoded the same way, and an MD5 check must pass
     * before the counter advances.
     */
    private void downloadAttachment(final BookInfo bookInfo) {
        if (bookInfo.getDownloadTask() != null && !bookInfo.getDownloadTask().isRunning()) {
            bookInfo.getDownloadTask().reuse();
            bookInfo.getDownloadTask().start();
        } else {
            long space = FileUtils.getAvailableStorageBytes() / 2;

            bookInfo.setDownloadSate(2);
            notifyListeners(bookInfo);

            String cacheDir = AppCacheDir.getDirPath(context);
            final String resourcePath = cacheDir + bookInfo.getId();
            FileUtils.makeDirs(resourcePath);
            bookInfo.setResourcePath(resourcePath);

            String sourceFilePath = bookInfo.getBookAttachements().get(bookInfo.getDownloadedNum()).getSourceFilePath();
            final String[] split = sourceFilePath.split("/");
            try {
                String url = "https://files.example" + sourceFilePath;
                url = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20").replaceAll("%3A", ":").replaceAll("%2F", "/");
                final String localPath = resourcePath + File.separator + split[split.length - 1];
                bookInfo.getBookAttachements().get(bookInfo.getDownloadedNum()).setLocalPath(localPath);
                BaseDownloadTask downloadTask = FileDownloader.getImpl().create(url);
                downloadTask.setPath(localPath);
                downloadTask.setAutoRetryTimes(3);
                downloadTask.setListener(new FileDownloadListener() {
                    @Override
                    protected void paused(BaseDownloadTask download, int soFarBytes, int totalBytes) {
                        bookInfo.setDownloadSate(3);
                        notifyListeners(bookInfo);
                    }

                    @Override
                    protected void pending(BaseDownloadTask download, int soFarBytes, int totalBytes) {
                        bookInfo.setDownloadSate(1);
                        notifyListeners(bookInfo);
                    }

                    @Override
                    protected void progress(BaseDownloadTask download, int soFarBytes, int totalBytes) {
                        float currentProgress = (float) bookInfo.getDownloadedNum() / bookInfo.getBookAttachements().size() + (float) soFarBytes / totalBytes / bookInfo.getBookAttachements().size();
                        bookInfo.setProgress(currentProgress);
                        bookInfo.setDownloadSate(2);
                        notifyListeners(bookInfo);
                    }

                    @Override
                    protected void error(BaseDownloadTask download, Throwable throwable) {
                        bookInfo.setDownloadSate(3);
                        notifyListeners(bookInfo);
                    }

                    @Override
                    protected void completed(BaseDownloadTask download) {
                        bookInfo.setDownloadTask(null);
                        try {
                            // The downloaded file's MD5 is compared, ignoring case, with the
                            // attachment's expected value, and only a match advances the counter.
                            if (FileUtils.equalsIgnoreCaseSafe(bookInfo.getBookAttachements().get(bookInfo.getDownloadedNum()).getAttMD5(), FileUtils.computeFileMd5(new File(bookInfo.getBookAttachements().get(bookInfo.getDownloadedNum()).getLocalPath())))) {
                                bookInfo.setDownloadedNum(bookInfo.getDownloadedNum() + 1);
                                if (bookInfo.getDownloadedNum() >= bookInfo.getBookAttachements().size()) {
                                    bookInfo.setDownloadedNum(0);
                                    bookInfo.setProgress(1f);
                                    bookInfo.setDownloadSate(6);
                                    notifyListeners(bookInfo);
                                    return;
                                }

                                bookInfo.setProgress((float) bookInfo.getDownloadedNum() / bookInfo.getBookAttachements().size());
                                notifyListeners(bookInfo);

                                DownloadManager.this.download(bookInfo);
                            } else {
                                // On a mismatch the counter stays put and state 3 is set, so the
                                // next download call fetches the same attachment again with a new
                                // task.
                                ToastUtils.showShortToast(context, "网络异常，请重试");
                                bookInfo.setProgress((float) bookInfo.getDownloadedNum() / bookInfo.getBookAttachements().size());
                                bookInfo.setDownloadSate(3);
                                notifyListeners(bookInfo);
                            }
                        } catch (Exception e) {
                            // Any exception during the check is handled like a mismatch, but
                            // without the toast.
                            bookInfo.setProgress((float) bookInfo.getDownloadedNum() / bookInfo.getBookAttachements().size());
                            bookInfo.setDownloadSate(3);
                            notifyListeners(bookInfo);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    protected void warn(BaseDownloadTask download) {
                        // nothing to do
                    }
                });

                downloadTask.start();
                bookInfo.setDownloadTask(downloadTask);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //删除监听器
    public void removeListener(DownloadListener listener) {
        // Removing a listener that is not registered does nothing.
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    //通知所有监听器
    public void notifyListeners(BookInfo bookInfo) {
        // Listeners are called in registration order, on the calling thread, while the lock is
        // held.
        synchronized (listeners) {
            for (DownloadListener listener : listeners) {
                listener.onProgress(bookInfo);
            }
        }
    }

    /**
     * Only the first call's context is kept, as its application context; later contexts are
     * ignored.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    //添加监听器
    public void addListener(DownloadListener listener) {
        synchronized (listeners) {
            // A listener that is already in the list is not added a second time.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public interface DownloadListener {

        void onProgress(BookInfo bookInfo);
    }

    public void download(final BookInfo bookInfo) {
        // Type 1 selects attachments; every other value selects modulars.
        if (bookInfo.getType() == 1) {
            downloadAttachment(bookInfo);
        } else {
            downloadModular(bookInfo);
        }
    }

    /**
     * Only pauses the task. The task stays on the BookInfo, so a later download call reuses and
     * restarts it rather than starting over.
     */
    public synchronized void cancel(BookInfo bookInfo) {
        if (bookInfo != null && bookInfo.getDownloadTask() != null) {
            bookInfo.getDownloadTask().pause();
        }
    }
}

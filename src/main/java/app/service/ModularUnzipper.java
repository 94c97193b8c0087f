/*
 * Verifies and extracts a book's downloaded module zips, each on its own background thread. The
 * shared index field marks the next module. The onFinish of each extraction advances it and starts
 * the next thread, so a single execute call runs the extractions one after another. A verified zip
 * is unpacked into a folder named by its modular id under the book's resource path and then
 * deleted. Every result reaches the UnzipListener through the main looper.
 */
package app.service;

import android.os.Handler;
import android.os.Looper;

import com.media.xinhua.model.entity.BookInfo;

import app.secure.util.BaseTag;
import app.secure.util.FileUtils;
import app.secure.util.ZipExtractor;

import java.io.File;

public class ModularUnzipper {
    /**
     * Position in the module list; it only moves forward, so one instance walks the list once.
     */
    private int index = 0;
    private BookInfo bookInfo;
    private UnzipListener listener;

    public ModularUnzipper(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public ModularUnzipper setListener(UnzipListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each call handles the module at index on a new thread. The next call starts from onFinish,
     * so modules are always extracted strictly in order. listener must be set first, because it is
     * called without a null check. A null or empty modulars list throws inside run and reports
     * "解压出错".
     */
    public void execute() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    final File file = new File(bookInfo.getModulars().get(index).getLocalZipPath());
                    // The zip's MD5 must equal the module's expected value, ignoring case;
                    // otherwise nothing is extracted and an error is reported.
                    if (FileUtils.equalsIgnoreCaseSafe(bookInfo.getModulars().get(index).getResMD5(), FileUtils.computeFileMd5(file))) {

                        // Example: resource path /r and modular id 7 give /r/7/ as the target
                        // folder.
                        final String resPath = bookInfo.getResourcePath() + File.separator + bookInfo.getModulars().get(index).getModularID() + File.separator;
                        new ZipExtractor().extractZip(bookInfo.getModulars().get(index).getLocalZipPath(), resPath, null, new BaseTag.ExtractCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish(String firstEntryPath) {

                                // Progress happens here, not in the empty onStart. The local
                                // path is recorded before the zip file is deleted.
                                bookInfo.getModulars().get(index).setLocalResPath(resPath);
                                FileUtils.deleteRecursively(file);

                                index++;
                                // After the last module, the whole BookInfo, now with a local
                                // resource path on each module, goes to onUnzipped.
                                if (index >= bookInfo.getModulars().size()) {

                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onUnzipped(bookInfo);
                                        }
                                    });
                                } else {
                                    // 在新线程中解压下一个模块
                                    ModularUnzipper.this.execute();
                                }
                            }
                        });
                    } else {
                        // A checksum mismatch stops the chain at this module. index is unchanged,
                        // so a further execute call checks the same zip again.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUnzipError("网络异常，请重试");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception stops the chain and reports a message that differs from the
                    // checksum-mismatch one.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUnzipError("解压出错");
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public interface UnzipListener {

        void onUnzipped(BookInfo bookInfo);

        void onUnzipError(String error);
    }
}

/*
 * Shows the user's activated books in a two-column grid, or an add tile when there are none, and
 * serves as the view that an ActivationPresenter drives. initView creates the presenter and asks
 * it to load books, and the presenter answers through callbacks such as setBookList, addBook,
 * showEmpty and the dialog and loading methods. Tapping the add tile opens a code entry dialog
 * whose code goes to lookUpCode, and confirming the book info dialog passes that book to
 * activateBook. The fragment and its BookAdapter share one bookList, in which entries with id "-1"
 * are skipped by the selection loops, and a BookEditBar set from outside mirrors the selection.
 */
package app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.percent.support.PercentRelativeLayout;
import com.media.xinhua.R;
import com.media.xinhua.model.entity.BookInfo;
import com.media.xinhua.ui.common.BaseFragment;
import com.media.xinhua.ui.widght.NoMenuEditText;

import app.presenter.impl.ActivationPresenter;
import app.page.ui.ActivationView;
import app.page.ui.BookAdapter;
import app.page.ui.BookEditBar;
import app.secure.util.AppUtils;
import app.secure.util.StringUtils;
import app.secure.util.ToastUtils;
import app.service.BookListener;
import app.service.DownloadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookListFragment extends BaseFragment implements ActivationView, View.OnClickListener {

    private RecyclerView recyclerView;
    private PercentRelativeLayout addLayout;
    private TextView addBookText;
    /**
     * The same list object is handed to each BookAdapter built here, so checks and swaps made on
     * it show up after a notify; setBookList replaces the reference outright.
     */
    private List<BookInfo> bookList = new ArrayList<>();
    private BookAdapter adapter;
    private AlertDialog inputCodeDialog;
    private AlertDialog bookInfoDialog;
    /**
     * Created in initView, so every method that calls the presenter needs initView to have run
     * first.
     */
    private BookListener presenter;
    /**
     * Index of the book the user last opened, set by updateSelectedIndex and consumed by onResume;
     * 0 doubles as "nothing to move", since the first book is already in front.
     */
    private int selectedIndex = 0;
    /**
     * Built on the first showLoading call and reused afterwards, so hideLoading expects
     * showLoading to have run before it.
     */
    private Dialog loadingDialog;
    private BookEditBar editBar;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The adapter was registered with the DownloadManager singleton in addBook or
            // setBookList; removing it here stops the singleton from holding the adapter after the
            // fragment is gone.
            DownloadManager.getInstance(context).removeListener(adapter);
        }
    }

    /**
     * Swaps rather than moves. With [A, B, C] and selectedIndex 2 the list becomes [C, B, A], and
     * the new order is then handed to the presenter. The index is used once.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The size check keeps the swap from running on an empty list.
        if (selectedIndex != 0 && bookList != null && bookList.size() > 0) {
            Collections.swap(bookList, 0, selectedIndex);
            selectedIndex = 0;
            refreshList();
            presenter.saveBooks(bookList);
        }
    }

    @Override
    public void showInputCodeDialog() {
        inputCodeDialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        inputCodeDialog.setCanceledOnTouchOutside(false);
        inputCodeDialog.setCancelable(false);
        // show() comes before the size and content are set, because AlertDialog installs its own
        // layout when first shown and would replace a view set earlier.
        inputCodeDialog.show();
        WindowManager wm = this.getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int width = screenWidth >= screenHeight ? screenHeight : screenWidth; //选取短边作为尺寸的长度
        WindowManager.LayoutParams params = inputCodeDialog.getWindow().getAttributes();
        // With a 1080 x 1920 screen the short side is 1080, so the dialog is 972 px wide in either
        // orientation.
        params.width = (int) (0.9f * width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        inputCodeDialog.getWindow().setAttributes(params);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_code, null, false);
        ImageButton ibClose = view.findViewById(R.id.ib_close);
        NoMenuEditText etCode = view.findViewById(R.id.et_input_code);
        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AppUtils reports a fast click the tap is dropped, so a double tap does not
                // look the code up twice.
                if (AppUtils.isFastClick()) {
                    return;
                }
                // Surrounding whitespace is trimmed; the dialog stays open here and closes only
                // through the close button or dismissInputCodeDialog.
                String code = etCode.getText().toString().trim();
                presenter.lookUpCode(code);
            }
        });
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.dismissDialog(inputCodeDialog);
            }
        });
        // Clearing these flags lets the edit text take focus and raise the soft keyboard, which
        // SOFT_INPUT_STATE_VISIBLE then asks to show.
        inputCodeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        inputCodeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputCodeDialog.setContentView(view);
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void updateSelectAll() {
        // Counts checked books only, leaving out the "-1" entry.
        int checkedCount = 0;
        for (BookInfo bookInfo : bookList) {
            if ("-1".equals(bookInfo.getId())) {
                continue;
            }
            if (bookInfo.isChecked()) {
                checkedCount++;
            }
        }
        // The full case compares against size - 1 to leave room for one "-1" entry: with 4 entries
        // and 3 checked books the label switches to deselect-all and the select-all box is ticked.
        if (checkedCount == bookList.size() - 1) {
            editBar.setSelectAllText("取消全选");
            editBar.setAnyChecked(true);
            editBar.setSelectAllChecked(true);
        } else if (checkedCount == 0) {
            editBar.setSelectAllText("全选");
            editBar.setAnyChecked(false);
            editBar.setSelectAllChecked(false);
        } else {
            editBar.setSelectAllText("全选");
            editBar.setAnyChecked(true);
            editBar.setSelectAllChecked(false);
        }
    }

    @Override
    public void showEmpty() {
        // The add tile replaces the grid; INVISIBLE keeps the edit bar's space in the layout while
        // hiding it.
        addLayout.setVisibility(View.VISIBLE);
        addBookText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        editBar.setBarVisibility(View.INVISIBLE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dismissInputCodeDialog() {
        AppUtils.dismissDialog(inputCodeDialog);
    }

    public void setEditMode(boolean isEdit) {
        adapter.setEditMode(isEdit);
        // Leaving edit mode clears every book's check, so the next edit session starts with
        // nothing selected.
        if (!isEdit) {
            for (BookInfo bookInfo : bookList) {
                if ("-1".equals(bookInfo.getId())) {
                    continue;
                }
                bookInfo.setChecked(false);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void deleteSelected() {
        // The presenter works on the shared list, and updateEditBar then re-counts what remains.
        presenter.deleteCheckedBooks(bookList);
        updateEditBar();
    }

    public void saveBookList() {
        presenter.saveBooks(bookList);
    }

    public void updateEditBar() {
        // The bar is hidden as soon as the presenter counts zero books in the list.
        if (presenter.countBooks(bookList) == 0) {
            editBar.setBarVisibility(View.INVISIBLE);
        } else {
            editBar.setBarVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The add tile is the only view registered with this listener, in initView.
            case R.id.i_add_layout:
                showInputCodeDialog();
                break;
        }
    }

    /**
     * Several callbacks use editBar without a null check, so it must be set before the presenter
     * reports books or selection changes.
     */
    public void setEditBar(BookEditBar editBar) {
        this.editBar = editBar;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        presenter = new ActivationPresenter(this);
        recyclerView = view.findViewById(R.id.rv_booklist);
        addLayout = view.findViewById(R.id.i_add_layout);
        addBookText = view.findViewById(R.id.tv_add_book);
        addLayout.setOnClickListener(this);
        // Loading is started last, so every view field is already bound when the presenter's
        // callbacks arrive.
        presenter.loadBooks();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_books;
    }

    @Override
    public void addBook(BookInfo bookInfo) {
        // The adapter is built lazily here when the first book arrives on a shelf that setBookList
        // never filled.
        if (adapter == null) {
            adapter = new BookAdapter(bookList, this);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            DownloadManager.getInstance(context).addListener(adapter);
        }
        // New books go to position 0, and scrolling to 0 keeps the newest one in view.
        adapter.insertBook(bookInfo, 0);
        addLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.scrollToPosition(0);
        updateEditBar();
    }

    public void selectAll(boolean isSelected) {
        for (BookInfo bookInfo : bookList) {
            if ("-1".equals(bookInfo.getId())) {
                continue;
            }
            // The "-1" entry is never checked, so select-all only toggles real books.
            bookInfo.setChecked(isSelected);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // The title is replaced on every call, so the reused dialog always shows the latest
        // message.
        loadingDialog.setTitle(msg);
        loadingDialog.show();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShortToast(context, msg);
    }

    @Override
    public void showBookInfoDialog(final BookInfo bookInfo) {
        bookInfoDialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        bookInfoDialog.setCanceledOnTouchOutside(false);
        bookInfoDialog.setCancelable(false);
        bookInfoDialog.show();
        WindowManager wm = this.getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int width = screenWidth >= screenHeight ? screenHeight : screenWidth; //选取短边作为尺寸的长度
        WindowManager.LayoutParams params = bookInfoDialog.getWindow().getAttributes();
        // Same sizing as the code dialog but at 95% of the short side: 1080 gives 1026 px.
        params.width = (int) (0.95f * width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        bookInfoDialog.getWindow().setAttributes(params);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_book_info, null, false);
        ImageButton ibClose = view.findViewById(R.id.ib_close);
        SimpleDraweeView ivBookCover = view.findViewById(R.id.sdv_book_cover);
        TextView tvBookName = view.findViewById(R.id.tv_book_name);
        TextView tvGrade = view.findViewById(R.id.tv_grade);
        TextView tvTerm = view.findViewById(R.id.tv_term);
        TextView tvType = view.findViewById(R.id.tv_type);
        TextView tvEdition = view.findViewById(R.id.tv_edition);
        TextView tvPublisher = view.findViewById(R.id.tv_publisher);
        TextView tvTips = view.findViewById(R.id.tv_tips);

        tvBookName.setText(bookInfo.getName());
        String gradeText = context.getResources().getString(R.string.grade);
        String termText = context.getResources().getString(R.string.term);
        String typeText = context.getResources().getString(R.string.resource_type);
        String editionText = context.getResources().getString(R.string.edition);
        String publisherText = context.getResources().getString(R.string.publisher);
        String[] gradeArray = context.getResources().getStringArray(R.array.grade_array);
        String colon = getActivity().getResources().getString(R.string.colon);
        tvEdition.setVisibility(View.GONE);

        // Type 1 books get a cover path appended to a fixed host, a grade looked up in grade_array
        // and a term label; every other type shows its fields as they are plus the remark.
        if (bookInfo.getType() == 1) {
            ivBookCover.setImageURI(Uri.parse("http://files.example" + bookInfo.getPiclinks()));
            if (!StringUtils.isBlank(bookInfo.getGrade())) {
                // Grades are 1-based, so grade "3" reads gradeArray[2].
                tvGrade.setText(gradeText + colon + gradeArray[Integer.parseInt(bookInfo.getGrade()) - 1]);
            }
            if (!StringUtils.isBlank(bookInfo.getTerm())) {
                // Term 1 gets the first-volume label and any other number gets the second.
                if (Integer.parseInt(bookInfo.getTerm()) == 1) {
                    tvTerm.setText(termText + colon + "上册");
                } else {
                    tvTerm.setText(termText + colon + "下册");
                }
            }
            tvType.setText(typeText + colon + "随身听");
            tvEdition.setText(editionText + colon + bookInfo.getLanguage());
            tvTips.setVisibility(View.GONE);
        } else {
            ivBookCover.setImageURI(Uri.parse(bookInfo.getPiclinks()));
            tvGrade.setText(gradeText + colon + bookInfo.getGrade());
            tvTerm.setText(termText + colon + bookInfo.getTerm());
            tvType.setText(typeText + colon + "点读");
            tvEdition.setText(editionText + colon + bookInfo.getRealISBN());
            tvTips.setText(bookInfo.getRemark());
            tvTips.setVisibility(View.VISIBLE);
        }
        tvPublisher.setText(publisherText + colon + bookInfo.getPublisher());


        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastClick()) {
                    return;
                }
                // The dialog is dismissed before activation starts, so it is already gone when the
                // presenter shows loading or results.
                AppUtils.dismissDialog(bookInfoDialog);
                presenter.activateBook(bookInfo);
            }
        });
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.dismissDialog(bookInfoDialog);
            }
        });
        bookInfoDialog.setContentView(view);
    }

    @Override
    public void updateSelectedIndex(BookInfo bookInfo) {
        // Placeholder taps keep the previous index. A book no longer in the list maps to 0, which
        // onResume() treats as nothing to move.
        if (!"-1".equals(bookInfo.getId())) {
            selectedIndex = bookList.indexOf(bookInfo);
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
        }
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            // Visibility is only switched when the grid is hidden, for example after showEmpty;
            // the adapter is notified either way.
            if (recyclerView.getVisibility() != View.VISIBLE) {
                editBar.setBarVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBookAdded(BookInfo bookInfo) {
        // The activation record is saved first, then the whole list with the new book in it.
        presenter.saveActivationRecord(bookInfo);
        presenter.saveBooks(bookList);
    }

    @Override
    public void setBookList(List<BookInfo> bookInfos) {
        bookList = bookInfos;
        editBar.setBarVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Each call builds a fresh adapter over the new list and registers it with
        // DownloadManager, as addBook does.
        adapter = new BookAdapter(bookList, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        DownloadManager.getInstance(context).addListener(adapter);
    }
}

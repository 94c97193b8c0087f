/*
 * Binds a list of BookInfo entries to BookViewHolder cells and relays download progress to the
 * cells showing each book. The constructor appends a placeholder entry with id "-1", which the
 * holder draws as the add button. The listener must be a BookListFragment, because the context is
 * taken through that cast. Bound holders are tracked in holders, so onProgress can find the cell
 * showing a given book and refresh it on the UI thread.
 */
package app.page.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.media.xinhua.R;
import com.media.xinhua.model.entity.BookInfo;

import app.fragment.BookListFragment;
import app.service.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends RecyclerView.Adapter implements DownloadManager.DownloadListener
{
    private Context context;
    private List<BookInfo> books;
    private ActivationView listener;
    /**
     * A holder is added on every bind and removed only when recycled. A holder rebound without
     * recycling appears twice, and onProgress then refreshes it twice.
     */
    private List<BookViewHolder> holders = new ArrayList<>();
    private boolean editMode = false;

    public BookAdapter(List<BookInfo> books, ActivationView listener)
    {
        this.books = books;
        this.context = ((BookListFragment) listener).getContext();
        this.listener = listener;
        // The presence check uses contains, so BookInfo equality decides whether a list passed in
        // again already holds the placeholder.
        BookInfo book = new BookInfo("-1");
        if (!books.contains(book))
        {
            this.books.add(book);//添加加号
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycleview_book, parent, false);
        return new BookViewHolder(view, listener);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        holders.remove(holder);
    }

    public void insertBook(BookInfo book, int position)
    {
        // Duplicates are rejected through contains. A new book is shown at position, its download
        // is started and the listener is told, in that order.
        if (!books.contains(book))
        {
            books.add(position, book);
            notifyItemInserted(position);
            DownloadManager.getInstance(context).download(book);
            listener.onBookAdded(book);
        }
        else
        {
            listener.showToast("该书本已经存在，不能重复添加");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        BookViewHolder viewHolder = (BookViewHolder) holder;
        viewHolder.bind(books.get(position), editMode);
        holders.add(viewHolder);
    }

    @Override
    public int getItemCount()
    {
        return books.size();
    }

    @Override
    public void onProgress(final BookInfo book)
    {
        for (int i = 0; i < holders.size(); i ++)
        {
            final BookViewHolder holder = holders.get(i);
            // Matching is by reference, not equality, so the progress callback must pass the same
            // BookInfo instance the list holds.
            if (book == holder.getBook())
            {
                // Posting to the cell's root view runs the refresh on the UI thread, whatever
                // thread reports the progress.
                holder.getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        holder.refreshDownloadState();
                    }
                });
            }
        }
    }
}

/*
 * Caches child views by id in a SparseArray stored as the row view's tag, so repeated lookups skip
 * findViewById.
 */
package app.page.ui;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtil extends RecyclerView.ViewHolder {

    public ViewHolderUtil(View itemView) {
        super(itemView);
    }

    public static <T extends View> T findCachedView(View view, int id) {
        // The tag must be empty or already hold this cache, because any other tag object makes the
        // cast fail. An id that findViewById cannot resolve is stored as null and looked up again
        // on the next call.
        SparseArray<View> viewCache = (SparseArray<View>) view.getTag();
        if (viewCache == null) {
            viewCache = new SparseArray<>();
            view.setTag(viewCache);
        }
        View childView = viewCache.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewCache.put(id, childView);
        }
        return (T) childView;
    }

    public <T extends View> T findView(int id) {
        return findCachedView(itemView, id);
    }

}

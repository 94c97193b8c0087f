/*
 * Adds a fixed gap above every RecyclerView item except the one at adapter position 0.
 */
package app.page.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration{

    private int spacing;

    public SpaceItemDecoration(int spacing){
        this.spacing = spacing;
    }

    /**
     * A view with no adapter position (-1) also gets the gap, because only 0 is excluded. The
     * value is set on the Rect in pixels.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 除第一项外，每项顶部留出间距
        if(parent.getChildAdapterPosition(view) != 0)
            outRect.top = spacing;
    }

}

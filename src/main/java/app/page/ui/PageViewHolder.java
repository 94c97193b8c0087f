/*
 * Holds one page cell's image and overlay views, kept on the view tag.
 */
package app.page.ui;

import com.facebook.drawee.view.SimpleDraweeView;
import com.media.xinhua.ui.widght.PageViewGroup;

public class PageViewHolder {
    public SimpleDraweeView pageImage;
    public PageViewGroup pageView;
}

/*
 * Supplies the pages of a Diandu book to an adapter view: each position is mapped to a resource
 * folder under basePath, whose decrypted bg.jpg becomes the page image and whose decrypted
 * DialogButtonConfig.xml is parsed into button configs. The configs, plain paths, position and key
 * are then handed to the PageViewGroup of that cell. Page callbacks from every bound page are
 * forwarded to the single listener set through setPageOperateListener. setShowArea pushes its flag
 * to the pages by having them rebound.
 */
package app.page.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.media.xinhua.R;
import com.media.xinhua.model.entity.DialogButtonConfig;
import com.media.xinhua.model.entity.DianduPageRange;
import com.media.xinhua.ui.widght.PageViewGroup;
import com.media.xinhua.ui.widght.PageWidget;

import app.secure.util.ButtonConfigParser;
import app.secure.util.SecureTextHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 点读页Adapter
 */
public class DianduPageAdapter extends BaseAdapter {

    private final String TAG = "DianduPageAdapter";
    private Context context;
    private LayoutInflater inflater;
    private String key; // 解密key
    private String basePath;
    private DianduPageRange pageRange;

    /**
     * Shared by every getView call: cleared and refilled for the page being bound, and the same
     * list instance is passed to setPageData each time.
     */
    private List<DialogButtonConfig> buttonConfigs = new ArrayList<>();

    /**
     * These three paths are overwritten on each getView, so they only ever hold the values of the
     * most recently bound page.
     */
    private String currentPath;
    private String backgroundPath;
    private String configPath;

    /**
     * Read on every bind and changed only through setShowArea.
     */
    private boolean showArea = false;

    private PageViewGroup.PageOperateListener pageOperateListener; // 翻页、播放、复读、提示等回调

    public DianduPageAdapter(Context context, PageWidget pageWidget, DianduPageRange pageRange, String basePath, String key) {
        super();

        this.context = context;
        this.pageRange = pageRange;
        this.basePath = basePath;
        this.key = key;

        //获得一个LayoutInflater的实例
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One item per page across all sections; the folder mapping in getView covers positions
        // from 0 up to this count.
        return pageRange.getAllNum();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one page: picks its resource folder from the position, then loads the background and
     * button configs from their decrypted copies.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PageViewHolder holder;
        if(convertView == null) {
            holder = new PageViewHolder();
            convertView = inflater.inflate(R.layout.item_diandu_page,parent,false);
            holder.pageView = convertView.findViewById(R.id.pvg_item_reading_page);
            holder.pageImage = convertView.findViewById(R.id.sdv_item_reading_page);
            convertView.setTag(holder);
        } else{
            holder = (PageViewHolder) convertView.getTag();
        }

        // 确定当前页资源存放的相对位置
        if(position < pageRange.getFmNum()) {
            // Sections follow in the fixed order fm, fy, ml, page, hj, fd. Each branch subtracts
            // the number of items before its section and adds that section's start number, padded
            // to three digits. Example: with fmNum 2 and fmStart 1, positions 0 and 1 give fm001
            // and fm002; if fyStart is 1, position 2 gives fy001. The folder name is appended
            // straight to basePath with no separator between them.
            currentPath = basePath + "fm" + String.format("%03d",(position + pageRange.getFmStart()));
        }else if(position>=pageRange.getFmNum() && position < pageRange.getNumBeforeml()){
            currentPath = basePath + "fy" + String.format("%03d",((position - pageRange.getFmNum()) + pageRange.getFyStart()));
        }else if(position>=pageRange.getNumBeforeml() && position < pageRange.getNumBeforePage()){
            currentPath = basePath + "ml" + String.format("%03d",(position - pageRange.getNumBeforeml() + pageRange.getMlStart()));
        }else if(position>=pageRange.getNumBeforePage() && position < pageRange.getNumBeforehj()){
            currentPath = basePath + "page" + String.format("%03d",(position - pageRange.getNumBeforePage() + pageRange.getPageStart()));
        }else if(position>=pageRange.getNumBeforehj() && position < pageRange.getNumBeforefd()){
            currentPath = basePath + "hj" + String.format("%03d",(position - pageRange.getNumBeforehj() + pageRange.getHjStart()));
        }else if(position>=pageRange.getNumBeforefd() && position < pageRange.getAllNum()){
            currentPath = basePath + "fd" + String.format("%03d",(position - pageRange.getNumBeforefd() + pageRange.getFdStart()));
        }

        // The page folder is expected to hold both bg.jpg and DialogButtonConfig.xml.
        backgroundPath = currentPath + File.separator + "bg.jpg";
        configPath = currentPath + File.separator + "DialogButtonConfig.xml";

        // Only the decrypted copies go to the image loader and config parser; setPageData still
        // gets the plain backgroundPath.
        String decryptedBackground = SecureTextHelper.decryptPath(backgroundPath, key);
        String decryptedConfig = SecureTextHelper.decryptPath(configPath, key);

        // The clear runs before the load, so if loadButtonConfigs throws IOException the page is
        // bound with an empty list rather than the previous page's configs.
        try {
            if(buttonConfigs != null && buttonConfigs.size() > 0) {
                buttonConfigs.clear();
            }
            buttonConfigs.addAll(ButtonConfigParser.loadButtonConfigs(context, decryptedConfig));
        } catch (IOException e) {
            e.printStackTrace();
        }

        Uri uri = Uri.parse("file://" + decryptedBackground);
        holder.pageImage.setImageURI(uri);

        // The page view gets the plain basePath and backgroundPath, together with the position and
        // the key.
        holder.pageView.setPageData(buttonConfigs, pageRange, basePath, backgroundPath, position, key);

        holder.pageView.setShowArea(showArea);

        // A new forwarding listener is set on every bind. It reads the adapter's
        // pageOperateListener field only when a callback fires, so a listener set after binding
        // still receives events from pages already on screen.
        holder.pageView.setPageOperateListener(new PageViewGroup.PageOperateListener() {
            @Override
            public void onButtonPlayed(int buttonIndex) {
                pageOperateListener.onButtonPlayed(buttonIndex);
            }

            @Override
            public void onPlayEnd() {
                pageOperateListener.onPlayEnd();
            }

            @Override
            public void onFuDuStateChanged(boolean stopped) {
                pageOperateListener.onFuDuStateChanged(stopped);
            }

            @Override
            public void onPageTouched() {
                pageOperateListener.onPageTouched();
            }

            @Override
            public void showTip(String tip, int mode) {
                pageOperateListener.showTip(tip, mode);
            }

            @Override
            public void onPlayStateChanged(boolean isPlaying) {
                pageOperateListener.onPlayStateChanged(isPlaying);
            }

        });

        return convertView;
    }

    /**
     * 设置是否显示点读区域，并刷新页面
     */
    public void setShowArea(boolean showArea) {
        this.showArea = showArea;
        // notifyDataSetChanged makes the host rebind the pages on screen, and getView is where the
        // new flag is applied to each PageViewGroup.
        notifyDataSetChanged();
    }

    public void setPageOperateListener(PageViewGroup.PageOperateListener pageOperateListener) {
        this.pageOperateListener = pageOperateListener;
    }

}

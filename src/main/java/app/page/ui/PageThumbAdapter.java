/*
 * Builds thumbnail cells for the same page sequence. Each position is mapped to its section folder
 * by the same rules the page adapter uses, and the decrypted bg.jpg in that folder is shown as the
 * thumbnail. Only pages in the page section get a visible label, which shows their page number.
 */
package app.page.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.media.xinhua.R;
import com.media.xinhua.model.entity.DianduPageRange;

import app.secure.util.SecureTextHelper;

import java.io.File;

public class PageThumbAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String key; // 解密key
    private String basePath;
    private DianduPageRange pageRange;

    /**
     * Overwritten by each getView call, so it holds only the folder of the last bound position.
     */
    private String currentPath;

    public PageThumbAdapter(Context context, DianduPageRange pageRange, String basePath, String key) {
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.pageRange = pageRange;
        this.basePath = basePath;
        this.key = key;
    }

    @Override
    public int getCount() {
        return pageRange.getAllNum();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbHolder holder;

        if (convertView==null){
            holder=new ThumbHolder();
            convertView=inflater.inflate(R.layout.my_adp_item,null);
            holder.image=convertView.findViewById(R.id.img_view);
            holder.label = convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        }else{
            holder=(ThumbHolder)convertView.getTag();
        }
        // Hidden on every bind so that a recycled cell from a numbered page does not keep its
        // label. Only the page branch below makes it visible again.
        holder.label.setVisibility(View.INVISIBLE);
        // 确定当前页资源存放的相对位置
        if(position < pageRange.getFmNum()) {
            currentPath = basePath + "fm" + String.format("%03d",(position + pageRange.getFmStart()));
        }else if(position>=pageRange.getFmNum() && position < pageRange.getNumBeforeml()){
            currentPath = basePath + "fy" + String.format("%03d",((position - pageRange.getFmNum()) + pageRange.getFyStart()));
        }else if(position>=pageRange.getNumBeforeml() && position < pageRange.getNumBeforePage()){
            currentPath = basePath + "ml" + String.format("%03d",(position - pageRange.getNumBeforeml() + pageRange.getMlStart()));
        }else if(position>=pageRange.getNumBeforePage() && position < pageRange.getNumBeforehj()){ // 正文页显示页码
            currentPath = basePath + "page" + String.format("%03d",(position - pageRange.getNumBeforePage() + pageRange.getPageStart()));
            // The label shows the same number as the folder, without padding. With numBeforePage 5
            // and pageStart 1, position 7 uses folder page003 and shows 3.
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText("" + ((position- pageRange.getNumBeforePage() + pageRange.getPageStart())));
        }else if(position>=pageRange.getNumBeforehj() && position < pageRange.getNumBeforefd()){
            currentPath = basePath + "hj" + String.format("%03d",(position - pageRange.getNumBeforehj() + pageRange.getHjStart()));
        }else if(position>=pageRange.getNumBeforefd() && position < pageRange.getAllNum()){
            currentPath = basePath + "fd" + String.format("%03d",(position - pageRange.getNumBeforefd() + pageRange.getFdStart()));
        }

        String backgroundPath = currentPath + File.separator + "bg.jpg";

        // Only the decrypted copy of the path is loaded, using the key passed to the constructor.
        String decryptedBackground = SecureTextHelper.decryptPath(backgroundPath, key);

        Uri uri = Uri.parse("file://" + decryptedBackground);
        holder.image.setImageURI(uri);

        return convertView;
    }

    /**
     * Stored on the cell's tag when the cell is created, so later binds skip findViewById.
     */
    public final class ThumbHolder{
        private SimpleDraweeView image;
        private TextView label;
    }
}

/*
 * Lists activation records in a RecyclerView, one row per record in the list given to the
 * constructor. Each row's views are found through ViewHolderUtil's tag cache. bindItem fills in
 * the icon, book name, upper-cased code, date and device usage from the record.
 */
package app.page.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.xinhua.R;

import app.activation.ActivationRecord;
import app.inject.view.ViewUtils;

import java.util.List;

public class PersonCenterAdapter  extends RecyclerView.Adapter {

    private Context context;
    private List<ActivationRecord> items;

    public PersonCenterAdapter(Context context, List<ActivationRecord> items) {
        super();
        // The list is held by reference, so getItemCount and bindItem read its state at the time
        // they are called.
        this.items = items;
        this.context = context;
    }

    public void bindItem(ViewHolderUtil holder, int pos){
        ImageView imType = holder.findView(R.id.imtype);
        TextView text1 = holder.findView(R.id.text1);
        TextView text2 = holder.findView(R.id.text2);
        TextView text3 = holder.findView(R.id.text3);
        TextView text4 = holder.findView(R.id.text4);
        // The record is chosen by getAdapterPosition(), not by pos; with no position the row is left as it was.
        if (holder.getAdapterPosition()==RecyclerView.NO_POSITION){
            return;
        }
        ActivationRecord record = items.get(holder.getAdapterPosition());
        // actType 0 shows the book icon; any other value shows the audio icon.
        if (record.actType == 0) {
            imType.setImageResource(R.mipmap.personal_center_active_book);
        }else{
            imType.setImageResource(R.mipmap.personal_center_active_audio);
        }
        ViewUtils.setText(text1,record.bookName);
        ViewUtils.setText(text2,"激活码：" + record.code.toUpperCase());
        ViewUtils.setText(text3, record.actDate);
        // allowDec 0 shows a placeholder instead of a count. Otherwise the row shows used over
        // allowed devices, so hasDec 2 and allowDec 3 give 2/3.
        if (record.allowDec == 0) {
            ViewUtils.setText(text4,"激活设备 -/-");
        }else{
            ViewUtils.setText(text4,"激活设备 " + record.hasDec + "/" + record.allowDec);
        }
        // Only actType 1 hides the date and device lines. The else branch makes them visible
        // again, which is needed when a row recycled from a type 1 record is reused.
        if (record.actType == 1) {
            text4.setVisibility(View.INVISIBLE);
            text3.setVisibility(View.INVISIBLE);
        }else{
            text3.setVisibility(View.VISIBLE);
            text4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderUtil(LayoutInflater.from(context).inflate(R.layout.item_recycleview_personal_center_active, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolderUtil)holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}

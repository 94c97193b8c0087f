/*
 * Expandable list adapter for a two-level table of contents. Each top-level Catalogue is a group
 * titled with its name, and its sub-catalogues are children showing a name and a start page. Rows
 * are recycled through small holder objects kept in each row view's tag. Data arrives only through
 * setCatalogues, and the list has no groups until then. getGroup and getChild return null and the
 * ids are all 0, so callers must read items from their own list.
 */
package app.page.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.media.xinhua.R;
import com.media.xinhua.model.entity.Catalogue;

import java.util.List;

public class CatalogueAdapter extends BaseExpandableListAdapter {


    private Context context;
    private List<Catalogue> catalogues;

    public CatalogueAdapter(Context context){
        this.context=context;
    }

    /**
     * Null or empty input is ignored, so any earlier list stays shown. The list is kept by
     * reference, not copied.
     */
    public void setCatalogues(List<Catalogue> catalogues) {
        if(catalogues!=null&&catalogues.size()>0){
            this.catalogues=catalogues;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder childViewHolder;
        if(convertView==null){
            childViewHolder=new ChildViewHolder();
            // Inflating without a parent means the layout root's own layout parameters are not
            // applied.
            convertView=LayoutInflater.from(context).inflate(R.layout.diandu_child,null);
            childViewHolder.contentView= convertView.findViewById(R.id.tv_content);
            childViewHolder.pageNumView= convertView.findViewById(R.id.tv_num);

            convertView.setTag(childViewHolder);
        }else{
            // A recycled row already carries its holder in the tag, set when the row was first
            // inflated.
            childViewHolder= (ChildViewHolder) convertView.getTag();
        }

        // catalogues must already be set; groups only exist after setCatalogues has accepted a
        // non-empty list.
        Catalogue father=catalogues.get(groupPosition);
        if(father!=null&&father.getSubCatalogs()!=null){
            Catalogue child=father.getSubCatalogs().get(childPosition);
            if(child!=null){
                // Concatenating with "" turns a null name into the text "null" instead of failing.
                childViewHolder.contentView.setText(""+child.getCatalogName());
                // The text is the start page followed by the page character; for example, 12 gives
                // "12页".
                childViewHolder.pageNumView.setText(child.getPageNoStart()+"页");
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for a missing list, a null group or a group without sub-catalogues.
        if(catalogues!=null&&catalogues.size()>0){
            Catalogue father=catalogues.get(groupPosition);
            if(father!=null&&father.getSubCatalogs()!=null){
                return father.getSubCatalogs().size();
            }
        }
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are all 0 and hasStableIds is false, so the list view cannot track rows by id
        // across data changes.
        return 0;
    }

    @Override
    public int getGroupCount() {
        return catalogues!=null?catalogues.size():0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder=null;
        if(convertView==null){
            viewHolder=new GroupViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.diandu_father,null);
            viewHolder.titleView= convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(GroupViewHolder) convertView.getTag();
        }

        Catalogue father=catalogues.get(groupPosition);
        if(father!=null){
            viewHolder.titleView.setText(""+father.getCatalogName());
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be selected, so child click handlers on the list receive
        // the taps.
        return true;
    }


    private class GroupViewHolder{
        TextView titleView;
    }

    private class ChildViewHolder{
        TextView contentView;
        TextView pageNumView;
    }

}

/*
 * Renders a sorted contact list whose rows carry a section letter header. getView takes the
 * SortPinyinModel at the given position from the base class's visibleList, and reuses child views
 * through a ViewHolder stored as the row's tag. It shows the header only on the row that begins
 * its section. It also holds a list of selected Friend objects, and the subclasses shown here
 * override the accessors to use their own lists.
 */
package com.ixvito.mtho2o.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvania.mobi.common.fragment.sortlist.SortAdapter;
import com.syvania.mobi.common.fragment.sortlist.model.SortPinyinModel;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.chat.Friend;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends SortAdapter {

    /**
     * Starts empty; setSelections swaps in the caller's list instead of copying it, so later
     * changes by the caller show through getSelections.
     */
    protected ArrayList<Friend> selections = new ArrayList<>();

    public ContactAdapter(Context mContext) {
        super(mContext);
    }

    public ContactAdapter(Context mContext, List<SortPinyinModel> list) {
        super(mContext, list);
    }

    public ContactAdapter(Context mContext, List<SortPinyinModel> list, String[] fixOrderCatalog) {
        super(mContext, list, fixOrderCatalog);
    }

    public ArrayList<Friend> getSelections() {
        return selections;
    }

    public void setSelections(ArrayList<Friend> selections) {
        this.selections = selections;
    }

    /**
     * Holds a row's child views so a recycled row skips the findViewById lookups.
     */
    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        ImageView ivImage;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final SortPinyinModel model = visibleList.get(position);
        boolean isFixOrder = isFixCatalog(model);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated with a null parent, so the inflater does not apply the root's
            // XML layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_contact_fragment_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(com.ixvito.mtho2o.R.id.title);
            viewHolder.tvLetter = (TextView) convertView.findViewById(com.ixvito.mtho2o.R.id.catalog);
            viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int section = getSectionForPosition(position);

        // Only the first position of a section shows the header: if rows 0 to 2 share a section
        // that getPositionForSection maps to 0, rows 1 and 2 set the letter to GONE and it takes
        // no space.
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            // Fixed-order entries show their catalog label and the rest show their sort letters;
            // both pass through catalogConverter.
            if (isFixOrder) {
                viewHolder.tvLetter.setText(catalogConverter.convert(model.getCatalog()));
            } else {
                viewHolder.tvLetter.setText(catalogConverter.convert(model.getSortLetters()));
            }
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        viewHolder.tvTitle.setText(model.getName());
        // This adapter always hides the image slot of the shared layout.
        viewHolder.ivImage.setVisibility(View.GONE);
        return convertView;

    }

}

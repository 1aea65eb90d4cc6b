/*
 * Renders contacts with a check mark for choosing group-send recipients, and keeps the chosen
 * Friend objects in step with each row's selected flag. clickSelected toggles the flag on the
 * visible model at a position and adds or removes its Friend. getView draws the check from the
 * same flag and tags the check image with the row position, the index that clickSelected takes. It
 * keeps ContactAdapter's section-header rule but inflates its own layout with a check image.
 */
package com.ixvito.mtho2o.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvania.mobi.common.fragment.sortlist.model.SortPinyinModel;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.chat.Friend;

import java.util.ArrayList;
import java.util.List;

public class GroupSendContactAdapter extends ContactAdapter {

    /**
     * This class's own list: the overridden getSelections and setSelections read and replace it,
     * not the ContactAdapter field of the same name.
     */
    protected ArrayList<Friend> selections = new ArrayList<>();
    
    public GroupSendContactAdapter(Context mContext) {
        super(mContext);
    }

    public GroupSendContactAdapter(Context mContext, List<SortPinyinModel> list) {
        super(mContext, list);
    }

    public GroupSendContactAdapter(Context mContext, List<SortPinyinModel> list, String[] fixOrderCatalog) {
        super(mContext, list, fixOrderCatalog);
    }

    @Override
    public ArrayList<Friend> getSelections() {
        return selections;
    }

    @Override
    public void setSelections(ArrayList<Friend> selections) {
        this.selections = selections;
    }

    public void clickSelected(int position) {
        SortPinyinModel model = visibleList.get(position);
        // The flag flips first, and the branch below reads the new value: a row going from
        // unselected to selected appends its Friend, and the reverse removes it.
        model.setSelected(!model.isSelected());

        if (model.isSelected()) {
            // getData must hold a Friend, or the cast throws ClassCastException.
            selections.add((Friend) model.getData());
        } else {
            // List.remove matches by equals and drops only the first equal entry; if the Friend is
            // absent, nothing changes.
            selections.remove(model.getData());
        }
    }

    /**
     * Caches the check image in place of the photo image that ContactAdapter's holder keeps.
     */
    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        ImageView ivCheck;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        
        final SortPinyinModel model = visibleList.get(position);
        boolean isFixOrder = isFixCatalog(model);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_fragment_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(com.ixvito.mtho2o.R.id.title);
            viewHolder.tvLetter = (TextView) convertView.findViewById(com.ixvito.mtho2o.R.id.catalog);
            viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int section = getSectionForPosition(position);

        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            if (isFixOrder) {
                viewHolder.tvLetter.setText(catalogConverter.convert(model.getCatalog()));
            } else {
                viewHolder.tvLetter.setText(catalogConverter.convert(model.getSortLetters()));
            }
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        viewHolder.tvTitle.setText(model.getName());
        // The selected state is set on every bind, so a recycled row shows the current model's
        // flag and not the state of the model it showed before.
        viewHolder.ivCheck.setSelected(model.isSelected());
        // The position tag lets a click handler on the check image find which row to pass to
        // clickSelected.
        viewHolder.ivCheck.setTag(position);

        return convertView;

    }

}

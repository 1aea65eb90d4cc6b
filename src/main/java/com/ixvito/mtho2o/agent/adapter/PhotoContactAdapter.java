/*
 * Renders contacts with each friend's picture loaded into the row image. getView follows
 * ContactAdapter's pattern of ViewHolder caching and a section header on the first row of each
 * section. Unlike that adapter, it leaves the image visible and asks ImageLoader to fill it from
 * the Friend held in the model. Selections live in this class's own list through the overridden
 * accessors.
 */
package com.ixvito.mtho2o.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvania.mobi.common.fragment.sortlist.model.SortPinyinModel;
import com.syvania.mobi.common.image.ImageLoader;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.chat.Friend;

import java.util.ArrayList;
import java.util.List;

public class PhotoContactAdapter extends ContactAdapter {
    /**
     * This list is separate from ContactAdapter's field of the same name; only the overrides below
     * read or replace it.
     */
    private ArrayList<Friend> selections = new ArrayList<>();

    public PhotoContactAdapter(Context mContext) {
        super(mContext);
    }

    public PhotoContactAdapter(Context mContext, List<SortPinyinModel> list) {
        super(mContext, list);
    }

    public PhotoContactAdapter(Context mContext, List<SortPinyinModel> list, String[] fixOrderCatalog) {
        super(mContext, list, fixOrderCatalog);
    }

    /**
     * @return 返回已选中的好友
     */
    @Override
    public ArrayList<Friend> getSelections() {
        return selections;
    }

    @Override
    public void setSelections(ArrayList<Friend> selections) {
        // Keeps the given list itself rather than a copy.
        this.selections = selections;
    }

    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        ImageView ivImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SortPinyinModel model = visibleList.get(position);
        boolean isFixOrder = isFixCatalog(model);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_contact_fragment_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(com.ixvito.mtho2o.R.id.title);
            viewHolder.tvLetter = (TextView) convertView.findViewById(com.ixvito.mtho2o.R.id.catalog);
            viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int section = getSectionForPosition(position);

        // The header letter appears only on the row at its section's start position and is GONE on
        // every other row, so following rows take no header space.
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
        // The selected state is reset on every bind, so a reused row never keeps the earlier
        // model's state.
        viewHolder.ivImage.setSelected(model.isSelected());
        // getData must be a Friend or the cast throws; the picture address comes from getUserPic.
        Friend f = (Friend) model.getData();
        // Loading starts on every bind, recycled rows included, with this row's own ImageView as
        // the target.
        ImageLoader.load(parent.getContext(), f.getUserPic(), viewHolder.ivImage, R.drawable.user_placeholder);
        return convertView;
    }
}

/*
 * A one-level picker that shows a single list of Map entries through an AreaAdapter. A tapped row
 * is reported as (this view's Integer tag, row, -1, entry) and then highlighted. The two-index
 * selection and lookup methods ignore subPosition, so MenuBar can treat this view the same way as
 * the two-level list.
 */
package com.ixvito.mtho2o.fragment.extendmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.fragment.extendmenu.adapter.AreaAdapter;
import com.ixvito.mtho2o.fragment.extendmenu.adapter.OnSelectListener;

import java.util.List;
import java.util.Map;

public class SingleListView extends LinearLayout implements ViewBaseAction{
	
	private Context mContext;
	 private ListView mListView;
	 private List<Map> items;
	 private String label;

	private AreaAdapter adapter;

	public void setOnSelectListener(OnSelectListener mOnSelectListener) {
		this.mOnSelectListener = mOnSelectListener;
	}

	private OnSelectListener mOnSelectListener;

	public SingleListView(Context context, String label,List<Map> menus) {
		super(context);
		init(context,label,menus);
	}
	

	@SuppressLint("NewApi")
	public SingleListView(Context context, AttributeSet attrs, int defStyle, String label,List<Map> menus) {
		super(context, attrs, defStyle);
		init(context,label,menus);
	}

	public SingleListView(Context context, AttributeSet attrs, String label,List<Map> menus) {
		super(context, attrs);
		init(context,label,menus);
	}
	
	
	
	/**
	 * Called by every constructor. label is kept for getLabel, and items backs both the adapter
	 * and getItem.
	 */
	public void init(Context context,String label,List<Map> menus){
		mContext = context;
		this.label = label;
		items = menus;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_extend_menu_distance, this, true);
        mListView = (ListView) findViewById(R.id.listView);
        
        adapter = new AreaAdapter(context,items);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both the report and the highlight happen only when a listener is set, and getTag
				// must hold an Integer by then.
				if (mOnSelectListener != null) {
					Map data = (Map) adapter.getItem(position);
	                mOnSelectListener.onSelected(((Integer)getTag()),position,-1,data);
	                adapter.setSelectedPositionNoNotify(position);
			        adapter.notifyDataSetChanged();
	            }
			}
			
		});
	}

	@Override
	public void show() {
		
	}

	@Override
	public void hide() {
		
	}

	/**
	 * Swaps the label and entries; the highlighted position is not reset here.
	 */
	@Override
	public void resetView(String label, List<Map> data) {
		this.label = label;
		items = data;
		adapter.updateListView(items);
	}

	@Override
	public void setSelection(int position) {
		adapter.setSelectedPosition(position);
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setSelection(int position, int subPosition) {
		adapter.setSelectedPosition(position);
	}


	/**
	 * Returns the row at position, or null when it is out of range; subPosition is not used.
	 */
	@Override
	public Map getItem(int position, int subPosition) {
		Map mainItem = null;
		if(items.size() > position && position > -1){
			mainItem = items.get(position);
		}
		return mainItem;
	}

}

/*
 * A two-level picker. The first list shows regions, each a Map that may carry a "submenu" list,
 * and the second list shows the chosen region's submenu. subItems holds the second list's rows and
 * is refilled whenever the region changes. selectionPoint remembers the sub row picked in each
 * region, so returning to a region restores it. Selections are reported as (this view's Integer
 * tag, region index, sub index, entry); an "UNLIMITED_OPTION" region is reported at once with sub
 * index -1, while other regions report only when a sub row is tapped.
 */
package com.ixvito.mtho2o.fragment.extendmenu;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.fragment.extendmenu.adapter.AreaAdapter;
import com.ixvito.mtho2o.fragment.extendmenu.adapter.OnSelectListener;
import com.ixvito.mtho2o.fragment.extendmenu.adapter.RegionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultipleListView extends LinearLayout implements ViewBaseAction {
    private Context mContext;


	private AreaAdapter adapter;
    private RegionAdapter regionAdapter;
    private ListView regionListView;
    private ListView plateListView;
    private OnSelectListener mOnSelectListener;
    private List<Map> items;
    private List<Map> subItems;
    /**
     * These hold the current region and sub row; blockPosition is -1 while no sub row is chosen.
     */
    private int areaPosition = 0;
    private int blockPosition = 0;
    private boolean singleSelection = false;
    private String label;

    public MultipleListView(Context context,String label,List<Map> items) {
        super(context);
        this.label = label;
        this.items = items;
        init(context);
    }

    public boolean isSingleSelection() {
		return singleSelection;
	}

	public void setSingleSelection(boolean singleSelection) {
		this.singleSelection = singleSelection;
	}

    // remembered sub-item selection per region position
    private SparseArray<Integer> selectionPoint;
	private void init(Context context) {
    	  selectionPoint = new SparseArray<Integer>();
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_extend_menu_region, this, true);

        regionListView = (ListView) findViewById(R.id.listView);
        plateListView = (ListView) findViewById(R.id.listView2);

        subItems = new ArrayList<Map>();
        // The second list starts with the first region's submenu, to match areaPosition 0; an
        // empty items list leaves it empty.
        if(items.size() > 0){
        	Map item = items.get(0);
        	if(item.get("submenu") != null){
            	List<Map> tempList = (List<Map>)item.get("submenu");
            	subItems.addAll(tempList);
             }
        }
       
        
        
        regionAdapter = new RegionAdapter(mContext,items);
        regionAdapter.setSelectedPosition(areaPosition);
        regionListView.setAdapter(regionAdapter);
        regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 Map data = (Map) regionAdapter.getItem(position);
				 areaPosition = position;
				 // Any region tap drops the current sub selection before the sub rows are rebuilt.
				 blockPosition = -1;
				 subItems.clear();
				 adapter.setSelectedPositionNoNotify(-1);
				 regionAdapter.setSelectedPosition(areaPosition);
				 if("UNLIMITED_OPTION".equals(data.get("data"))){
					 // Putting null forgets any sub row remembered for this region.
					 selectionPoint.put(position, null);
					 adapter.updateListView(subItems);
					 if (mOnSelectListener != null) {
			                mOnSelectListener.onSelected(((Integer)getTag()),areaPosition,blockPosition,data);
			            }
		        	}else{
		        		if(data.get("submenu") == null){
		        			subItems.addAll(new ArrayList<Map>());
		        		 	adapter.updateListView(subItems);
		        		}else{
		        			List<Map> tempList = (List<Map>)data.get("submenu");
		        			subItems.addAll(tempList);
		        			adapter.updateListView(subItems);
		        			// Restores the sub row last picked in this region; for example, if row
		        			// 3 was chosen before switching away, row 3 is highlighted again.
		        			if(selectionPoint.get(areaPosition) != null){
		        				adapter.setSelectedPosition(selectionPoint.get(areaPosition));
		        			}
		        		}
		        	}
				
			}
			
		});
        
        adapter = new AreaAdapter(mContext,subItems);
        plateListView.setAdapter(adapter);
        plateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map data = (Map) adapter.getItem(position);
				
				 adapter.setSelectedPosition(position);
				 blockPosition = position;
				 // Remembered so that a later tap back on this region highlights the same row.
				 selectionPoint.put(areaPosition, blockPosition);
				 if (mOnSelectListener != null) {
		                // getTag must hold an Integer, as MenuBar sets when it adds this view.
		                mOnSelectListener.onSelected(((Integer)getTag()),areaPosition,blockPosition,data);
		            }
			}
		});
        
        
        
        
       
        
    

    }
    /**
     * Scrolls the region list to the current region.
     */
    protected void setDefaultSelected(){
        regionListView.setSelection(areaPosition);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

	@Override
	public void show() {
		
	}

	@Override
	public void hide() {
		
	}

	/**
	 * Starts over with new data: region 0 is selected, remembered sub rows are forgotten and the
	 * second list is filled from the first region's submenu. subItems becomes a new list here, so
	 * later in-place clears and refills act on that list.
	 */
	@Override
	public void resetView(String label, List<Map> data) {
		this.label = label;
		items = data;
		areaPosition = 0;
		blockPosition = 0;
		selectionPoint.clear();
		subItems = new ArrayList<Map>();
		if(items.size() > 0){
        	Map item = items.get(0);
        	if(item.get("submenu") != null){
            	List<Map> tempList = (List<Map>)item.get("submenu");
            	subItems.addAll(tempList);
             }
        }
		regionAdapter.updateListView(items);
		regionAdapter.setSelectedPosition(areaPosition);
	    adapter.updateListView(subItems);
	}

	/**
	 * Selects a region and clears the sub selection but keeps the current sub rows. The forgotten
	 * entry means a later tap on that region shows no highlighted sub row.
	 */
	@Override
	public void setSelection(int position) {
		areaPosition = position;
		blockPosition = -1;
		selectionPoint.put(position, null);
		regionAdapter.setSelectedPosition(position);
		adapter.setSelectedPosition(-1);
	}

	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * Selects a region and sub row together, rebuilding the sub rows from that region's submenu
	 * when position is in range and leaving them empty otherwise. For example, setSelection(2, 1)
	 * shows region 2's submenu with row 1 marked and remembers 1 for region 2.
	 */
	@Override
	public void setSelection(int position, int subPosition) {
		areaPosition = position;
		blockPosition = subPosition;
		selectionPoint.put(position, subPosition);
		regionAdapter.setSelectedPosition(position);
		subItems.clear();
		if(position > -1 && position < items.size() && items.get(position).get("submenu") != null){
			subItems.addAll((List<Map>)items.get(position).get("submenu"));
		}
		adapter.updateListView(subItems);
		adapter.setSelectedPosition(subPosition);
	}

	/**
	 * Returns null when either index is out of range or the region has no submenu, so getItem(0,
	 * -1) is always null.
	 */
	@Override
	public Map getItem(int position, int subPosition) {
		
		if(items.size() > position && position > -1){
			Map mainItem = items.get(position);
			if(mainItem != null && mainItem.get("submenu") != null){
				List<Map> subMenus = (List<Map>)mainItem.get("submenu");
				if(subMenus.size() > subPosition && subPosition > -1){
					return subMenus.get(subPosition);
				}
			}
		}
		return null;
	}
}

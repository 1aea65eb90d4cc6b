/*
 * Shows the prop view entries of a CRM property detail passed in the intent extras under data, as
 * a list with a fixed footer. onCreate reads the detail, save and restore carry it across, and
 * initActivityViews fills a PropertyPropViewAdapter from its prop view list.
 */
package com.ixvito.mtho2o.agent.activity.house;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvito.mtho2o.agent.activity.CustomActionBar;
import com.ixvito.mtho2o.agent.adapter.PropertyPropViewAdapter;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.crmprop.M4GetCrmPropDetail;

public class PropertyPropViewActivity extends CustomActionBar {

	private ListView listView;
	private M4GetCrmPropDetail data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_prop_view);
		// The intent must carry extras with a data entry; if getExtras() returns null, this line
		// throws.
		data = (M4GetCrmPropDetail) getIntent().getExtras().getSerializable("data");
	}

	@SuppressLint("InflateParams")
	@Override
	public View getCustomActionBarView() {
		View view = getLayoutInflater().inflate(R.layout.actionbar_title_third, null);
		((TextView)view.findViewById(R.id.tv_title)).setText(R.string.property_second_propview_title);
		return view;
	}

	@Override
	public boolean showHomeUp() {
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("data", data);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		data = (M4GetCrmPropDetail) savedInstanceState.getSerializable("data");
	}
	
	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		listView = (ListView) findViewById(R.id.listview);
		// This footer layout comes from the com.ixvito.mtho2o resources, not from
		// handheld.agent.
		View footer = getLayoutInflater().inflate(com.ixvito.mtho2o.R.layout.view_second_property_prop_view_footer, null);
		// The footer is added before setAdapter, which older Android versions require.
		listView.addFooterView(footer);
		PropertyPropViewAdapter adapter = new PropertyPropViewAdapter();
		listView.setAdapter(adapter);
		// The list is filled once here from the detail and is not updated again.
		adapter.replace(data.getPropViewList());
		adapter.notifyDataSetChanged();
	}
}

/*
 * Shows SortPinyinModel entries through a ContactAdapter, with a letter side bar that jumps the
 * list to a section and a search field that filters the adapter as the text changes. initViews
 * wires the views, builds the adapter through the overridable createAdapter and puts that
 * adapter's fixed catalog entries at the head of the side bar. prepareData and refresh then push
 * data into the adapter through updateViews, reapplying any search text. Subclasses can swap in
 * another layout through getLayout and another adapter through createAdapter. The data list is
 * saved and restored across recreation.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvania.mobi.common.fragment.StatefulFragment;
import com.syvania.mobi.common.fragment.sortlist.CatalogConverter;
import com.syvania.mobi.common.fragment.sortlist.SideBar;
import com.syvania.mobi.common.fragment.sortlist.model.SortPinyinModel;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.agent.adapter.ContactAdapter;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Sortable contact list with a letter side bar and a search box that stays hidden until the search
 * row is tapped. Item clicks are passed on to itemClickListener only if one is set.
 */
public class ContactFragment extends StatefulFragment implements AdapterView.OnItemClickListener {
	private View view;
	private SideBar sideBar;
	private TextView dialog;
	protected ListView sortListView;
	protected View searchll;
	protected View searchIcon;
	protected EditText etSearch;
	protected ContactAdapter adapter;
	
	private CatalogConverter catalogConverter;
	
	protected AdapterView.OnItemClickListener itemClickListener;

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	protected ArrayList<SortPinyinModel> data = new ArrayList<SortPinyinModel>();

	public void setAdapter(ContactAdapter adapter) {
		this.adapter = adapter;
	}

	public ContactAdapter getAdapter() {
		return adapter;
	}

	/**
	 * A replacement layout must still contain every view id looked up in initViews; a missing one
	 * yields null there and the calls on it fail.
	 */
	protected int getLayout() {
		return R.layout.contact_fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(getLayout(), container, false);
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		this.saveState(outState, "data", data);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		data = (ArrayList<SortPinyinModel>) restoreState(savedInstanceState, "data");
	}
	
	/**
	 * The default adapter starts with an empty list and one fixed catalog entry, a star, which
	 * initViews adds to the top of the side bar.
	 */
	protected ContactAdapter createAdapter() {
		return new ContactAdapter(getActivity(), new ArrayList<SortPinyinModel>(),
				new String[]{"☆"});
	}

	public CatalogConverter getCatalogConverter() {
		return catalogConverter;
	}

	/**
	 * Can be called before or after initViews. If no adapter exists yet, only the field is set,
	 * and initViews applies it once it has created the adapter.
	 */
	public void setCatalogConverter(CatalogConverter catalogConverter) {
		this.catalogConverter = catalogConverter;
		if (this.adapter != null) {
			this.adapter.setCatalogConverter(catalogConverter);
		}
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		
		searchll = getView().findViewById(R.id.searchll);
		searchIcon = getView().findViewById(R.id.search_icon);
		etSearch = (EditText)getView().findViewById(R.id.et_search);
		// The field starts hidden and is revealed only when searchll is tapped.
		etSearch.setVisibility(View.INVISIBLE);
		etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the field only when its text is blank, so a field holding an
				// active filter stays visible.
				if (!hasFocus) {
					if(StringUtils.isBlank(etSearch.getText().toString())) {
						// 隐藏搜索框
						showEdit(false);
					}
				}
				
			}
		});
		
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filters on every edit with the raw, untrimmed text, whereas updateViews trims
				// the text before filtering.
				adapter.filterData(etSearch.getText().toString());
			}
		});
		
		searchll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEdit(true);
			}
		});
		
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// Only the first character of the touched letter is used to find its
						// section. A result of -1 means no row falls in that section, and the list
						// stays where it is.
						int position = adapter.getPositionForSection(s
								.charAt(0));
						if (position != -1) {
							sortListView.setSelection(position);
						}
					}
				});

		// The side bar listener set above reads sortListView only when a letter is touched later,
		// by which time this line has assigned it.
		sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(this);

		// This replaces any adapter given through setAdapter earlier. A converter set before this
		// point reaches the new adapter only through the check below.
		setAdapter(createAdapter());
		String[] strs = adapter.getFixOrderCatalog();
		if(strs != null) {
			// 取反顺序，因数据是从头部起逐个添加
			for(int i = strs.length - 1; i >= 0; i--) {
				// Example: with catalog {A, B}, B is inserted at index 0 first and then A, so the
				// side bar reads A, B followed by its existing letters.
				sideBar.getLetterList().add(0, strs[i]);
			}
		}
		if (catalogConverter != null) {
			adapter.setCatalogConverter(catalogConverter);
		}
	}
	
	/**
	 * Reruns prepareData, which here only pushes data to the adapter; an overriding prepareData
	 * also runs on each refresh.
	 */
	public void refresh() {
		prepareData();
	}
	
	protected void prepareData() {
		super.prepareData();
		
		updateViews();
	}
	
	@Override
	protected void updateViews() {
		super.updateViews();
		
		if(adapter != null) {
			// Each update sets the adapter on the list again and gives it the current data. Any
			// non-blank search text is then reapplied, so a refresh keeps the filter.
			sortListView.setAdapter(adapter);
			adapter.setData(data);
			if(!StringUtils.isBlank(etSearch.getText().toString())) {
				adapter.filterData(StringUtils.trim(etSearch.getText().toString()));
			}
		}
	}

	private void showEdit(boolean isShow) {
		if (isShow) {
			searchIcon.setVisibility(View.INVISIBLE);
			etSearch.setVisibility(View.VISIBLE);
			etSearch.requestFocus();
			// 显示软件盘
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED asks the keyboard to stay open until it is explicitly hidden.
			imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
		} else {
			searchIcon.setVisibility(View.VISIBLE);
			etSearch.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		if(itemClickListener != null) {
			itemClickListener.onItemClick(av, v, position, id);
		}
	}
}

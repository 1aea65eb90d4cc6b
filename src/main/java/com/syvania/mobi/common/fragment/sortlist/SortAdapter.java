/*
 * Backs a list view that is grouped by letter. Each model is normalized: its name is converted to
 * pinyin and the first letter becomes its sort letter, or "#" when that letter is not A–Z. A model
 * whose catalog is in the fixed list gets "@" and a type order instead. The list is then sorted
 * with PinyinComparator. originList holds the full data and visibleList holds what is shown, and
 * filtering picks from originList and replaces visibleList. The SectionIndexer methods find the
 * first row of each section, which gets a header.
 */
package com.syvania.mobi.common.fragment.sortlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syvania.mobi.R;
import com.syvania.mobi.common.fragment.sortlist.model.SortPinyinModel;
import com.syvania.mobi.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("DefaultLocale")
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Rows currently displayed. After construction this is the same list object as originList, and
	 * filtering replaces it with a new list.
	 */
	protected List<SortPinyinModel> visibleList = null;
	/**
	 * Full data set that filterData searches. Filtering never narrows it.
	 */
	protected List<SortPinyinModel> originList = new ArrayList<SortPinyinModel>();
	protected Context mContext;
	/**
	 * Created in initModel, which every constructor runs, so addItem and filterData can rely on it
	 * being set.
	 */
	protected PinyinComparator pinyinComparator;
	/**
	 * Catalog names whose items are pinned above all others, in array order. Null means no item is
	 * pinned.
	 */
	protected String[] fixOrderCatalog;

	/**
	 * Maps a header key to the text shown; the default returns the key unchanged.
	 */
	protected CatalogConverter catalogConverter = new CatalogConverter();

	public SortAdapter(Context mContext) {
		this.mContext = mContext;
		initModel(originList);
	}

	/**
	 * fixOrderCatalog is stored before initModel runs because normalization reads it to decide
	 * which items are pinned.
	 */
	public SortAdapter(Context mContext, List<SortPinyinModel> list, String[] fixOrderCatalog) {
		this.mContext = mContext;
		this.originList = list;
		this.fixOrderCatalog = fixOrderCatalog;
		initModel(list);
	}

	public SortAdapter(Context mContext, List<SortPinyinModel> list) {
		this(mContext, list, null);
	}

	/**
	 * 排序元素归类映射
	 */
	public String[] getFixOrderCatalog() {
		return fixOrderCatalog;
	}

	/**
	 * catalog转换显示
	 */
	public CatalogConverter getCatalogConverter() {
		return catalogConverter;
	}

	/**
	 * catalog转换显示
	 * 
	 * @param catalogConverter
	 */
	public void setCatalogConverter(CatalogConverter catalogConverter) {
		this.catalogConverter = catalogConverter;
	}

	/**
	 * 固定排序元素归类映射
	 * 
	 * @param fixOrderCatalog
	 */
	public void setFixOrderCatalog(String[] fixOrderCatalog) {
		// Affects only models normalized afterwards, by a later initModel or addItem call.
		// Existing models keep their flags until then.
		this.fixOrderCatalog = fixOrderCatalog;
	}

	/**
	 * 增加一个元素
	 * 
	 * @param model
	 */
	public void addItem(SortPinyinModel model) {
		// Sorts originList in place. The new row shows only while visibleList is the same list as
		// originList, as after construction or an empty filter.
		normalize(model);

		originList.add(model);

		Collections.sort(originList, pinyinComparator);

		notifyDataSetChanged();
	}

	/**
	 * 排序元素规范化
	 * 
	 * @param model
	 */
	private void normalize(SortPinyinModel model) {
		// 汉字转换成拼音
		String pinyin = CharacterConvert.convertToPinyin(model.getName());
		// Requires a non-empty name. For example, "张三" becomes "ZHANGSAN" and gives "Z", while
		// "3D" gives "3", which falls to "#" below.
		String sortString = pinyin.substring(0, 1).toUpperCase();

		// 判断排序元素是否为固定排序类型
		boolean isFix = isFixCatalog(model);

		model.setFixOrder(isFix);

		if (isFix) {
			model.setSortLetters("@");
			// The type order is the catalog's index in fixOrderCatalog; with {"star", "group"}, a
			// model in "group" gets 1.
			model.setTypeOrder(getFixSection(model));
		} else {
			// 再次判断是否为上面的字母表中的字母
			if (sortString.matches("[A-Z]")) {
				model.setSortLetters(sortString.toUpperCase());
			} else {
				model.setSortLetters("#");
			}
		}
	}

	/**
	 * 设置数据源
	 * 
	 * @param modelList
	 */
	public void setData(List<SortPinyinModel> modelList) {
		// Unlike resetListView, this does not call notifyDataSetChanged.
		originList = modelList;
		initModel(modelList);
	}

	private void initModel(List<SortPinyinModel> modelList) {
		pinyinComparator = new PinyinComparator();

		// 根据a-z进行排序源数据
		for (SortPinyinModel model : modelList) {
			normalize(model);
		}
		// Normalizes and sorts the given list in place, then displays that same list object rather
		// than a copy.
		Collections.sort(modelList, pinyinComparator);

		visibleList = modelList;
	}

	/**
	 * 重设数据源
	 * 
	 * @param list
	 */
	public void resetListView(List<SortPinyinModel> list) {
		originList = list;
		initModel(list);
		notifyDataSetChanged();
	}

	/**
	 * @Description 当ListView数据发生变化时,调用此方法来更新ListView 
	 * @param list
	 */
	public void updateListView(List<SortPinyinModel> list) {
		// Replaces only the visible rows. originList stays as it was, so a later filter still
		// searches the full data.
		initModel(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return visibleList.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change whenever the list is re-sorted or filtered.
		return position;
	}

	protected boolean isFixCatalog(SortPinyinModel data) {
		
		// With no fixed catalogs, normalize never marks an item as pinned.
		if (fixOrderCatalog == null || fixOrderCatalog.length == 0) {
			return false;
		}
		
		for (int i = 0; i < fixOrderCatalog.length; i++) {
			if (fixOrderCatalog[i].equals(data.getCatalog())) {
				return true;
			}
		}
		return false;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SortPinyinModel item = visibleList.get(position);
		
		boolean isFixOrder = isFixCatalog(item);
		
		ViewHolder viewHolder = null;
		
		// Child views are inflated and looked up once per new row; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.ivHeadportrait = (ImageView) convertView.findViewById(R.id.headportrait);
			
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Because the list is sorted, rows of one section are contiguous, so a row starts its
		// section exactly when it is the first row with that section value.
		int section = getSectionForPosition(position);
		// 分类的第一个元素显示分类标题
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			if (isFixOrder) {
				// Pinned sections are titled by their catalog name, and other sections by their
				// sort letter.
				viewHolder.tvLetter.setText(catalogConverter
						.convert(item.getCatalog()));
			} else {
				viewHolder.tvLetter.setText(catalogConverter
						.convert(item.getSortLetters()));
			}
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		viewHolder.tvTitle.setText(this.visibleList.get(position).getName());
		
		if (visibleList.get(position).getHeadportrait() == null) {
			// INVISIBLE keeps the image's space, so titles stay aligned when a row has no head
			// portrait.
			viewHolder.ivHeadportrait.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.ivHeadportrait.setVisibility(View.VISIBLE);
			ImageLoader.load( mContext, visibleList.get(position).getHeadportrait(), viewHolder.ivHeadportrait, R.drawable.placeholder);
		}
		
		return convertView;

	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * 获取元素类别所在位置
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// Scans linearly from the top and returns the first match, or -1 when no row has that
		// section.
		for (int i = 0; i < getCount(); i++) {
			SortPinyinModel model = visibleList.get(i);
			
			if (model.isFixOrder()) {
				// 获取固定排序的分类索引
				int firstIndex = getFixSection(model);
				if (firstIndex == sectionIndex) {
					return i;
				}
			} else {
				String sortStr = visibleList.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				// Compares the letter's char code, so 'A' matches section 65, the same value
				// getSectionForPosition returns.
				if (firstChar == sectionIndex) {
					return i;
				}
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		SortPinyinModel model = visibleList.get(position);
		// Pinned rows use their catalog index (0, 1, ...), and other rows use the char code of
		// their sort letter, such as 90 for 'Z' or 35 for '#'.
		return model.isFixOrder() ? getFixSection(model)
				: visibleList.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 固定排序的分类索引
	 * 
	 * @param model
	 * @return 分类索引，不在固定分类中时为-1
	 */
	public int getFixSection(SortPinyinModel model) {
		// Dereferences fixOrderCatalog without a null check. It is reached only for models that
		// isFixCatalog accepted during normalization.
		for (int i = 0; i < fixOrderCatalog.length; i++) {
			if (fixOrderCatalog[i].equals(model.getCatalog())) {
				return i;
			}
		}
		return -1;
	}

	private String getAlpha(String str) {
		// Uses the first character after trimming. Letters are upper-cased, and anything else maps
		// to "#".
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	public void filterData(String filterStr) {
		List<SortPinyinModel> filterDataList = new ArrayList<SortPinyinModel>();
		
		// An empty or null filter shows the full data again, and originList itself is then sorted
		// and displayed.
		if (TextUtils.isEmpty(filterStr)) {
			filterDataList = originList;
		} else {
			filterDataList.clear();
			
			// Only the sort-letter test ignores case, while name matching uses the filter as
			// typed. For example, "z" keeps every item filed under "Z".
			String upperFilter = filterStr.toUpperCase();
			
			for (SortPinyinModel sortModel : originList) {
				
				String name = sortModel.getName();
				if (
					(name.indexOf(filterStr) != -1)
					|| sortModel.getSortLetters().startsWith(upperFilter)
					|| sortModel.getName().startsWith(filterStr)
				) {
					
					filterDataList.add(sortModel);
					
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDataList, pinyinComparator);
		// updateListView normalizes and sorts again, then refreshes the view.
		updateListView(filterDataList);
	}

	public List<SortPinyinModel> getVisibleList() {
		return visibleList;
	}

	public void setVisibleList(List<SortPinyinModel> visibleList) {
		this.visibleList = visibleList;
	}

	public List<SortPinyinModel> getOriginList() {
		return originList;
	}

	public void setOriginList(List<SortPinyinModel> originList) {
		this.originList = originList;
	}

	/**
	 * Caches a row's child views and is stored as that row's tag.
	 */
	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		ImageView ivHeadportrait;
	}
}

/*
 * Turns sort-list catalog keys into section headings: the white star key becomes a localized label
 * taken from the held Context, and every other key goes through CatalogConverter unchanged.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.content.Context;

import com.syvania.mobi.common.fragment.sortlist.CatalogConverter;
import com.ixvito.mtho2o.R;

public class StarCatalogConverter extends CatalogConverter{
	private Context context;
	
	public StarCatalogConverter(Context context) {
		this.context = context;
	}

	@Override
	public String convert(String origin) {
		if ("\u2606".equals(origin)) {
			return context.getString(R.string.star_friend);
		}else {
			return super.convert(origin);
		}
		
	}
}

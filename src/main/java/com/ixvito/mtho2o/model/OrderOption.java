/*
 * Builds the fixed list of sort choices for listings as Option value/label pairs.
 */
package com.ixvito.mtho2o.model;

import java.util.ArrayList;
import java.util.List;

public class OrderOption {
	/**
	 * Makes a new ArrayList of six entries on every call, so a caller can change its copy without
	 * affecting later calls. The order is built area ascending, built area descending, update time
	 * newest first, update time oldest first, total sale price ascending, and total sale price
	 * descending.
	 */
	public static List<Option> getOptions(){
		List<Option> options=new ArrayList<Option>();
		
		//建筑面积(从小到大)
		Option builtAreaAsc=new Option();
		// Each value is a field name with asc or desc appended and no separator, so BuiltArea plus
		// asc gives BuiltAreaasc.
		builtAreaAsc.setOption_VALUE("BuiltAreaasc");
		builtAreaAsc.setOption_DESC("建筑面积从小到大");
		options.add(builtAreaAsc);
		
		//建筑面积(从大到小)
		Option builtAreaDesc=new Option();
		builtAreaDesc.setOption_VALUE("BuiltAreadesc");
		builtAreaDesc.setOption_DESC("建筑面积从大到小");
		options.add(builtAreaDesc);  
		
		//更新时间(从新到旧)
		Option lastDateDesc=new Option();
		lastDateDesc.setOption_VALUE("LastDatedesc");
		lastDateDesc.setOption_DESC("更新时间从新到旧");
		options.add(lastDateDesc);
		
		//更新时间(从旧到新)	
		Option lastDateAsc=new Option();
		lastDateAsc.setOption_VALUE("LastDateasc");
		lastDateAsc.setOption_DESC("更新时间从旧到新");
		options.add(lastDateAsc);
		
		//售总价(从小到大)
		Option salePriceAsc=new Option();
		salePriceAsc.setOption_VALUE("SaleTotalPriceasc");
		salePriceAsc.setOption_DESC("售总价从小到大");
		options.add(salePriceAsc);
		
		//售总价(从大到小)			
		Option salePriceDesc=new Option();
		salePriceDesc.setOption_VALUE("SaleTotalPricedesc");
		salePriceDesc.setOption_DESC("售总价从大到小");
		options.add(salePriceDesc);
		
		return options;
	}
}

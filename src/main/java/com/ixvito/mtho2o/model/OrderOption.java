package com.ixvito.mtho2o.model;

import java.util.ArrayList;
import java.util.List;

public class OrderOption {
	/**
	 * A new list is built on every call, so a caller may reorder or trim it without affecting
	 * others. The add order is the list order.
	 */
	public static List<Option> getOptions(){
		List<Option> options=new ArrayList<Option>();
		
		//建筑面积(从小到大)
		Option or4=new Option();
		// A value is the field name followed directly by asc or desc, with no separator, e.g.
		// BuiltArea + asc.
		or4.setOption_VALUE("BuiltAreaasc");
		or4.setOption_DESC("建筑面积从小到大");
		options.add(or4);
		
		//建筑面积(从大到小)
		Option or3=new Option();
		or3.setOption_VALUE("BuiltAreadesc");
		or3.setOption_DESC("建筑面积从大到小");
		options.add(or3);  
		
		//更新时间(从新到旧)
		Option or5=new Option();
		or5.setOption_VALUE("LastDatedesc");
		or5.setOption_DESC("更新时间从新到旧");
		options.add(or5);
		
		//更新时间(从旧到新)	
		Option or6=new Option();
		or6.setOption_VALUE("LastDateasc");
		or6.setOption_DESC("更新时间从旧到新");
		options.add(or6);
		
		//售总价(从小到大)
		Option or8=new Option();
		or8.setOption_VALUE("SaleTotalPriceasc");
		or8.setOption_DESC("售总价从小到大");
		options.add(or8);
		
		//售总价(从大到小)			
		Option or9=new Option();
		or9.setOption_VALUE("SaleTotalPricedesc");
		or9.setOption_DESC("售总价从大到小");
		options.add(or9);
		
		return options;
	}
}

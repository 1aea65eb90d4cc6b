/*
 * Contact list screen that loads the user's contacts in one service task and refills the inherited
 * data list and adapter from the result. Each friend becomes one entry whose name carries any
 * remark in parentheses. A starred friend gets a second entry under a fixed "☆" catalog.
 */
package com.ixvito.mtho2o.agent.fragment;

import com.syvania.mobi.common.fragment.sortlist.model.SortPinyinModel;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultPageLoadingProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.model.chat.Friend;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class InContactFragment extends ContactFragment {
	
	@Override
	protected void prepareData() {
		super.prepareData();
		final XServiceTaskManager taskStarter = new XServiceTaskManager(new DefaultPageLoadingProgressIndicator(InContactFragment.this));
		taskStarter.addTask(new XServiceTask("getContacts") {
			
			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.getContacts("getContacts", this);
			}
			
			@Override
			public void onFinished(String tag, ServiceResult result) {
				// On error the existing data is left unchanged and updateViews is not called.
				if (result.isError()) {
					StandardErrorHandler.handle(getActivity(), result);
				} else {
					// 更新UI逻辑
					List<Friend> list = (List<Friend>) result.getData();
					// A null result is treated as an empty list, so the data is still cleared and
					// the shown contacts become empty.
					if (list == null) {
						list = new ArrayList<Friend>();
					}
					if (list != null) {
						data.clear();
						for (Friend f : list) {
							SortPinyinModel sortModel = new SortPinyinModel();
							String name = f.getDisplayName();
							if (!StringUtils.isBlank(f.getRemark())) {
								// A non-blank remark is appended, so the name Ann with the remark
								// work becomes "Ann (work)".
								name = name + " (" + f.getRemark() + ")";
							}
							sortModel.setName(name);
							sortModel.setData(f);
							data.add(sortModel);
							
							if (f.getIsStar() == 1) {
								// The copy shares the same name and friend object but is marked
								// with the star catalog and fixed order, so the friend appears
								// both there and under their normal entry.
								SortPinyinModel starModel = new SortPinyinModel();
								starModel.setName(sortModel.getName());
								starModel.setData(sortModel.getData());
								starModel.setCatalog("☆");
								starModel.setFixOrder(true);
								data.add(starModel);
							}
						}
						adapter.setData(data);
					}
					
					updateViews();
				}
			}
		}).start();
	}
}

package com.ixvito.mtho2o.agent.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.ServiceTask;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultPageLoadingProgressIndicator;
import com.syvania.mobi.common.service.progress.DefaultProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.fragment.ConfirmDialog;
import com.ixvito.mtho2o.fragment.adapter.TwoColObj;
import com.ixvito.mtho2o.fragment.adapter.TwoColsAdapter;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.entrust.Input4DeletePic;
import com.ixvito.mtho2o.model.entrust.M4GetPicList;
import com.ixvito.mtho2o.model.entrust.Pic;

import java.util.ArrayList;

public class EntrustPhotoActivity extends ThirdActionBarActivity implements View.OnClickListener {

    private TextView tvEmpty;
    private ListView lvContent;
    private TwoColsAdapter adapter;
    private String entrustId;

    private ArrayList<Pic> picList = new ArrayList<Pic>();
    private Dialog dialog;
    private Pic pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_photo);

        if (getIntent().getExtras() != null) {
            entrustId = getIntent().getExtras().getString("entrustId");
        }

        updateTitle(R.string.user_upload_images);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState, "entrustId", entrustId);
        saveState(outState, "picList", picList);
        saveState(outState, "current", adapter.getCurrent());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        entrustId = (String) restoreState(savedInstanceState, "entrustId");
        picList = (ArrayList<Pic>) restoreState(savedInstanceState, "picList");
        String current = (String) restoreState(savedInstanceState, "current");
        adapter.setCurrent(current);
    }

    @Override
    protected void initActivityViews() {
        super.initActivityViews();

        lvContent = (ListView) this.findViewById(com.ixvito.mtho2o.R.id.lv_content);
        tvEmpty = ((TextView) this.findViewById(R.id.tv_empty));
        adapter = new TwoColsAdapter();
        adapter.setListener(this);
        lvContent.setAdapter(adapter);
    }

    @Override
    protected void prepareActivityData() {
        super.prepareActivityData();

        DefaultPageLoadingProgressIndicator indicator = new DefaultPageLoadingProgressIndicator(this);
        ServiceTask task = new ServiceTask(indicator) {

            @Override
            protected RequestHandle doInBackground() {
                return ServiceUsages.getEntrustPicList("getEntrustPicList", this, entrustId, cityId, 1, 10);
            }

            @Override
            public void onFinished(ServiceResult result) {
                if (result.isError()) {
                    StandardErrorHandler.handle(EntrustPhotoActivity.this, result);
                } else {
                    M4GetPicList data = (M4GetPicList) result.getData();
                    picList = data.getPicList();
                    updateActivityViews();
                }
            }
        };
        task.start();
    }

    private void showEmptyView() {
        lvContent.setVisibility(View.INVISIBLE);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    protected void updateActivityViews() {
        super.updateActivityViews();

        ArrayList<TwoColObj> list = new ArrayList<TwoColObj>();
        if (picList.size() != 0) {
            lvContent.setVisibility(View.VISIBLE);
            int count = picList.size();
            for (int i = 0; i < count; i += 2) {
                Pic pic1 = picList.get(i);
                Pic pic2 = null;
                if (picList.size() > i + 1) {
                    pic2 = picList.get(i + 1);
                }
                TwoColObj colObj = new TwoColObj(pic1, pic2);
                list.add(colObj);
            }
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onClick(View v) {
        pic = (Pic) v.getTag();
        if (v.getId() == R.id.ib1 || v.getId() == R.id.ib2) {
            dialog = ConfirmDialog.createConfirmDialog(this,
                    getString(com.ixvito.mtho2o.R.string.hint_info),
                    getString(com.ixvito.mtho2o.R.string.sure_you_want_to_delete_this_image),
                    yesClickListener);
            dialog.show();
        }
        if (v.getId() == R.id.iv1 || v.getId() == R.id.iv2) {
            Bundle bundle = new Bundle();
            String[] urls = new String[picList.size()];
            for(int i = 0; i < picList.size(); i ++) {
                Pic p = picList.get(i);
                urls[i] = p.getPicPath();
                if (pic == p) {
                    bundle.putInt("current", i);
                }
            }
            bundle.putStringArray("urls", urls);
            ThisApp.defaultDispatcher.dispatch(Event.make("GO_IMAGEVIEWER", this, bundle));
        }
    }

    /**
     * 删除图片
     */
    private View.OnClickListener yesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ServiceTask task = new ServiceTask(new DefaultProgressIndicator(EntrustPhotoActivity.this)) {

				@Override
				protected RequestHandle doInBackground() {
					Input4DeletePic input = new Input4DeletePic();
					input.setId(pic.getPicId());
					return ServiceUsages.deleteEntrustPic("deleteEntrustPic", this, input, cityId);
				}

				@Override
				public void onFinished(ServiceResult result) {
					if (result.isError()) {
						StandardErrorHandler.handle(EntrustPhotoActivity.this, result);
					} else {
						picList.remove(pic);
						updateActivityViews();
					}
				}
            };
            dialog.dismiss();
            task.start();
        }
    };
}

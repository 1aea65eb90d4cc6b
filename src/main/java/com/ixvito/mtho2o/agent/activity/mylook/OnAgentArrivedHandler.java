/*
 * Drives the appointment screen while the record's status is "4". MyLookDetailActivity calls
 * refreshView, which stores the record, sets the status text, shows the change-time panel and the
 * confirm button, hides the other panels, and binds the click listeners. Tapping the time panel
 * opens the activity's confirm-time dialog; its confirm button sends the chosen time through
 * changeBookTime, while the affirm button calls onAgentArrived. Both service paths run an update
 * task and then a reload task whose record goes back to activity.refreshView, and both notify
 * AGENT_MYLOOK_DATA_CHANGE when their manager finishes.
 */
package com.ixvito.mtho2o.agent.activity.mylook;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvania.mobi.common.activity.ActivityManager;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.prework.In4UpdateViewDate;
import com.ixvito.mtho2o.model.prework.ViewProp;

import java.util.Map;

public class OnAgentArrivedHandler {
	private MyLookDetailActivity activity;
	/**
	 * Set on each refreshView. The service calls read witId and cityId from it, and they are
	 * reachable only through listeners bound after it is set.
	 */
	private ViewProp data;
	/*view*/
	private View cChange;
	private View cPreferred;
    private View bAffirm;
	private View bWriteLookTime;
    private View bAssess;
	private TextView tvStatus;
    /**
     * Looked up in refreshView; on success changeBookTime writes the new time here at once.
     */
    TextView tvBookTime;
    Button btnAffirm;
    TextView tvAffirmInfo;
	
    public View.OnClickListener onConfirmFinish = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onAgentArrived();
        }
    };
    
    /**
     * Serves both the dialog's cancel and confirm buttons, told apart by view id. Confirm sends
     * whatever text the field holds, an empty string included, and dismisses the dialog without
     * waiting for the request to complete.
     */
    public View.OnClickListener confirmTimeDialogListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int idx = v.getId();
            if(idx==R.id.btn_cancle){
                activity.getConfirmTimeDialog().dismiss();
            }
            if(idx==R.id.btn_confirm){
                if (activity.getEtConfirmTime().getText()!=null)
                    changeBookTime(activity.getEtConfirmTime().getText().toString());
                activity.getConfirmTimeDialog().dismiss();
            }
        }
    };
	
	
    /**
     * Only looks up panels in the activity's layout, so it must be built after setContentView; the
     * dialog is not touched until refreshView.
     */
    public OnAgentArrivedHandler(MyLookDetailActivity activity) {
	    this.activity = activity;

	    cChange = activity.findViewById(R.id.center_change);
	    cPreferred = activity.findViewById(R.id.center_preferred);
	    bAffirm = activity.findViewById(R.id.buttom_affirm);
	    bWriteLookTime = activity.findViewById(R.id.buttom_write_look_time);
	    bAssess = activity.findViewById(R.id.buttom_assess);
        tvStatus = (TextView) activity.findViewById(R.id.tv_status);
    }
    
    /**
     * Sets all five panels' visibility explicitly so the area always shows this state's layout.
     * Calling it again replaces the listeners rather than adding more, because setOnClickListener
     * keeps one listener per view.
     */
    public void refreshView(ViewProp data) {
        this.data = data;
        /* 设置当前状态 */
        tvStatus.setText(activity.getString(R.string.mylook_status_now));
        /* 稍后变更 */
        cChange.setVisibility(View.VISIBLE);
        /* 确认完成 */
        bAffirm.setVisibility(View.VISIBLE);
        /* 房东 */
        cPreferred.setVisibility(View.GONE);
        /* 写点评 */
        bAssess.setVisibility(View.GONE);
        /* 填写看房时间 */
        bWriteLookTime.setVisibility(View.GONE);
        /* 确认按钮 */
        btnAffirm = (Button) bAffirm.findViewById(R.id.btn_affirm);
        /* 看房确认信息 */
        tvAffirmInfo = (TextView) bAffirm.findViewById(R.id.tv_affirm_info);
        /* 修改按钮信息 */
        tvAffirmInfo.setText(R.string.mylook_detail_qrywcdk_info);
        /* 修改按钮名称 */
        btnAffirm.setText(R.string.mylook_detail_qrywcdk);
        // 设置监听事件
        activity.getConfirmTimeDialog().findViewById(R.id.btn_cancle).setOnClickListener(confirmTimeDialogListener);
        activity.getConfirmTimeDialog().findViewById(R.id.btn_confirm).setOnClickListener(confirmTimeDialogListener);
        // 显示看房时间
        tvBookTime = (TextView) cChange.findViewById(R.id.tv_look_time);
        tvBookTime.setText(data.getConBookDate());
        cChange.setClickable(true);
        cChange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The isShowing check stops a second tap from showing the dialog again while it is
                // open.
                if (activity.getConfirmTimeDialog() != null
                        && !activity.getConfirmTimeDialog().isShowing())
                    activity.getConfirmTimeDialog().show();
            }
        });
        btnAffirm.setOnClickListener(onConfirmFinish);
    }
    
	/**
	 * Marks the viewing as done, sending the record's id as a string together with its city, and
	 * then fetches the record again. Calling refreshView with the reloaded record dispatches again
	 * on its new status, so another handler may take over the action area.
	 */
	private void onAgentArrived() {
		XServiceTaskManager manager = new XServiceTaskManager(
		        new DefaultProgressIndicator(activity, activity.getString(R.string.loading_title))) {
			@Override
			public void onFinished(Map<String, Object> context) {
				super.onFinished(context);
				 // Notifies ActivityManager of AGENT_MYLOOK_DATA_CHANGE with no payload once this
				 // manager finishes.
				 ActivityManager.getInstance().notifyDataChange("AGENT_MYLOOK_DATA_CHANGE", null);
			}
		};
		manager.addTask(new XServiceTask("finishedViewHouseByAgent") {
			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.confViewHouse("finishedViewHouseByAgent", this, "" + data.getWitId(),
						data.getCityId());
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(activity, result);
				}
			}
		}).addTask(new XServiceTask("reloadData") {
			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.getViewPropById("getViewPropById", this, "" + data.getWitId(),
						data.getCityId());
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(activity, result);
				} else {
					ViewProp detail = (ViewProp) result.getData();
					activity.refreshView(detail); // 刷新当前页
				}
			}
		}).start();
	}

    /** 变更预约时间 */
    public void changeBookTime(final String time) {
        // Sends the new viewing date with the appointment id, shows it at once on success, then
        // reloads the record and passes it to refreshView. If the reloaded status is still "4",
        // the time is shown again from conBookDate.
        XServiceTaskManager manager = new XServiceTaskManager(
                new DefaultProgressIndicator(activity, activity.getString(R.string.loading_title))) {
            @Override
            public void onFinished(Map<String, Object> context) {
                super.onFinished(context);
                ActivityManager.getInstance().notifyDataChange("AGENT_MYLOOK_DATA_CHANGE", null);
            }
        };
        manager.addTask(new XServiceTask("updateViewDate") {
            @Override
            protected RequestHandle doInBackground() {
                In4UpdateViewDate viewDateInput = new In4UpdateViewDate();
                viewDateInput.setViewDate(time);
                viewDateInput.setWitId("" + data.getWitId());
                return ServiceUsages.updateViewDate("updateViewDate", this, viewDateInput, data.getCityId());
            }

            @Override
            public void onFinished(String tag, ServiceResult result) {
                if (result.isError()) {
                    StandardErrorHandler.handle(activity, result);
                } else {
                    tvBookTime.setText(time);
                }
            }
        }).addTask(new XServiceTask("reloadData") {
            @Override
            protected RequestHandle doInBackground() {
                return ServiceUsages.getViewPropById("getViewPropById", this, "" + data.getWitId(),
                        data.getCityId());
            }

            @Override
            public void onFinished(String tag, ServiceResult result) {
                if (result.isError()) {
                    StandardErrorHandler.handle(activity, result);
                } else {
                    ViewProp detail = (ViewProp) result.getData();
                    activity.refreshView(detail); // 刷新当前页
                }
            }
        }).start();

    }
	
}

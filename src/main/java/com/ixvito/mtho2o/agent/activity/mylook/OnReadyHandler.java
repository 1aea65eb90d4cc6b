/*
 * Drives the look-detail screen while a visit is booked and waits for the agent to arrive. It
 * shows the booked time, lets the agent change that time through the activity's confirm-time
 * dialog, and offers an arrival button. refreshView stores the ViewProp in data, which doSignIn
 * and changeBookTime later read for the id and city, so refreshView must run before either action.
 * Each server action is queued on an XServiceTaskManager with a progress indicator: first the
 * write call, then a reload through getViewPropById whose result goes back to
 * activity.refreshView.
 */
package com.ixvito.mtho2o.agent.activity.mylook;

import android.view.View;
import android.view.View.OnClickListener;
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

public class OnReadyHandler {
	
	private MyLookDetailActivity activity;
	private View cChange,cPreferred;
	private View bAffirm,bWriteLookTime,bAssess;
	private TextView tvStatus;
	
	Button btnAffirm;
	TextView tvAffirmInfo;
	/**
	 * Last record passed to refreshView; the request tasks read its witId and cityId when they
	 * run.
	 */
	private ViewProp data;
	/**
	 * Set in refreshView; changeBookTime writes the new time here after a successful update.
	 */
	TextView tvBookTime;
	public OnReadyHandler(MyLookDetailActivity activity) {
		this.activity = activity;
		
		cChange = activity.findViewById(R.id.center_change);
		cPreferred = activity.findViewById(R.id.center_preferred);
		bAffirm = activity.findViewById(R.id.buttom_affirm);
		bWriteLookTime = activity.findViewById(R.id.buttom_write_look_time);
		bAssess = activity.findViewById(R.id.buttom_assess);
		tvStatus = (TextView)activity.findViewById(R.id.tv_status);
		
	}
	public void refreshView(ViewProp data) {
		this.data = data;
		tvStatus.setText(activity.getString(R.string.mylook_status_prepare));
		cChange.setVisibility(View.VISIBLE);
		bAffirm.setVisibility(View.VISIBLE);
		cPreferred.setVisibility(View.GONE);
		bAssess.setVisibility(View.GONE);
		bWriteLookTime.setVisibility(View.GONE);
		
		// The dialog is shared with OnWaitForContactHandler, which binds its own listener to the
		// same buttons, so whichever handler refreshed last receives the clicks. A null dialog
		// would throw here.
		activity.getConfirmTimeDialog().findViewById(R.id.btn_cancle).setOnClickListener(confirmTimeDialogListener);
        activity.getConfirmTimeDialog().findViewById(R.id.btn_confirm).setOnClickListener(confirmTimeDialogListener);
		
		// Looked up inside the change panel here, whereas OnFinishedHandler searches the whole
		// activity for the same id.
		tvBookTime =(TextView) cChange.findViewById(R.id.tv_look_time);
		tvBookTime.setText(data.getConBookDate());
		cChange.setClickable(true);
        // Tapping the panel opens the dialog only when it exists and is not already showing.
        cChange.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(activity.getConfirmTimeDialog()!=null && !activity.getConfirmTimeDialog().isShowing())
                    activity.getConfirmTimeDialog().show();
                
            }
        });
		
		btnAffirm = (Button)bAffirm.findViewById(R.id.btn_affirm);
		tvAffirmInfo=(TextView)bAffirm.findViewById(R.id.tv_affirm_info);
		tvAffirmInfo.setText(R.string.mylook_detail_yddpmdd_info);
		btnAffirm.setText(R.string.mylook_detail_yddpmdd);
		// The arrival listener is rebound on every refresh, along with the button text and info
		// text.
		btnAffirm.setOnClickListener(onSignIn);
	}
    public OnClickListener onSignIn = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Listeners get the data-change notice before the request is sent, so they receive it
			// even if the arrival call fails.
			ActivityManager.getInstance().notifyDataChange("AGENT_MYLOOK_DATA_CHANGE", null);
			doSignIn();
		}
	};
    private void doSignIn() {
		// The manager's onFinished only calls the superclass; all work is done in the task
		// callbacks.
		new XServiceTaskManager(new DefaultProgressIndicator(activity, activity.getString(R.string.loading_title))){

					@Override
					public void onFinished(Map<String, Object> context) {
						super.onFinished(context);
					}
			
		}.addTask(new XServiceTask("agentArrived") {

			@Override
			protected RequestHandle doInBackground() {
				// The witId is prefixed with "" so it is passed as a String. An error goes to
				// StandardErrorHandler, and a success needs nothing here because the reload task
				// redraws the screen.
				return ServiceUsages.arriveMeetPlace("agentArrived", this,
						"" + data.getWitId(),data.getCityId());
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
				// Fetches the record again; on success activity.refreshView receives the fresh
				// ViewProp, which may carry a new status.
				return ServiceUsages.getViewPropById("getViewPropById", this,
						"" + data.getWitId(),data.getCityId());
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(activity, result);
				} else {
					ViewProp detail = (ViewProp) result.getData();
					activity.refreshView(detail);
				}
			}
		}).start();
	}

    /**
     * time is final so the anonymous tasks can read it after this method returns. A successful
     * update shows the new time in the label at once, and the reload task then redraws the screen
     * from server data.
     */
    public void changeBookTime(final String time) {
        new XServiceTaskManager(new DefaultProgressIndicator(activity, activity.getString(R.string.loading_title))){

                    @Override
                    public void onFinished(Map<String, Object> context) {
                        super.onFinished(context);
                    }
            
        }.addTask(new XServiceTask("updateViewDate") {

            @Override
            protected RequestHandle doInBackground() {
                In4UpdateViewDate viewDateInput = new In4UpdateViewDate();
                viewDateInput.setViewDate(time);
                viewDateInput.setWitId(""+data.getWitId());
                return ServiceUsages.updateViewDate("updateViewDate", this, viewDateInput,data.getCityId());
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
                return ServiceUsages.getViewPropById("getViewPropById", this,
                        "" + data.getWitId(),data.getCityId());
            }

            @Override
            public void onFinished(String tag, ServiceResult result) {
                if (result.isError()) {
                    StandardErrorHandler.handle(activity, result);
                } else {
                    ViewProp detail = (ViewProp) result.getData();
                    activity.refreshView(detail);
                }
            }
        }).start();
    }
    
    public OnClickListener confirmTimeDialogListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if(viewId == R.id.btn_cancle){
                activity.getConfirmTimeDialog().dismiss();
            }
            if(viewId == R.id.btn_confirm){
                // The entered text goes to changeBookTime unchecked, with the data-change notice
                // sent first. The dialog closes whether or not a request was sent.
                if(activity.getEtConfirmTime().getText()!=null){
                    ActivityManager.getInstance().notifyDataChange("AGENT_MYLOOK_DATA_CHANGE", null);
                    changeBookTime(activity.getEtConfirmTime().getText().toString());
                }
                activity.getConfirmTimeDialog().dismiss();
            }
        }
    };
    
}

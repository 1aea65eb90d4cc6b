/*
 * Drives the look-detail screen while a booking waits for the agent to set a visit time. It shows
 * the client's first and spare preferred times and a button that opens the activity's confirm-time
 * dialog. The entered text is stored in time and sent by confirmBookTime, which queues an update
 * of the view date and then a reload whose ViewProp goes to activity.refreshView. refreshView must
 * have run before confirming, since the tasks read witId and cityId from the stored data.
 */
package com.ixvito.mtho2o.agent.activity.mylook;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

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

public class OnWaitForContactHandler {
    private MyLookDetailActivity activity;
    private View cChange,cPreferred;
    private View bAffirm,bWriteLookTime,bAssess;
    private TextView tvStatus;
    private ViewProp data;
    /**
     * Text taken from the dialog on confirm; the update task reads it when it runs.
     */
    private String time;
    public OnWaitForContactHandler(MyLookDetailActivity activity) {
        this.activity = activity;
        
        cChange = activity.findViewById(R.id.center_change);
        cPreferred = activity.findViewById(R.id.center_preferred);
        bAffirm = activity.findViewById(R.id.buttom_affirm);
        bWriteLookTime = activity.findViewById(R.id.buttom_write_look_time);
        bAssess = activity.findViewById(R.id.buttom_assess);
        tvStatus = (TextView)activity.findViewById(R.id.tv_status);
        
        // The set-time button is bound once in the constructor, whereas the dialog buttons are
        // rebound on every refresh.
        View btnLlkfsj = bWriteLookTime.findViewById(R.id.btn_llkfsj);
        btnLlkfsj.setOnClickListener(onSetBookTime);
    }
    
    
    public void refreshView(ViewProp data) {
        this.data = data;
        tvStatus.setText(activity.getString(R.string.mylook_status_wait_affirm));
        bWriteLookTime.setVisibility(View.VISIBLE);
        cPreferred.setVisibility(View.VISIBLE);
        bAffirm.setVisibility(View.GONE);
        cChange.setVisibility(View.GONE);
        bAssess.setVisibility(View.GONE);
        TextView firstTime=(TextView)cPreferred.findViewById(R.id.tv_preferred_time);
        firstTime.setText(data.getFstBookDate());
      
        TextView secondTime=(TextView)cPreferred.findViewById(R.id.tv_spare_time);
        secondTime.setText(data.getSecBookDate());
        
        // Rebinding here takes the dialog buttons over from OnReadyHandler, which binds the same
        // ids to its own listener.
        activity.getConfirmTimeDialog().findViewById(R.id.btn_cancle).setOnClickListener(confirmTimeDialogListener);
        activity.getConfirmTimeDialog().findViewById(R.id.btn_confirm).setOnClickListener(confirmTimeDialogListener);
    }
    public OnClickListener onSetBookTime = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if(activity.getConfirmTimeDialog()!=null && !activity.getConfirmTimeDialog().isShowing())
                activity.getConfirmTimeDialog().show();
            
        }
    };
    
    public OnClickListener confirmTimeDialogListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if(viewId == R.id.btn_cancle){
                activity.getConfirmTimeDialog().dismiss();
            }
            if(viewId == R.id.btn_confirm){
                // An empty entry shows a toast and leaves the dialog open; any other text,
                // including only spaces, is sent and the dialog is closed.
                time = activity.getEtConfirmTime().getText().toString();
                if(!time.equals("")){
                    confirmBookTime();
                    activity.getConfirmTimeDialog().dismiss();
                }
                else{
                    Toast.makeText(activity, R.string.please_enter_the_checking_time, Toast.LENGTH_LONG).show();
                }
            }
        }
    };
    public void confirmBookTime() {
        new XServiceTaskManager(new DefaultProgressIndicator(activity, activity.getString(R.string.loading_title))){

        @Override
        public void onFinished(Map<String, Object> context) {
            // The data-change notice is sent from the manager's onFinished, after the tasks, while
            // OnReadyHandler sends it before its request.
            super.onFinished(context);
            ActivityManager.getInstance().notifyDataChange("AGENT_MYLOOK_DATA_CHANGE", null);
                        }
        
    }.addTask(new XServiceTask("updateViewDate") {

        @Override
        protected RequestHandle doInBackground() {
            // Builds the request from the stored time and the record's witId converted to a
            // String.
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
                // Success only shows a toast, because the reload task redraws the screen.
                Toast.makeText(activity, R.string.updated_successful, Toast.LENGTH_LONG).show();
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
                // A successful reload hands the fresh record to the activity, which redraws the
                // screen.
                ViewProp detail = (ViewProp) result.getData();
                activity.refreshView(detail);
            }
        }
    }).start();
    }
}

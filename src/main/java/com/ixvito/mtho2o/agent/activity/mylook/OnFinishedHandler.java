/*
 * Fills the shared look-detail screen for a record past the booking stage, showing its status,
 * read-only scores and the booked time. The constructor looks up each view once from the given
 * activity. Each call to refreshView with a new ViewProp picks the status text from getWitQue,
 * toggles the panels, and copies the first satisfaction entry into the three score views. The
 * panels are found by the same ids that OnReadyHandler and OnWaitForContactHandler use, so all
 * three handlers change the same views.
 */
package com.ixvito.mtho2o.agent.activity.mylook;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvito.mtho2o.fragment.score.ScoreView;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.prework.ViewProp;
import com.ixvito.mtho2o.model.prework.WitSatisfact;

import java.util.List;

public class OnFinishedHandler {
	private MyLookDetailActivity activity;
	private View cChange,cPreferred;
	private View bAffirm,bWriteLookTime,bAssess;
	private TextView tvStatus;
	private ScoreView svFUTD;
	private ScoreView svSXHJ;
    private ScoreView svZYCD;
    TextView tvAssessContent;
    private View llMessage, llCall;
    TextView tvBookTime;
	public OnFinishedHandler(MyLookDetailActivity activity) {
		this.activity = activity;
		
		cChange = activity.findViewById(R.id.center_change);
		cPreferred = activity.findViewById(R.id.center_preferred);
		bAffirm = activity.findViewById(R.id.buttom_affirm);
		bWriteLookTime = activity.findViewById(R.id.buttom_write_look_time);
		bAssess = activity.findViewById(R.id.buttom_assess);
		tvStatus = (TextView)activity.findViewById(R.id.tv_status);
		 // The score views and remark text are looked up inside the assess panel rather than the
		 // whole activity, so they must belong to that panel's layout.
		 svFUTD = (ScoreView)bAssess.findViewById(R.id.sv_futd);
	        svSXHJ = (ScoreView)bAssess.findViewById(R.id.sv_sxhj);
	        svZYCD = (ScoreView)bAssess.findViewById(R.id.sv_zycd);
	        tvAssessContent = (TextView)bAssess.findViewById(R.id.tv_assess_content);
	        
	        
	        llMessage = activity.findViewById(R.id.ll_message);
	    	llCall = activity.findViewById(R.id.ll_call);
		
	}
	public void refreshView(ViewProp data) {
		// Message and call rows are reset to visible first so that an earlier cancelled ("8")
		// refresh, which makes them INVISIBLE, does not leave them hidden.
		llMessage.setVisibility(View.VISIBLE);
		llCall.setVisibility(View.VISIBLE);
		// Status "5" shows the wait-for-score text, "8" shows the cancelled text with the assess
		// panel gone, and any other value, including null, shows the finished text.
		if("5".equals(data.getWitQue())){
			
			tvStatus.setText(activity.getString(R.string.mylook_status_wait_for_score));
			bAssess.setVisibility(View.VISIBLE);
			//to score
		}else if("8".equals(data.getWitQue())){
			bAssess.setVisibility(View.GONE);
			
			tvStatus.setText(activity.getString(R.string.mylook_status_cancle));
			// INVISIBLE rather than GONE keeps the rows' space in the layout.
			llMessage.setVisibility(View.INVISIBLE);
			llCall.setVisibility(View.INVISIBLE);
		}else{
			tvStatus.setText(activity.getString(R.string.mylook_status_finish));
			bAssess.setVisibility(View.VISIBLE);
		}
		cChange.setVisibility(View.VISIBLE);
		cPreferred.setVisibility(View.GONE);
		bAffirm.setVisibility(View.GONE);
		bWriteLookTime.setVisibility(View.GONE);
		
		 List<WitSatisfact> list = data.getSatisfactList();
	        // Scores and remark are disabled so the panel only displays an existing assessment.
	        svZYCD.setEnabled(false);
	        svFUTD.setEnabled(false);
	        svSXHJ.setEnabled(false);
	        tvAssessContent.setEnabled(false);
	        
	        // Only the first entry is used, and each point string goes through Integer.parseInt,
	        // so a null or non-numeric point throws NumberFormatException. For example, satisfact
	        // "4", attitude "3" and ability "5" set the ZYCD view to 4, FUTD to 3 and SXHJ to 5.
	        if(list!=null && list.size()>0){
	            WitSatisfact item = list.get(0);
	            int score = Integer.parseInt(item.getSatisfactPoint());
	            
	            svZYCD.setScore(activity.getString(R.string.client_assess_type_zycd), score);
	            
	            
	            score = Integer.parseInt(item.getAttitudePoint());
	            svFUTD.setScore(activity.getString(R.string.client_assess_type_fwtd), score);
	            
	            score = Integer.parseInt(item.getAbilityPoint());
	            svSXHJ.setScore(activity.getString(R.string.client_assess_type_sxhj), score);
	            
	            
	            
	            tvAssessContent.setText(item.getRemark());
	            
	            
	        }else{
	            // With no entries all three scores show 0 and the remark is cleared, so values
	            // from an earlier refresh do not remain.
	            svZYCD.setScore(activity.getString(R.string.client_assess_type_zycd),0);
	            svFUTD.setScore(activity.getString(R.string.client_assess_type_fwtd), 0);
	            svSXHJ.setScore(activity.getString(R.string.client_assess_type_sxhj), 0);
	            tvAssessContent.setText(null);
	        }
		
		
		tvBookTime =(TextView) activity.findViewById(R.id.tv_look_time);
		tvBookTime.setText(data.getConBookDate());
		ImageView ivIconRight2= (ImageView)activity.findViewById(R.id.icon_right2);
		ivIconRight2.setVisibility(View.GONE);
		TextView tvChange= (TextView)activity.findViewById(R.id.tv_change);
		tvChange.setVisibility(View.GONE);
		// The change panel is made non-clickable and its arrow icon and change label are hidden,
		// undoing the clickable state that OnReadyHandler.refreshView sets on the same view.
		cChange.setClickable(false);
	}
	

}

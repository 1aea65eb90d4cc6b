/*
 * Shows a pull-to-refresh list of vote items from the service, lets the user apply for one, and
 * reports the outcome in a reusable dialog. loadData fetches the votes and wraps each with a clock
 * offset and its parsed content into data; updateActivityViews then hands data to the adapter and
 * restarts a one-second tick that the adapter receives through onChange. When the list is empty, a
 * placeholder pane cycles through hint strings every five seconds on the same Handler. Apply taps
 * call vote, whose result code picks one of three dialog ids; all three share one layout that
 * onPrepareDialog configures, and the dialog buttons route back to onClick.
 */
package com.ixvito.mtho2o.agent.activity.dd;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.fragment.pulldown.PulldownOnRefreshListener;
import com.syvania.mobi.common.fragment.pulldown.PulldownRefreshLayout;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultPageLoadingProgressIndicator;
import com.syvania.mobi.common.service.progress.IProgressIndicator;
import com.syvania.mobi.common.service.progress.PullRefreshProgressIndicator;
import com.google.gson.Gson;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.activity.MainActionBarActivity;
import com.ixvito.mtho2o.agent.adapter.DidiListAdapter;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.didi.M4GetDidiById;
import com.ixvito.mtho2o.model.didi.M4VoteAttendanceUpdate;
import com.ixvito.mtho2o.model.didi.VoteBasic;
import com.ixvito.mtho2o.model.didi.VoteResult;
import com.ixvito.mtho2o.model.didi.VoteWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DidiActivity extends MainActionBarActivity implements View.OnClickListener, PulldownOnRefreshListener {

    private PulldownRefreshLayout refreshLayout;
    private ListView lvContent;
    private TextView tvContent1;
    private TextView tvContent2;
    private TextView tvContent3;
    private View vBack;
    private View vOk;
    private View vButtons;
    private View vTips;
    private View vNullRecord;
    private TextView tvHint;
    private DidiListAdapter adapter;
    private DefaultPageLoadingProgressIndicator pageIndicator;
    /**
     * The wrapped votes shown in the list; a successful load clears and refills it, and it is
     * saved and restored with the instance state.
     */
    private ArrayList<VoteWrapper> data = new ArrayList<VoteWrapper>();
    /**
     * Server time minus device time at the moment a load finished, copied into every wrapper of
     * that load; for example, a server lastTime of 1,000,500 read when the device clock shows
     * 1,000,000 gives 500.
     */
    private Long timeoffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dd);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected boolean showHomeUp() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.didi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_history) {
            Intent intent = new Intent(this, OrderHistoryActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys used here must match the ones read back in onRestoreInstanceState.
        this.saveState(outState, "data", data);
        this.saveState(outState, "timeoffset", timeoffset);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.data = (ArrayList<VoteWrapper>) this.restoreState(savedInstanceState, "data");
        this.timeoffset = (Long) this.restoreState(savedInstanceState, "timeoffset");
    }

    /**
     * Filled in initActivityViews; CHANGE_HINT indexes into this array, so it must be set before
     * the first hint message is handled.
     */
    private String[] hints;

    protected void initActivityViews() {
        super.initActivityViews();

        this.updateTitle(this.getString(R.string.didi_title));

        this.hints = this.getResources().getStringArray(R.array.didi_hints);

        this.vTips = this.findViewById(R.id.rl_tips);
        this.vNullRecord = this.findViewById(R.id.null_record);
        // The hint text lives inside the placeholder pane, so it is looked up from that pane
        // rather than from the whole activity.
        this.tvHint = (TextView) this.vNullRecord.findViewById(R.id.tv_hint);

        // This id comes from the com.ixvito.mtho2o R class, not the handheld agent R imported
        // above.
        this.lvContent = (ListView) this.findViewById(com.ixvito.mtho2o.R.id.lv_content);
        this.refreshLayout = (PulldownRefreshLayout) this.findViewById(R.id.refresh_view);
        this.refreshLayout.setOnRefreshListener(this);
        this.adapter = new DidiListAdapter(this);
        this.lvContent.setAdapter(this.adapter);

        // Resets the shared service counter to zero when this screen builds its views; it is
        // skipped when no service exists.
        if (ThisApp.ddService != null) {
            ThisApp.ddService.setCounter(0);
        }
        // Kept as a field so every vote request reuses the same page-loading indicator.
        this.pageIndicator = new DefaultPageLoadingProgressIndicator(this);
    }

    /**
     * Showing the pane removes any pending CHANGE_HINT before sending a new one, so repeated calls
     * keep a single rotation running instead of stacking extra five-second cycles. Hiding only
     * clears the flag; the next pending CHANGE_HINT then sees false and does not repost itself.
     */
    private void showNullPane(boolean isShow) {
        if (isShow) {
            this.vTips.setVisibility(View.GONE);
            this.vNullRecord.setVisibility(View.VISIBLE);
            this.isChangeHint = true;
            this.timerHandler.removeMessages(CHANGE_HINT);
            this.timerHandler.sendEmptyMessage(CHANGE_HINT);
        } else {
            this.isChangeHint = false;
            this.vTips.setVisibility(View.VISIBLE);
            this.lvContent.setVisibility(View.VISIBLE);
            this.vNullRecord.setVisibility(View.GONE);
        }
    }

    /**
     * Message codes for timerHandler: the per-second countdown tick and the hint rotation.
     */
    private static final int HANDLER_COUNT_DOWN = 1;
    private static final int CHANGE_HINT = 2;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the hint cycle and the countdown.
        this.isChangeHint = false;
        this.timerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Gate for the hint rotation: CHANGE_HINT reposts itself only while this is true.
     */
    private boolean isChangeHint = false;
    /**
     * Index of the next hint to show; it wraps back to zero after the last entry.
     */
    private int currentHint = 0;

    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Each tick tells the adapter about a "timer" change and reposts itself 1000 ms later,
            // so the chain runs until its messages are removed.
            case HANDLER_COUNT_DOWN:
                DidiActivity.this.adapter.onChange("timer", DidiActivity.this, 1);
                DidiActivity.this.timerHandler.sendEmptyMessageDelayed(HANDLER_COUNT_DOWN, 1000);
                break;
            case CHANGE_HINT:
                if (DidiActivity.this.isChangeHint) {
                    // The wrap check comes before the read. With three hints, the sequence shows
                    // entries 0, 1, 2, then resets the index from 3 to 0 and shows entry 0 again.
                    if (DidiActivity.this.currentHint >= DidiActivity.this.hints.length) {
                        DidiActivity.this.currentHint = 0;
                    }

                    DidiActivity.this.tvHint.setText(DidiActivity.this.hints[DidiActivity.this.currentHint++]);
                    // Reposted only inside the flag check, so clearing isChangeHint ends the cycle
                    // after at most one more message.
                    DidiActivity.this.timerHandler.sendEmptyMessageDelayed(CHANGE_HINT, 5000);
                }
                break;
            }
        };
    };

    protected void prepareActivityData() {
        super.prepareActivityData();
        // The first load uses a full-page loading indicator; later pull-down reloads use the
        // refresh layout's indicator.
        this.loadData(new DefaultPageLoadingProgressIndicator(this));
    }

    private void loadData(IProgressIndicator pi) {
        new XServiceTaskManager(pi).addTask(new XServiceTask("loadMyOpportunties") {

            @Override
            protected RequestHandle doInBackground() {
                return ServiceUsages.getMyVotes("loadMyOpportunties", this);
            }

            @Override
            public void onFinished(String tag, ServiceResult result) {
                if (!result.isError()) {
                    VoteResult voteResult = (VoteResult) result.getData();
                    List<VoteBasic> list = voteResult.getVoteBasics();
                    Gson gson = new Gson();
                    // Cleared before refilling so that a reload replaces the list instead of
                    // appending duplicates.
                    DidiActivity.this.data.clear();
                    // 计算时间差
                    timeoffset = voteResult.getLastTime() - System.currentTimeMillis();
                    // Each VoteBasic is wrapped with the shared offset and maximum number, and its
                    // content field is parsed from JSON into M4GetDidiById with Gson.
                    for (VoteBasic vb : list) {
                        try {
                            VoteWrapper wrapper = new VoteWrapper();
                            wrapper.setVote(vb);
                            wrapper.setTimeoffset(timeoffset);
                            wrapper.setMaxNum(voteResult.getMaxNum());
                            wrapper.setCreatedTime(vb.getCreatedTime());
                            wrapper.setContent(gson.fromJson(vb.getContent(), M4GetDidiById.class));
                            DidiActivity.this.data.add(wrapper);
                        } catch (Exception e) {
                            continue;
                        }
                    }
                    // Runs even if every item was dropped, so an empty result still shows the
                    // placeholder pane.
                    DidiActivity.this.updateActivityViews();
                } else {
                    // The pull-down refresh state is ended before the standard error handler
                    // reports the failure; data is left as it was.
                    DidiActivity.this.refreshLayout.refreshFinish(1);
                    StandardErrorHandler.handle(DidiActivity.this, result);
                }
            }
        }).start();
    }

    /**
     * The countdown message is removed before it is sent, so only one tick chain exists after any
     * number of reloads; without the removal, each reload would add a chain and the ticks would
     * come faster.
     */
    protected void updateActivityViews() {
        super.updateActivityViews();
        this.adapter.setData(this.data);
        this.adapter.notifyDataSetChanged();
        this.timerHandler.removeMessages(HANDLER_COUNT_DOWN);
        this.timerHandler.sendEmptyMessage(HANDLER_COUNT_DOWN);
        this.showNullPane(this.data.isEmpty());
    }

    /**
     * Ids for the three managed dialogs: confirm with cancel and affirm buttons, a back-only
     * notice, and a success notice.
     */
    private static final int DIALOG_TYPE_BUTTONS = 1;
    private static final int DIALOG_TYPE_BACK = 2;
    private static final int DIALOG_TYPE_OK = 3;

    /**
     * The row last tapped through apply or detail; btn_affirm and btn_ok act on it. It is null
     * until one of those taps happens.
     */
    private VoteWrapper wrapper;
    /**
     * Time of the last accepted apply tap, used to ignore rapid repeats.
     */
    private long lastClick = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_cancel:
            this.dismissDialog(DIALOG_TYPE_BUTTONS);
            break;
        case R.id.btn_affirm:
            this.dismissDialog(DIALOG_TYPE_BUTTONS);
            this.vote(wrapper.getContent().getWitId());
            break;
        // After the notice is closed, the list reloads from the server with the pull-refresh
        // indicator.
        case R.id.btn_back:
            this.dismissDialog(DIALOG_TYPE_BACK);
            this.loadData(new PullRefreshProgressIndicator(this.refreshLayout));
            break;
        // On success, the applied item is removed locally, the placeholder is shown if it was the
        // last one, and the order history opens.
        case R.id.btn_ok:
            this.dismissDialog(DIALOG_TYPE_OK);
            this.data.remove(this.wrapper);
            if (this.data.size() == 0) {
                this.showNullPane(true);
            }
            this.adapter.setData(this.data);
            this.adapter.notifyDataSetChanged();
            Intent intent = new Intent(this, OrderHistoryActivity.class);
            this.startActivity(intent);
            break;
        case R.id.btn_rob_apply:
            // Taps within one second of the last accepted one are ignored: with an accepted tap at
            // 5000 ms, a tap at 5800 is dropped (6000 > 5800), and a tap at 6000 goes through.
            if (lastClick + 1000 > System.currentTimeMillis()) {
                break;
            }
            lastClick = System.currentTimeMillis();
            // The clicked view's tag carries the row's VoteWrapper.
            wrapper = (VoteWrapper) v.getTag();
            this.vote(wrapper.getContent().getWitId());
            break;
        // Opens the linked item: witType "2" dispatches GO_SECOND_PROPERTY with the dictionary
        // name and sale type, "1" dispatches GO_PROPERTY with the linkage name, and any other type
        // dispatches nothing.
        case R.id.rl_fang:
            wrapper = (VoteWrapper) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("id", wrapper.getContent().getObjId());
            if ("2".equals(wrapper.getContent().getWitType())) {
                bundle.putString("title", wrapper.getContent().getDicName());
                bundle.putString("PROPERTY_SALE_TYPE", wrapper.getContent().getSaleType());
                bundle.putBoolean("is_recommendation", false);
                ThisApp.defaultDispatcher.dispatch(Event.make("GO_SECOND_PROPERTY", this, bundle));
            }
            if ("1".equals(wrapper.getContent().getWitType())) {
                bundle.putString("title", wrapper.getContent().getLinkageName());
                ThisApp.defaultDispatcher.dispatch(Event.make("GO_PROPERTY", this, bundle));
            }
            break;
        }
    }

    /**
     * Result code 1 shows the back dialog with its default text, code 3 shows it with the server's
     * message, and every other code shows the success dialog.
     */
    private void vote(String witId) {
        new XServiceTaskManager(this.pageIndicator).addTask(new XServiceTask("vote") {
            @Override
            protected RequestHandle doInBackground() {
                return ServiceUsages.vote("vote", this, witId, DidiActivity.this.cityId);
            }

            @Override
            public void onFinished(String tag, ServiceResult result) {
                if (result.isError()) {
                    StandardErrorHandler.handle(DidiActivity.this, result);
                } else {
                    M4VoteAttendanceUpdate resultData = (M4VoteAttendanceUpdate) result.getData();
                    if (resultData.getResultCode() == 1) {
                        DidiActivity.this.showDialog(DIALOG_TYPE_BACK);
                    }
                    else if (resultData.getResultCode() == 3) {  // 提示框，显示返回。
                    	// The message travels in the showDialog bundle, and onPrepareDialog shows
                    	// it in place of the two default lines.
                    	Bundle bundle = new Bundle();
                        bundle.putString("msg", resultData.getMsg());
                        DidiActivity.this.showDialog(DIALOG_TYPE_BACK, bundle);
                    }
                    else {
                        DidiActivity.this.showDialog(DIALOG_TYPE_OK);
                    }
                }
            }

        }).start();
    }

    /**
     * All three dialog ids use this one layout. onPrepareDialog points the view fields at the
     * views of the dialog being shown.
     */
    private Dialog initDialog() {
        Dialog buttonsDialog = new Dialog(this, R.style.self_dialog);
        buttonsDialog.setContentView(R.layout.dialog_confirm_apply_daikan);
        Window dialogWindow = buttonsDialog.getWindow();
        WindowManager.LayoutParams dialoglp = dialogWindow.getAttributes();

        // The popup width is 80% of the shorter screen side. For example, 1080 by 1920 in portrait
        // and 1920 by 1080 in landscape both give 864 pixels, and the height wraps the content.
        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();

        int popupSize = 0;
        if (screenWidth > screenHeight) {
            popupSize = (int) (screenHeight * 0.8);
        } else {
            popupSize = (int) (screenWidth * 0.8);
        }

        dialoglp.width = popupSize;
        dialoglp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(dialoglp);

        // All four buttons are wired to this activity for every dialog type; onPrepareDialog hides
        // the ones a type does not use.
        buttonsDialog.findViewById(R.id.btn_ok).setOnClickListener(this);
        buttonsDialog.findViewById(R.id.btn_back).setOnClickListener(this);
        buttonsDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        buttonsDialog.findViewById(R.id.btn_affirm).setOnClickListener(this);

        return buttonsDialog;
    }

	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_TYPE_BUTTONS:
            dialog = this.initDialog();
            break;
        case DIALOG_TYPE_BACK:
            dialog = this.initDialog();
            break;
        case DIALOG_TYPE_OK:
            dialog = this.initDialog();
            break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
        // The view fields are re-pointed on every prepare because three separate dialog instances
        // share these fields; without this, the fields could still refer to another dialog's
        // views.
        tvContent1 = (TextView) dialog.findViewById(R.id.tv_content);
        tvContent2 = (TextView) dialog.findViewById(R.id.tv_content2);
        tvContent3 = (TextView) dialog.findViewById(R.id.tv_content3);
        vBack = dialog.findViewById(R.id.btn_back);
        vOk = dialog.findViewById(R.id.btn_ok);
        vButtons = dialog.findViewById(R.id.ll_buttons);
        switch (id) {
        case DIALOG_TYPE_BUTTONS:
            this.vOk.setVisibility(View.GONE);
            this.vBack.setVisibility(View.GONE);
            this.vButtons.setVisibility(View.VISIBLE);
            this.tvContent1.setText(this.getString(R.string.affirm_apply_daikan));
            this.tvContent2.setVisibility(View.GONE);
            this.tvContent3.setVisibility(View.GONE);
            break;
        case DIALOG_TYPE_BACK:
            this.vOk.setVisibility(View.GONE);
            this.vBack.setVisibility(View.VISIBLE);
            this.vButtons.setVisibility(View.GONE);
            
            // A missing bundle or an empty message falls back to the two default back messages.
            if(bundle!=null && !StringUtils.isEmpty(bundle.getString("msg")))
            {
            	this.tvContent1.setText(bundle.getString("msg"));
                this.tvContent2.setVisibility(View.GONE);
            }
            else{
                this.tvContent1.setText(this.getString(R.string.dialog_back_message));
                this.tvContent2.setVisibility(View.VISIBLE);
                this.tvContent2.setText(this.getString(R.string.dialog_back_message2));
            }

            this.tvContent3.setVisibility(View.GONE);
            break;
        case DIALOG_TYPE_OK:
            this.vOk.setVisibility(View.VISIBLE);
            this.vBack.setVisibility(View.GONE);
            this.vButtons.setVisibility(View.GONE);
            this.tvContent1.setText(this.getString(R.string.dialog_ok_message));
            this.tvContent2.setVisibility(View.VISIBLE);
            this.tvContent2.setText(this.getString(R.string.dialog_ok_message2));
            this.tvContent3.setVisibility(View.VISIBLE);
            this.tvContent3.setText(this.getString(R.string.dialog_ok_message3));
            break;
        }
    }

    /**
     * A pull-down reloads the whole vote list and tracks progress on the refresh layout.
     */
    @Override
    public void onPulldownRefresh() {
        this.loadData(new PullRefreshProgressIndicator(this.refreshLayout));
    }
}

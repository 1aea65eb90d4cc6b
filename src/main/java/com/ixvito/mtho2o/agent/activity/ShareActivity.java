/*
 * Invitation screen that lets the agent share a city campaign to social platforms and see the
 * users they invited. prepareActivityData runs two requests under one task manager. One fills the
 * share fields and the description from key/value entries; the other loads the invited users and
 * builds their rows. The share buttons send whatever those fields and the single UMSocialService
 * hold at the moment of the tap. A header row toggles the record list, and each row's message
 * button dispatches a GO_CHAT event carrying a Connection between the agent and that invited user.
 */
package com.ixvito.mtho2o.agent.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultPageLoadingProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.user.Input4OwnInvitedUsers;
import com.ixvito.mtho2o.model.user.M4OwnInvitedUsers;
import com.ixvito.mtho2o.model.user.M4OwnInvitedUsersItem;
import com.ixvito.mtho2o.share.ShareInfo;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ShareActivity extends CustomActionBar implements View.OnClickListener {
    /**
     * The share fields below are filled only by the getCityActivity reply, each from the entry
     * with the matching key; a key missing from the reply leaves its field null.
     */
    private String title;
    private String description;

    private String phone;
    private String url;
    private String image;
    private String detail;
    private String shareDetail;

    /**
     * First page of invited users; kept across recreation through the instance state.
     */
    private M4OwnInvitedUsers invitedUsers;
    private ImageView iconRight;
    /**
     * True while the record list is hidden.
     */
    private boolean recordsCollapsed = true;
    /**
     * One share controller serves all platforms. Its share content and media persist between taps,
     * so each share sends what was last set on it.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    private TextView tvDescription;
    private TextView tvCode;
    private ViewGroup llRecommendRecord;
    private LinearLayout llRecords;

    /**
     * Raw key/value entries from getCityActivity, each turned into a ShareInfo.
     */
    private List<Map<String, Object>> shareInfos;

    @Override
    public boolean showHomeUp() {
        return true;
    }

    @Override
    public View getCustomActionBarView() {
        // The action bar shows only a title view with the invitation text.
        View v = getLayoutInflater().inflate(R.layout.actionbar_title, null);
        ((TextView) v.findViewById(R.id.tv_title)).setText(com.ixvito.mtho2o.R.string.invite_all_gifts);
        return v;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only invitedUsers is kept; the share fields and description come only from a new
        // getCityActivity reply.
        outState.putSerializable("invitedUsers", this.invitedUsers);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        this.invitedUsers = (M4OwnInvitedUsers) savedInstanceState.getSerializable("invitedUsers");
    }

    @Override
    protected void initActivityViews() {
        super.initActivityViews();
        mController.getConfig().closeToast();

        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvCode = (TextView) findViewById(R.id.tvCode);
        // The agent code shown here is also appended to the share url.
        tvCode.setText(AgentLocal.getInstance().getCurrent().getAgentCode());
        llRecommendRecord = (ViewGroup) findViewById(R.id.llRecommendRecord);
        llRecords = (LinearLayout) findViewById(R.id.llRecords);
        iconRight = (ImageView) llRecommendRecord.findViewById(R.id.icon_right);
        this.findViewById(R.id.ivWechat).setOnClickListener(this);
        this.findViewById(R.id.ivWechatCircle).setOnClickListener(this);
        this.findViewById(R.id.ivSinaWeibo).setOnClickListener(this);
        this.findViewById(R.id.ivTencentWeibo).setOnClickListener(this);
        // All four share icons and the record header go through onClick below, told apart by view
        // id.
        llRecommendRecord.setOnClickListener(this);
    }

    @Override
    protected void prepareActivityData() {
        super.prepareActivityData();

        // One page-loading indicator covers both tasks. The manager's onFinished then calls
        // updateActivityViews, which adds nothing beyond the superclass.
        XServiceTaskManager taskManager = new XServiceTaskManager(new DefaultPageLoadingProgressIndicator(this)) {
            @Override
            public void onFinished(Map<String, Object> context) {
                super.onFinished(context);
                ShareActivity.this.updateActivityViews();
            }

        };

        taskManager.addTask(new XServiceTask("getCityActivity") {
            @Override
            protected RequestHandle doInBackground() {
                return ServiceUsages.getCityActivity("getCityActivity", this);
            }

            @Override
            public void onFinished(String tag, ServiceResult result) {
                // On error the share fields keep their previous values and the standard handler
                // reports the failure.
                if (!result.isError()) {
                    // The reply data is used as a list of maps; a null list leaves every share
                    // field unset.
                    shareInfos = (List<Map<String, Object>>) result.getData();
                    if (shareInfos != null) {
                        // Entries are applied in list order, so a key that appears twice keeps its
                        // last value.
                        for (Map<String, Object> entry : shareInfos) {
                            ShareInfo info = new ShareInfo().fromMap(entry);
                            if ("title".equals(info.getKey())) {
                                title = info.getValue();
                            } else if ("image".equals(info.getKey())) {
                                image = info.getValue();
                                // The image becomes the default share media; a WeChat tap later
                                // replaces it with its own content object.
                                mController.setShareMedia(new UMImage(ShareActivity.this, image));
                            } else if ("description".equals(info.getKey())) {
                                description = info.getValue();
                                // The description is HTML and is rendered with its markup.
                                tvDescription.setText(Html.fromHtml(description));
                            } else if ("url".equals(info.getKey())) {
                                // 分享地址，拼接城市、经纪人编号和应用类型
                                url = info.getValue() + "?cityId=" + CityLocal.getInstance().getCurrent() + "&code="
                                        + AgentLocal.getInstance().getCurrent().getAgentCode() + "&appType=OTOAOS";
                                // The share text reads title as it is at this point, so it relies
                                // on the title entry coming earlier in the list. The text is the
                                // title, a fixed prompt, then the url; a base value B gives
                                // B?cityId=<city>&code=<agent code>&appType=OTOAOS.
                                mController.setShareContent(title + "详情请点击" + url);
                            } else if ("phone".equals(info.getKey())) {
                                phone = info.getValue();
                            } else if ("detail".equals(info.getKey())) {
                                detail = info.getValue();
                            } else if ("shareDetail".equals(info.getKey())) {
                                shareDetail = info.getValue();

                            }
                        }
                    }

                } else {
                    StandardErrorHandler.handle(ShareActivity.this, result);
                }
            }
        });

        // This task is independent of the first: its reply fills invitedUsers and the record rows
        // even if getCityActivity fails.
        taskManager.addTask(new XServiceTask("getOwnInvitedUsers") {
            @Override
            protected RequestHandle doInBackground() {
                Input4OwnInvitedUsers input = new Input4OwnInvitedUsers();
                input.setBegin("0");
                input.setInterval("5");
                input.setUserId(AgentLocal.getInstance().getCurrentUserId());
                return ServiceUsages.getOwnInvitedUsers("getOwnInvitedUsers", this, input);
            }

            @Override
            public void onFinished(String tag, ServiceResult result) {
                if (!result.isError()) {

                    // Replaces the list that updateRecords and onMessageListener both read; the
                    // message buttons index into it.
                    invitedUsers = (M4OwnInvitedUsers) result.getData();
                    // Rows are rebuilt as soon as this reply arrives, not when the whole manager
                    // finishes.
                    updateRecords();
                } else {
                    StandardErrorHandler.handle(ShareActivity.this, result);
                }
            }
        });

        // Runs both tasks added above; nothing is requested before this call.
        taskManager.start();
    }

    private void updateRecords() {
        // Layout placeholders are cleared only when there are records, so an empty result (or a
        // reply with no data) keeps them.
        if (invitedUsers == null) {
            return;
        }
        if (invitedUsers.getDataList() != null && invitedUsers.getDataList().size() > 0) {
            llRecords.removeAllViews();
        }
        if (invitedUsers != null && !invitedUsers.getDataList().isEmpty()) {
            // The divider is hidden once records exist; collapsing the list later sets it
            // INVISIBLE rather than GONE.
            this.findViewById(R.id.vRecordDivider).setVisibility(View.GONE);
        }

        // One inflated share_record_item row per item, appended in list order.
        for (int i = 0; i < invitedUsers.getDataList().size(); i++) {

            M4OwnInvitedUsersItem item = invitedUsers.getDataList().get(i);
            View v = LayoutInflater.from(this).inflate(R.layout.share_record_item, null);
            llRecords.addView(v);
            TextView tvUserName = (TextView) v.findViewById(R.id.tvUserName);
            tvUserName.setText(item.getUsername());

            TextView tvState = (TextView) v.findViewById(R.id.tvState);
            tvState.setText(item.getState());

            TextView tvBouns = (TextView) v.findViewById(R.id.tvBouns);
            tvBouns.setText(item.getBouns());

            // Two status values are replaced with a longer label and a color, grey for the waiting
            // status and red for the issued one; any other value is shown as returned.
            if (item.getBouns().equals("等待中")) {
                tvBouns.setText("等待登录");
                tvBouns.setTextColor(getResources().getColorStateList(com.ixvito.mtho2o.R.color.gray_text));
            }
            if (item.getBouns().equals("已发放")) {
                tvBouns.setText("积分已发放");
                tvBouns.setTextColor(getResources().getColorStateList(com.ixvito.mtho2o.R.color.red_common));
            }

            View vMessage = v.findViewById(R.id.ll_message);
            // The row index is stored in the tag so onMessageListener can find the item; it must
            // match the position in getDataList.
            vMessage.setTag(Integer.valueOf(i));
            vMessage.setOnClickListener(onMessageListener);

        }

        llRecords.requestLayout();
    }

    @Override
    protected void updateActivityViews() {
        // Called by the task manager once its tasks finish; it adds nothing beyond the superclass.
        super.updateActivityViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.ivWechat:

            WeiXinShareContent weixinContent = new WeiXinShareContent();
            // shareDetail, title and url come from getCityActivity; without them the share has no
            // text. fromHtml strips the markup to plain text.
            weixinContent.setShareContent(Html.fromHtml(StringUtils.defaultString(shareDetail)).toString());
            weixinContent.setTitle(title);
            weixinContent.setTargetUrl(url);
            // The image is attached only when getCityActivity supplied one; otherwise the content
            // has no picture.
            if (!StringUtils.isEmpty(image)) {
                weixinContent.setShareMedia(new UMImage(this, image));
            }

            // The WeChat content object replaces whatever media was set before, including the
            // image set during loading.
            mController.setShareMedia(weixinContent);
            performShare(SHARE_MEDIA.WEIXIN);
            break;
        case R.id.ivWechatCircle:

            CircleShareContent circleMedia = new CircleShareContent();
            // The Moments share uses the same text as WeChat, with the markup removed.
            circleMedia.setShareContent(Html.fromHtml(StringUtils.defaultString(shareDetail)).toString());
            circleMedia.setTitle(title);
            if (!StringUtils.isEmpty(image)) {
                circleMedia.setShareMedia(new UMImage(this, image));
            }

            circleMedia.setTargetUrl(url);

            mController.setShareMedia(circleMedia);
            performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
            break;
        case R.id.ivSinaWeibo:
            // Sina and Tencent use what mController already holds. That is the text built from
            // url, plus either the loaded image or, after a WeChat tap, that WeChat content
            // object.
            performShare(SHARE_MEDIA.SINA);
            break;
        case R.id.ivTencentWeibo:
            performShare(SHARE_MEDIA.TENCENT);
            break;
        case R.id.llRecommendRecord:
            // recordsCollapsed starts true, so the first tap expands the records.
            recordsCollapsed = !recordsCollapsed;

            if (recordsCollapsed) {
                iconRight.setImageResource(com.ixvito.mtho2o.R.drawable.arrow_down_third);
                llRecords.setVisibility(View.GONE);
                // Collapsing hides the divider but keeps its space; expanding leaves its
                // visibility unchanged.
                findViewById(R.id.vRecordDivider).setVisibility(View.INVISIBLE);
            } else {
                iconRight.setImageResource(com.ixvito.mtho2o.R.drawable.arrow_up_third);
                llRecords.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }

    }

    private void performShare(SHARE_MEDIA platform) {
        // postShare reports the outcome through this listener.
        mController.postShare(this, platform, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // Code 200 counts as success and needs no message; any other code shows a long
                // failure toast.
                if (eCode == 200) {

                } else {
                    Toast.makeText(ShareActivity.this, "分享失败请稍后再试", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private AlertDialog dialog;

    private View.OnClickListener onMessageListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the row index set in updateRecords.
            int tag = (Integer) v.getTag();
            // A tag outside the current list does nothing.
            if (invitedUsers != null && !invitedUsers.getDataList().isEmpty()
                    && invitedUsers.getDataList().size() > tag) {
                M4OwnInvitedUsersItem item = invitedUsers.getDataList().get(tag);

                // The agent is the user side and the invited user the friend side. The bundle key
                // "connection" is the one PushChatActivity reads its Connection from.
                Connection conn = new Connection();
                conn.setUserId("" + AgentLocal.getInstance().getCurrent().getUserId());// 当前用户Id
                conn.setFriendId("" + item.getUserId());
                conn.setFriendName(item.getUsername());
                conn.setFriendPic(item.getUserPic());

                Bundle bundle = new Bundle();
                bundle.putSerializable("connection", conn);
                ThisApp.defaultDispatcher.dispatch(Event.make("GO_CHAT", ShareActivity.this, bundle));
            }

        }
    };

    View.OnClickListener closeDialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dialog.cancel();
        }
    };
}

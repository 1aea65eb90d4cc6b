package com.ixvito.mtho2o.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.fragment.tab.MenuSelectionListener;
import com.syvania.mobi.common.fragment.tab.NewMenuHost;
import com.google.gson.Gson;
import com.ixvito.mtho2o.agent.AgentEnvProvider;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.activity.entrust.EntrustActivity;
import com.ixvito.mtho2o.agent.fragment.EntrustHomeTabFragment;
import com.ixvito.mtho2o.agent.fragment.MessageTabFragment;
import com.ixvito.mtho2o.agent.fragment.MySettingTabFragment;
import com.ixvito.mtho2o.agent.service.dd.DDService;
import com.ixvito.mtho2o.connection.chat.MessageManager;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.push.ChatContent;
import com.ixvito.mtho2o.model.push.SaleContent;
import com.ixvito.mtho2o.model.push.UrlContent;
import com.ixvito.mtho2o.model.push.WitContent;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 委托主页面
 *
 */
public class EntrustMainActivity extends MainActionBarActivity implements MessageManager.OnChatListener, OnPropertyChangeListener {

    private ViewPager viewPager;

    private Fragment[] fragments;
    private MyViewPageAdapter adapter;
    private EntrustHomeTabFragment homeTab;

    private Menu menu;

    private BadgeView badge;

    private NewMenuHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_main);

        updateTitle(getString(R.string.online_entrust_title));
        // the vote poll, whose notifications routeTo opens
        startService(new Intent(this, DDService.class));

        routeTo(this.getIntent());
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void initActivityViews() {
        super.initActivityViews();
        homeTab = new EntrustHomeTabFragment();

        fragments = new Fragment[3];
        fragments[0] = homeTab;
        fragments[1] = new MessageTabFragment();
        fragments[2] = new MySettingTabFragment();
        adapter = new MyViewPageAdapter(getSupportFragmentManager(), fragments);
        viewPager = (ViewPager) findViewById(com.ixvito.mtho2o.R.id.viewPage);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPagerListener());

        tabHost = (NewMenuHost) findViewById(R.id.tabhost);
        tabHost.setListener(new MenuHostListener());
        tabHost.setCurrentItem("0");

        AgentLocal.getInstance().addListener(this);
        MessageManager.getInstance().addChatListener(this);
   }

    @Override
    protected void prepareActivityData() {
        super.prepareActivityData();

        updateActivityViews();
    }

    @Override
    protected void updateActivityViews() {
        super.updateActivityViews();
        updateBadge(MessageManager.getInstance().getTotalUnreads());
    }

    public void switchMenuItem(int fragmentIndex) {
        if (this.menu == null) {
            return;
        }
    }

    @Override
    protected boolean onBack() {
        return super.exitApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Main");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Main");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        AgentLocal.getInstance().removeListener(this);
        MessageManager.getInstance().removeChatListener(this);
        MessageManager.getInstance().close();

        super.onDestroy();
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectedFail() {

    }

    @Override
    public void onChat(Connection conn, MessageRec rec) {

    }

    @Override
    public void onSentFail(MessageRec rec) {

    }

    @Override
    public void onSent(MessageRec rec) {

    }

    @Override
    public void onSending(MessageRec rec) {

    }

    @Override
    public void onUnreadsUpdated(int totalUnreads, Map<Long, Integer> unreads) {
        updateBadge(totalUnreads);
    }

    private void updateBadge(int totalUnreads) {
        if (badge == null) {
            View target = ((ViewGroup)tabHost.findViewWithTag("1")).getChildAt(0);
            badge = new BadgeView(this, target);
            badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badge.setBackgroundResource(com.ixvito.mtho2o.R.drawable.bg_badgeview);
        }

        if (totalUnreads <= 0) {
            badge.setText("");
            badge.hide();
        } else if (totalUnreads > 99) {
            badge.setText("99+");
            badge.show();
        } else {
            badge.setText("" + totalUnreads);
            badge.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        routeTo(intent);
    }

    private void routeTo(Intent intent) {
        setIntent(intent);

        MessageManager.getInstance().setEnvProvider(new AgentEnvProvider());
        MessageManager.getInstance().keepConnecting();

        String target = intent.getStringExtra("target");
        if (target != null) {
            String content = intent.getStringExtra("content");
            if (StringUtils.isEmpty(content)) {
                if ("vote".equals(target)) {
                    ThisApp.defaultDispatcher.dispatch(Event.make("GO_DIDI", this, null));
                } else if ("vote.detail".equals(target)) {
                    String witId = intent.getStringExtra("witId");
                    Bundle bundle = new Bundle();
                    bundle.putString("id", witId);
                    ThisApp.defaultDispatcher.dispatch(Event.make("GO_MY_LOOK_DETAIL", this, bundle));
                }
            } else {
                Gson gson = new Gson();
                if ("vote.detail".equals(target)) { // 推送看房约定
                    WitContent witContent = gson.fromJson(content, WitContent.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", witContent.getParamdt().getWitId());
                    ThisApp.defaultDispatcher.dispatch(Event.make("GO_MY_LOOK_DETAIL", this, bundle));
                } else if ("sale.detail".equals(target)) { // 推送委托
                    SaleContent saleContent = gson.fromJson(content, SaleContent.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("saleId", saleContent.getParamdt().getSaleId());
                    Intent entrustIntent = new Intent();
                    entrustIntent.setClass(this, EntrustActivity.class);
                    entrustIntent.putExtras(bundle);
                    this.startActivity(entrustIntent);
                } else if ("chat".equals(target)) { // 推送消息
                    ChatContent chatContent = gson.fromJson(content, ChatContent.class);
                    if ("1".equals(chatContent.getParamdt().getIsMsgShow())) {
                        Connection conn = new Connection();
                        conn.setUserId(AgentLocal.getInstance().getCurrentUserId());
                        conn.setFriendId(chatContent.getParamdt().getFuid());
                        if ("-1".equals(conn.getFriendId())) {
                            conn.setFriendId(null);
                            conn.setFriendName(getString(R.string.msg_connection_push));
                            conn.setInnerId(3);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("connection", conn);
                        bundle.putSerializable("push", true);
                        ThisApp.defaultDispatcher.dispatch(Event.make("GO_CHAT", this, bundle));
                    }

                } else if ("points".equals(target)) { // 推送积分历史
                    UrlContent urlContent = gson.fromJson(content, UrlContent.class);
                    Intent pointsIntent = new Intent(this, MyPointsActivity.class);
                    pointsIntent.putExtra("url", urlContent.getParamdt().getUrl() + "&appType=OTOAOS");
                    this.startActivity(pointsIntent);
                }
            }
        }
    }

    /**
     * ViewPage变化监听器
     *
     */
    public class ViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int index) {
            tabHost.setCurrentItem(index+"");

            TextView textView = (TextView) titleView
                    .findViewById(R.id.tv_title);
            switch (index) {
                case 0:
                    textView.setText(getString(R.string.online_entrust_title));
                    break;
                case 1:
                    textView.setText(getString(R.string.msg_title));
                    break;
                case 2:
                    textView.setText(getString(R.string.mysetting_title));
                    break;
            }
        }
    }

    public class MyViewPageAdapter extends FragmentPagerAdapter {

        Fragment[] fragments;

        public MyViewPageAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int index) {
            return fragments[index];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    public class MenuHostListener implements MenuSelectionListener {

        @Override
        public void onItemSelected(Object tag) {
            viewPager.setCurrentItem(Integer.valueOf(tag.toString()), false);
        }
    }

    @Override
    public void onChange(String tag, Object source, Object data) {
        if ("user.logout".equals(tag)) {
            MessageManager.getInstance().close();
        }
    }
}

/*
 * Shows one chat conversation as a scrolling list backed by locally stored messages. The
 * Connection comes from the launching intent and is bound to the signed-in agent, and the activity
 * listens to MessageManager from onCreate until onDestroy. Stored messages are read in pages of up
 * to twenty: one page at startup, and further pages are prepended when the user scrolls to the
 * top, with mIndex as the paging cursor. Live messages and any default text from the intent are
 * appended to the adapter rather than to messages, and each arrival for this conversation clears
 * its unread count.
 */
package com.ixvito.mtho2o.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.syvania.mobi.common.adapter.ListScrollingMonitor;
import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.service.progress.ViewProgressIndicator;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.connection.chat.MessageManager;
import com.ixvito.mtho2o.connection.chat.MessagePeer;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.MessageAdapter;
import com.ixvito.mtho2o.connection.msg.PropertyMessage;
import com.ixvito.mtho2o.connection.msg.db.MessageDbHelper;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.connection.msg.db.MessageRecBuilder;
import com.ixvito.mtho2o.connection.msg.player.VoicePlayer;
import com.ixvito.mtho2o.fragment.LoadingMoreView;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.user.Agent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushChatActivity extends SecondActionBarActivity implements MessageManager.OnChatListener,
        OnPropertyChangeListener {

    /**
     * Conversation this screen shows; its user id is overwritten in onCreate, and it filters every
     * incoming listener callback.
     */
    private Connection conn;

    private ListView lvContent;
    private MessageAdapter mAdapter;
    private ViewProgressIndicator headerIndicator;
    /**
     * Records read from the database, in display order; only loadDbToMessage adds to it, so
     * messages appended live reach the adapter but not this list.
     */
    private ArrayList<MessageRec> messages = new ArrayList<MessageRec>();
    /**
     * Paging cursor handed to findInner; -1 means nothing has been loaded yet. After each load it
     * holds the id of the record that ends up first, and updateMessageIndex can lower it.
     */
    private long mIndex = -1;
    /**
     * Saved with the instance state so the default incoming text is sent once, not again after the
     * activity is recreated.
     */
    private boolean isSentOutDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pushchat);

        // The launching intent must carry a Connection under the key "connection"; the extras and
        // that entry are both required here.
        conn = (Connection) getIntent().getExtras().get("connection");
        // Binds the conversation to the signed-in agent, whatever user id the caller put in it.
        conn.setUserId("" + AgentLocal.getInstance().getCurrent().getUserId());
        // Registered here and removed in onDestroy; the listener callbacks below run for that
        // whole span.
        MessageManager.getInstance().addChatListener(this);
        MessageManager.getInstance().clearUnreads(conn);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys here must match the ones read back in onRestoreInstanceState.
        saveState(outState, "conn", conn);
        saveState(outState, "messages", messages);
        saveState(outState, "mIndex", mIndex);
        saveState(outState, "isSentOutDefault", isSentOutDefault);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        conn = (Connection) restoreState(savedInstanceState, "conn");
        messages = (ArrayList) restoreState(savedInstanceState, "messages");
        // These two values are unboxed, so both saved entries must be present.
        mIndex = (Long) restoreState(savedInstanceState, "mIndex");
        isSentOutDefault = (Boolean) restoreState(savedInstanceState, "isSentOutDefault");
    }

    @Override
    protected void initActivityViews() {
        super.initActivityViews();
        lvContent = (ListView) findViewById(R.id.lv_content);
        updateTitle(conn.getFriendName());

        mAdapter = new MessageAdapter();
        mAdapter.setPropertyChangeListener(this);

        Agent user = AgentLocal.getInstance().getCurrent();

        // The signed-in agent is the sending side of the pair, and conn is the other side.
        MessagePeer from = new MessagePeer("" + user.getUserId(), user.getDisplayName(), user.getUserPic());
        mAdapter.setConnectionPair(from, conn);

        View loadingHeaderView = new LoadingMoreView(lvContent.getContext());
        // The loading header sits at list position 0 and cannot be selected, so adapter index i is
        // list position i + 1.
        lvContent.addHeaderView(loadingHeaderView, null, false);
        lvContent.setAdapter(mAdapter);

        headerIndicator = new ViewProgressIndicator(
                loadingHeaderView.findViewById(com.ixvito.mtho2o.handheld.agent.R.id.ll_content));
        lvContent.setOnScrollListener(new ListScrollingMonitor() {
            @Override
            protected void reachTop() {
                // The indicator also acts as a guard, so a second top event during a load does
                // nothing.
                if (!headerIndicator.isInProgress()) {
                    headerIndicator.show();
                    // Last index before loading, e.g. 9 for ten messages.
                    int mcIndex = messages.size() - 1;
                    loadDbToMessage();
                    // keep the previously first message in view after older ones are prepended
                    if (messages.size() - 1 > mcIndex) {
                        // Transcript scrolling is turned off so the notify below does not jump to
                        // the bottom and undo the selection.
                        lvContent.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);

                        mAdapter.notifyDataSetChanged();
                        // This becomes the number of prepended records plus one. With 10 messages
                        // and 20 more loaded it is 30 - 9 = 21, which after the header offset is
                        // adapter index 20: the message that was first before the load.
                        mcIndex = messages.size() - mcIndex;
                        lvContent.setSelection(mcIndex);
                    }
                    headerIndicator.dismiss();
                }
            }

            @Override
            protected void reachBottom() {

            }
        });
    }

    @Override
    protected void prepareActivityData() {
        super.prepareActivityData();
        // Loads the first page before the adapter receives the list.
        loadDbToMessage();
        updateActivityViews();
    }

    @Override
    protected void updateActivityViews() {
        super.updateActivityViews();
        mAdapter.setData(messages); // 加载数据
        mAdapter.notifyDataSetChanged();

        this.lvContent.setSelection(130);

        // Runs after the list is filled, so the default text lands below the stored history.
        sendDefault();
    }

    private void sendDefault() {
        if (!isSentOutDefault) {
            // supply default messages
            String text = getIntent().getStringExtra("text.incoming");
            if (text != null) {
                // The time break is added before the text it precedes.
                addTimebreakIfneed();

                MessageRec msg = MessageManager.getInstance().sendIncomingText(conn, text);
                addMessageToView(msg);
            }

            isSentOutDefault = true;
        }
    }

    private List<MessageRec> loadMoreMessageRec() {
        MessageDbHelper messageDBHelper = new MessageDbHelper(this);
        // Up to 20 records of this conversation, with mIndex as the cursor; the helper is opened
        // and closed for each page.
        List<MessageRec> recs = messageDBHelper.findInner(conn.getUserId(), conn.getInnerId(), mIndex, 20);
        messageDBHelper.close();
        return recs;
    }

    /**
     * Synchronized so overlapping loads cannot interleave their front inserts and cursor updates.
     */
    private synchronized void loadDbToMessage() {
        List<MessageRec> recs = loadMoreMessageRec();

        for (MessageRec rec : recs) {
            // Inserting each record at the front reverses the returned order. The last record
            // returned becomes the new first row and sets mIndex.
            messages.add(0, rec);
            mIndex = rec.getId();

        }
    }

    private void addTimebreakIfneed() {
        // A break needs the last stored record to compare with; with none loaded, no break is
        // added.
        if (this.messages.size() > 0) {
            MessageRec msg = MessageManager.getInstance().addTimebreakIfNeed(conn, messages.get(messages.size() - 1));
            if (msg != null) {
                addMessageToView(msg);
            }
        }
    }

    private void updateMessageIndex(MessageRec msg) {
        // Takes the id when nothing is loaded yet, and otherwise only a smaller positive id. With
        // mIndex 57, an id of 40 moves it to 40, while 0 or 80 leaves it unchanged.
        if (mIndex < 0 || (msg.getId() > 0 && mIndex > msg.getId())) {
            mIndex = msg.getId();
        }
    }

    private void addMessageToView(MessageRec msg) {
        updateMessageIndex(msg);
        // add to list
        mAdapter.append(msg);

        mAdapter.notifyDataSetChanged();

        // Always-scroll transcript mode keeps the list at its bottom as new rows arrive; reachTop
        // turns it off again.
        lvContent.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    @Override
    protected void onStop() {
        // Stops any voice clip still playing once the screen is no longer visible.
        VoicePlayer.getInstance().stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MessageManager.getInstance().removeChatListener(this);
        super.onDestroy();
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectedFail() {
    }

    @Override
    public void onUnreadsUpdated(int totalUnreads, Map<Long, Integer> unreads) {

    }

    @Override
    public void onChat(Connection connection, MessageRec rec) {
        // Callbacks cover all conversations, so records for other conversations are ignored.
        if (MessageRecBuilder.isRecForConnection(conn, rec)) {
            mAdapter.append(rec);
            mAdapter.notifyDataSetChanged();

            // The unread count is cleared for the callback's connection while this screen is
            // showing it.
            MessageManager.getInstance().clearUnreads(connection);
        }

    }

    @Override
    public void onSentFail(MessageRec rec) {
        if (MessageRecBuilder.isRecForConnection(conn, rec)) {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onSent(MessageRec rec) {
        if (MessageRecBuilder.isRecForConnection(conn, rec)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSending(MessageRec rec) {
        MessageRecBuilder.isRecForConnection(conn, rec);
    }

    @Override
    public void onChange(String tag, Object source, Object data) {
        // Clicking a property card, incoming or outgoing, opens its detail screen.
        if ("property.in".equals(tag) || "property.out".equals(tag)) {
            PropertyMessage pm = (PropertyMessage) data;
            Bundle bundle = new Bundle();

            bundle.putString("id", pm.getPropId());
            bundle.putString("title", pm.getDicName());
            // Sale type "N" dispatches GO_PROPERTY; any other type, null included, dispatches
            // GO_SECOND_PROPERTY and carries the type along.
            if ("N".equals(pm.getSaleType())) {// 新房
                bundle.putBoolean("is_recommendation", false);
                ThisApp.defaultDispatcher.dispatch(Event.make("GO_PROPERTY", this, bundle));
            } else {// 二手房
                bundle.putString("PROPERTY_SALE_TYPE", pm.getSaleType());
                bundle.putBoolean("is_recommendation", false);
                ThisApp.defaultDispatcher.dispatch(Event.make("GO_SECOND_PROPERTY", this, bundle));
            }
        }
    }
}

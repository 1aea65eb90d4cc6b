/*
 * Receives push-notification intents both at creation and as new intents, and routes each one
 * through routeTo. For a "chat" target, routeTo parses the JSON "content" extra. When the sender
 * id is "-1", it posts the "description" extra as an incoming message on a relabelled connection.
 * Afterwards, if no agent is logged in, LoginActivity starts with the same extras and this
 * activity finishes. Otherwise a LOGIN_FINISHED event carrying the extras goes out through the app
 * dispatcher.
 */
package com.ixvito.mtho2o.handheld.agent.activity;

import android.content.Intent;
import android.os.Bundle;

import com.syvania.mobi.common.activity.StatefulActivity;
import com.syvania.mobi.common.event.Event;
import com.google.gson.Gson;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.activity.LoginActivity;
import com.ixvito.mtho2o.connection.chat.MessageManager;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.push.ChatContent;
import com.ixvito.mtho2o.model.user.Agent;

import org.apache.commons.lang3.StringUtils;

public class PushConnectorActivity extends StatefulActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routeTo(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        routeTo(intent);
    }

    private boolean startLoginIfNeeded(Intent passIntent) {
        boolean startLogin = false;
        Agent current = AgentLocal.getInstance().getCurrent();
        if (current == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            // Copies every extra of the push intent, so the login screen gets the same target and
            // content.
            intent.putExtras(passIntent);
            startActivity(intent);

            startLogin = true;
        }
        return startLogin;
    }

    private void routeTo(Intent intent) {
        String target = intent.getStringExtra("target");
        String content = intent.getStringExtra("content");
        // An empty or missing content extra skips parsing, but the login check below still runs.
        if (!StringUtils.isEmpty(content)) {
            Gson gson = new Gson();
            if ("chat".equals(target)) {
                ChatContent chatContent = gson.fromJson(content, ChatContent.class);
                Connection conn = new Connection();
                conn.setFriendId(chatContent.getParamdt().getFuid());
                conn.setUserId(chatContent.getParamdt().getTuid());
                // Only a "-1" sender id leads to a post: the friend id is cleared, and the name
                // and inner id 3 are set before the description is sent as incoming text.
                if ("-1".equals(conn.getFriendId())) {
                    conn.setFriendId(null);
                    conn.setFriendName(getString(R.string.msg_connection_push));
                    conn.setInnerId(3);
                    MessageManager.getInstance().sendIncomingText(conn, intent.getStringExtra("description"));
                }
            }
        }
        if (!startLoginIfNeeded(intent)) {
            ThisApp.defaultDispatcher.dispatch(Event.make("LOGIN_FINISHED", PushConnectorActivity.this, intent.getExtras()));
        } else {
            finish();
        }
    }
}

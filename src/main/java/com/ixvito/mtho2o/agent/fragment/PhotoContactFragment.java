/*
 * Lets the agent pick a friend to receive a property recommendation. Friends are listed in a
 * pinyin-sorted adapter, and tapping one builds a Connection for that friend and asks for
 * confirmation. Confirming adds the current agent's user id and dispatches GO_CHAT with the
 * connection and the property from the hosting activity's intent. The item click and the confirm
 * listener share conn and dialog, so the last friend tapped is the one sent.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.fragment.sortlist.model.SortPinyinModel;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.adapter.ContactAdapter;
import com.ixvito.mtho2o.agent.adapter.PhotoContactAdapter;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.favorite.PropertyRec;
import com.ixvito.mtho2o.fragment.ConfirmDialog;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.chat.Friend;

import java.util.ArrayList;

public class PhotoContactFragment extends InContactFragment {
	@Override
	protected ContactAdapter createAdapter(){
		return new PhotoContactAdapter(getActivity(), new ArrayList<SortPinyinModel>(), new String[]{"☆"});
	}
	
	@Override
	protected void initViews(){
		super.initViews();
		setItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> av, View v,
					int position, long itemId) {
				// A new Connection for each tap, so fields from an earlier choice don't carry
				// over.
				conn = new Connection();
				SortPinyinModel model = (SortPinyinModel) av.getItemAtPosition(position);
				Friend f = (Friend)model.getData();
				conn.setFriendId(f.getFriendId());
				conn.setFriendName(f.getDisplayName());
				conn.setFriendPic(f.getUserPic());
				
				dialog = ConfirmDialog.createConfirmDialog(getActivity(), 
						PhotoContactFragment.this.getString(R.string.second_property_recommend_ask),
						PhotoContactFragment.this.getActivity().getString(R.string.second_property_recommend_ask_message, conn.getFriendName()), 
						yesClickListener
					);
				dialog.show();				
			}
		});
	}
	
	private Connection conn;
	private Dialog dialog;
	
	View.OnClickListener yesClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The property comes from the activity's "property" extra, so the hosting activity
			// must be started with it.
			PropertyRec rec = (PropertyRec)PhotoContactFragment.this.getActivity().getIntent().getSerializableExtra("property");
			conn.setUserId(""+AgentLocal.getInstance().getCurrent().getUserId());
			
			final Bundle bundle = new Bundle();
			bundle.putSerializable("connection", conn);
			bundle.putSerializable("property", rec);
			ThisApp.defaultDispatcher.dispatch(Event.make("GO_CHAT", PhotoContactFragment.this.getActivity(), bundle));
			dialog.dismiss();
		}
	};
}

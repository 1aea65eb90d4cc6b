/*
 * Holds the logged-in agent as a process-wide singleton, storing it through SettingRepo and
 * caching it in a field. init must be given a Context before any other method, since every read
 * and write passes that context to SettingRepo. Login, logout, data and push-id changes are sent
 * to registered listeners as "user.login", "user.logout", DATA_CHANGE and "user.push". Push
 * delivery is switched through the Baidu PushManager, and the user's choice is kept as a stored
 * flag.
 */
package com.ixvito.mtho2o.local;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.setting.SettingRepo;
import com.syvania.mobi.common.utils.ApplicationUtil;
import com.ixvito.mtho2o.model.user.Agent;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class AgentLocal {
	
	public static final String DATA_CHANGE = "user.dataChanged";
	
	private Context context;
	
	private static AgentLocal INSTANCE = new AgentLocal();
	
	private static String KEY_PUSH_ENABLED = "KEY_PUSH_ENABLED";
	private static String KEY_AGENT = "KEY_AGENT";
	private static String KEY_PUSH_USER_ID = "KEY_PUSH_USER_ID";
	private static String KEY_USER_LASTLOGIN = "KEY_USER_LASTLOGIN";

	private Agent current;
	
	private String pushUserId;
	
	private ArrayList<OnPropertyChangeListener> listeners 
		= new ArrayList<OnPropertyChangeListener>();
	
	private AgentLocal() {}
	
	public static AgentLocal getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
	}
	
	/**
	 * Reads the stored agent on every call and does not use or fill the cached field that
	 * getCurrent keeps.
	 */
	public Agent getAgent() {
		return SettingRepo.getGson(context, KEY_AGENT, Agent.class);
	}
	public void login(Agent agent) {
		current = agent;
		SettingRepo.setGson(context, KEY_AGENT, agent);
		// Stores the agent code for getLastLoginName; exit removes it again.
		SettingRepo.setString(context,KEY_USER_LASTLOGIN, agent.getAgentCode());
		notifyLogin();
	}
	public String getLastLoginName() {
		return SettingRepo.getString(context, KEY_USER_LASTLOGIN, "");
	}
	public Agent getCurrent() {
		// Loads the agent from storage when the field is still null, for example after a restart.
		if (current == null) {
			current = SettingRepo.getGson(context, KEY_AGENT, Agent.class);
		}
		return current;
	}
	public void setPushUserId(String pushUserId) {
		// Null or empty ids are ignored, so neither the stored value nor any listener is touched.
		if (!StringUtils.isEmpty(pushUserId)) {
			SettingRepo.setString(context, KEY_PUSH_USER_ID, pushUserId);
			this.pushUserId = pushUserId;
			for (OnPropertyChangeListener listener : listeners) {
				listener.onChange("user.push", this, pushUserId);
			}
		}
	}
	public String getPushUserId() {
		if (StringUtils.isEmpty(pushUserId)) {
			pushUserId = SettingRepo.getString(context, KEY_PUSH_USER_ID, null);
		}
		return pushUserId;
	}
	
	public void exit() {
		SettingRepo.remove(context, KEY_AGENT);
		SettingRepo.remove(context, KEY_USER_LASTLOGIN);
		current = null;
		notifyLogout();
	}
	public String getCurrentUserId(){
		// Reads only the field, so it returns null until login or getCurrent has filled it; the id
		// becomes a string by concatenation.
		return current==null?null:""+current.getUserId();
	}
	
	public void startPush() {
		PushManager.startWork(context, 
                0, 
                ApplicationUtil.getMetaValue(context, "push_api_key"));
	}
	
	public void stopPush() {
		PushManager.stopWork(context);
	}
	
	public void setPushEnabled(boolean enabled) {
		// Enabling removes the flag instead of writing 1, so isPushEnabled falls back to its
		// default of 1. Disabling stores 0, which makes isPushEnabled return false.
		if (enabled) {
			SettingRepo.remove(context, KEY_PUSH_ENABLED);
			startPush();
		} else {
			SettingRepo.setInt(context, KEY_PUSH_ENABLED, 0);
			stopPush();
		}
	}
	
	public boolean isPushEnabled() {
		return 1 == SettingRepo.getInt(context, KEY_PUSH_ENABLED, 1);
	}
	public void notifyDataChange(){
		for (OnPropertyChangeListener l : listeners) {
			l.onChange(DATA_CHANGE, this, getCurrent());
		}	
	}
	private void notifyLogout() {
		for (OnPropertyChangeListener l : listeners) {
			l.onChange("user.logout", this, getCurrent());
		}		
	}
	
	private void notifyLogin() {
		
		for (OnPropertyChangeListener l : listeners) {
			l.onChange("user.login", this, getCurrent());
		}
	}
	
	public void addListener(OnPropertyChangeListener l) {
		listeners.add(l);
	}
	
	public void removeListener(OnPropertyChangeListener l) {
		listeners.remove(l);
	}
}

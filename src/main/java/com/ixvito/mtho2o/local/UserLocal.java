package com.ixvito.mtho2o.local;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.setting.SettingRepo;
import com.syvania.mobi.common.utils.ApplicationUtil;
import com.ixvito.mtho2o.model.User;
import com.ixvito.mtho2o.model.user.M4GetOtoUserInfo;
import com.ixvito.mtho2o.model.agent.AgentSummary;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class UserLocal {
	
	private Context context;
	
	private static UserLocal INSTANCE = new UserLocal();
	
	/**
	 * These key strings match those in AgentLocal, whose methods also read and write under the
	 * same names.
	 */
	private static String KEY_PUSH_ENABLED = "KEY_PUSH_ENABLED";
	private static String KEY_USER = "KEY_USER";
	private static String KEY_USER_DETAIL = "KEY_USER_DETAIL";
	private static String KEY_PUSH_USER_ID = "KEY_PUSH_USER_ID";
	
	
	private static String KEY_USER_LASTLOGIN = "KEY_USER_LASTLOGIN";

	private User current;
	
	private String pushUserId;
	
	private String userProtocol;
	
	private ArrayList<OnPropertyChangeListener> listeners 
		= new ArrayList<OnPropertyChangeListener>();
	
	private UserLocal() {}
	
	public String getUserProtocol(){
		return userProtocol;
	}
	public void setUserProtocol(String userProtocol){
		this.userProtocol = userProtocol;
	}
	public static UserLocal getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
	}
	
	public void setPushUserId(String pushUserId) {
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

	public User getUser() {
		return SettingRepo.getGson(context, KEY_USER, User.class);
	}
	
	/**
	 * userInfo must not be null, and its nested user info supplies the mobile number stored as the
	 * last login name.
	 */
	public void login(User user, M4GetOtoUserInfo userInfo) {
		current = user;
		SettingRepo.setGson(context, KEY_USER, user);
		SettingRepo.setGson(context, KEY_USER_DETAIL, userInfo);
		SettingRepo.setString(context,KEY_USER_LASTLOGIN, userInfo.getUserInfo().getMobile());
		notifyLogin();
	}
	
	public String getLastLoginName() {
		return SettingRepo.getString(context, KEY_USER_LASTLOGIN, "");
	}
	
	public M4GetOtoUserInfo getUserDetail() {
		return SettingRepo.getGson(context, KEY_USER_DETAIL, M4GetOtoUserInfo.class);
	}
	
	/**
	 * Does nothing when no detail is stored. Otherwise it replaces the nested user info, saves the
	 * record and sends "user.update".
	 */
	public void updateUserInfo(AgentSummary data) {
		M4GetOtoUserInfo userInfo = getUserDetail();
		if (userInfo != null) {
			userInfo.setUserInfo(data);
			SettingRepo.setGson(context, KEY_USER_DETAIL, userInfo);
			
			notifyUpdate();
		}
		
	}
	
	public User getCurrent() {
		if (current == null) {
			current = SettingRepo.getGson(context, KEY_USER, User.class);
		}
		return current;
	}
	public String getCurrentUserId(){
		// Reads only the field, so it returns null until login or getCurrent has loaded a user.
		return current==null?null:""+current.getUserId();
	}
	/**
	 * Keeps KEY_USER_LASTLOGIN, so getLastLoginName still returns the last mobile number after
	 * exit.
	 */
	public void exit() {
		SettingRepo.remove(context, KEY_USER);
		SettingRepo.remove(context, KEY_USER_DETAIL);
		current = null;
		notifyLogout();
	}
	
	public void startPush() {
		PushManager.startWork(context, 
                0, 
                ApplicationUtil.getMetaValue(context, "push_api_key"));
	}
	
	public void stopPush() {
		PushManager.stopWork(context);
	}
	
	/**
	 * Enabling removes the flag so isPushEnabled falls back to its default of 1; disabling stores
	 * 0.
	 */
	public void setPushEnabled(boolean enabled) {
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
	
	private void notifyLogin() {
		
		for (OnPropertyChangeListener l : listeners) {
			l.onChange("user.login", this, getCurrent());
		}
	}
	
	private void notifyLogout() {
		for (OnPropertyChangeListener l : listeners) {
			l.onChange("user.logout", this, getCurrent());
		}		
	}
	
	private void notifyUpdate() {
		for (OnPropertyChangeListener l : listeners) {
			l.onChange("user.update", this, getCurrent());
		}
	}
	
	public void addListener(OnPropertyChangeListener l) {
		// Duplicate registrations are skipped, so each listener is notified only once per event.
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}
	
	public void removeListener(OnPropertyChangeListener l) {
		listeners.remove(l);
	}
}

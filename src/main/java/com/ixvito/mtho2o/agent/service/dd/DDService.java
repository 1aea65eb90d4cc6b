/*
 * Runs as a long-lived Android service that polls the server for vote updates on a timer, turns
 * each result into a status-bar notification and keeps two counters that bound clients can read
 * and watch. onStartCommand takes the city id, user id and access token from the in-memory city
 * and agent holders and saves them to default SharedPreferences. The poll loop started in onCreate
 * reloads them from there whenever any is missing. Each poll runs voteAttendUpdate as an
 * XServiceTask, and on a non-error result it raises counter or dkCounter, informs the registered
 * OnPropertyChangeListeners and posts a notification. Clients reach the instance through
 * DDServiceBinder.
 */
package com.ixvito.mtho2o.agent.service.dd;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.google.gson.Gson;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.handheld.agent.activity.PushConnectorActivity;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.City;
import com.ixvito.mtho2o.model.didi.M4GetDidiById;
import com.ixvito.mtho2o.model.user.Agent;
import com.ixvito.mtho2o.model.vote.VoteOpportunity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DDService extends Service {
	/**
	 * Count of poll results of type "O" seen by this service instance, raised by poll replies and
	 * set by clients through setCounter; volatile makes each write visible to reads on other
	 * threads.
	 */
	private volatile int counter;

	/**
	 * Count of poll results of any type other than "O".
	 */
	private volatile int dkCounter;
	
	/**
	 * Listeners told of counter changes; the notify methods iterate this ArrayList with for-each,
	 * so a listener must not add or remove listeners from inside onChange, which would throw
	 * ConcurrentModificationException.
	 */
	private List<OnPropertyChangeListener> listeners = new ArrayList<OnPropertyChangeListener>();
	
	/**
	 * Keys under which saveParameters stores the credentials and getMyVotes reads them back.
	 */
	private static final String PREFERENCES_USERID = "userId";
	private static final String PREFERENCES_TOKEN = "token";
	private static final String PREFERENCES_CITYID = "cityId";

	/**
	 * Extras for PushConnectorActivity: target carries vote for opportunity notifications and
	 * vote.detail, beside a witId extra, for result notifications.
	 */
	private static final String BUNDLE_KEY_TARGET = "target";
	private static final String BUNDLE_TARGET_VOTE = "vote";
	private static final String BUNDLE_TARGET_VOTE_DETAIL = "vote.detail";
	
	/**
	 * Credentials sent with each poll; null until initParameters or getMyVotes fills them.
	 */
	private String cityId;
	private String userId;
	private String token;
	
	private SharedPreferences preferences = null;
	private NotificationManager notificationManager;
	
	/**
	 * Set by saveParameters when any credential was missing at the last start command, which makes
	 * the poll loop use the 30 second interval; it starts false, so polls before the first
	 * onStartCommand pick their interval from isBackground alone.
	 */
	private boolean isQuit = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder, but every binder yields this same service instance.
		return new DDServiceBinder();
	}
	
	@Override
	public void onCreate() {
		preferences = PreferenceManager.getDefaultSharedPreferences(DDService.this);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Starts the poll loop as soon as the service exists; pollVotesRunnable reposts itself, so
		// it is posted only here.
		timerHandler.post(pollVotesRunnable);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Ends the poll loop with the service.
		timerHandler.removeCallbacks(pollVotesRunnable);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start, so credentials are refreshed each time; initParameters keeps the
		// old value of any that is absent, and saveParameters then persists them.
		initParameters();
		saveParameters();
		// START_STICKY asks the system to recreate the service if its process is killed; the poll
		// loop then falls back to the preferences saved here.
		return START_STICKY;
	}
	
	private void initParameters() {
		City city = CityLocal.getInstance().getCurrentCity();
		// A null city or agent leaves the previous fields unchanged, and those may be values
		// reloaded from preferences.
		if(city != null) {
			cityId = city.getCityId();
		}
		
		Agent agent = AgentLocal.getInstance().getAgent();
		if(agent != null) {
			userId = String.valueOf(agent.getUserId());
			token = agent.getAccessToken();
		}
	}
	
	/**
	 * Returns true only when this app's process entry has IMPORTANCE_BACKGROUND; any other
	 * importance, or no matching entry, gives false, and the loop stops at the first entry named
	 * after the package.
	 */
	public boolean isBackground() {
		boolean result = false;
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					result = true;
				}
				break;
			}
		}
		return result;
	}
	
	private void saveParameters() {
		// If any credential is missing nothing is written, so preferences keep the last complete
		// set, and isQuit slows polling to 30 seconds.
		if(cityId == null || userId == null || token == null) {
			isQuit = true;
			return;
		}
		
		isQuit = false;
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PREFERENCES_CITYID, cityId);
		editor.putString(PREFERENCES_USERID,  userId);
		editor.putString(PREFERENCES_TOKEN, token);
		// commit writes synchronously, so the values are stored before onStartCommand returns.
		editor.commit();
	}
	
	@SuppressWarnings("deprecation")
	private void showOpportunityNotification(VoteOpportunity vo) {
		Intent intent = new Intent(this, PushConnectorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_KEY_TARGET, BUNDLE_TARGET_VOTE);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// Each notification kind has its own request code (its id), so that it keeps its own extras;
		// FLAG_UPDATE_CURRENT gives it those of the newest notification of its kind.
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				101, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		int messageId;
		// Substatus "R" picks a different message string; any other value, null included, gets the
		// default one, since the literal is the receiver of equals.
		if("R".equals(vo.getSubstatus())) {
			messageId = com.ixvito.mtho2o.handheld.agent.R.string.notification_opportunity_resend;
		} else {
			messageId = com.ixvito.mtho2o.handheld.agent.R.string.notification_opportunity;
		}
		Notification notification = new NotificationCompat.Builder(this)
			.setSmallIcon(com.ixvito.mtho2o.R.drawable.ic_launcher)
			.setTicker(getString(R.string.app_name))
			.setWhen(System.currentTimeMillis())
			.setContentTitle(getString(R.string.app_name))
			.setContentText(getString(messageId))
			.setContentIntent(contentIntent)
			.setAutoCancel(true)
			.setDefaults(Notification.DEFAULT_ALL)
			.build();
		// Reusing id 101 replaces an opportunity notification that is still shown instead of
		// stacking a new one.
		notificationManager.notify(101, notification);
	}
	@SuppressWarnings("deprecation")
	private void showResultNotification(String witId, M4GetDidiById content) {
		getPropertyName(content);
		// The display name from the parsed content fills the argument of the message string.
		CharSequence contentText = getString(com.ixvito.mtho2o.handheld.agent.R.string.notification_opportunity_success, content.getDisplayName());
		Intent intent = new Intent(this, PushConnectorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("witId", witId);
		bundle.putString(BUNDLE_KEY_TARGET, BUNDLE_TARGET_VOTE_DETAIL);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				102, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notification = new NotificationCompat.Builder(this)
			.setSmallIcon(com.ixvito.mtho2o.R.drawable.ic_launcher)
			.setTicker(getString(R.string.app_name))
			.setWhen(System.currentTimeMillis())
			.setContentTitle(getString(R.string.app_name))
			.setContentText(contentText)
			.setContentIntent(contentIntent)
			.setAutoCancel(true)
			.setDefaults(Notification.DEFAULT_ALL)
			.build();
		// Id 102 differs from 101, so one result and one opportunity notification can be shown at
		// once, each replaced by the next of its kind.
		notificationManager.notify(102, notification);
	}
	
	/**
	 * Returns the linkage name when witType is the string "1", otherwise the dic name.
	 */
	private String getPropertyName(M4GetDidiById content) {
		return content.getWitType().equals(String.valueOf(1)) ? content.getLinkageName() : content.getDicName();
	}
	
	/**
	 * Self-rescheduling poll: it calls getMyVotes and then posts itself again. With credentials
	 * present and the app not in the background it runs every 10 seconds; when isQuit is set or
	 * isBackground is true it waits 30 seconds.
	 */
	private Runnable pollVotesRunnable = new Runnable() {
		
		@Override
		public void run() {
			getMyVotes();
			if (isQuit) {
				timerHandler.postDelayed(this, 30 * 1000);
			} else if (isBackground()) {
				timerHandler.postDelayed(this, 30 * 1000);
			} else {
				timerHandler.postDelayed(this, 10 * 1000);
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler() {};
	
	private void getMyVotes() {
		// When any credential is missing, all three are replaced from preferences, for example
		// when the system recreates the service and it polls before onStartCommand has run; they
		// stay null if nothing was ever saved.
		if(cityId == null || userId == null || token == null) {
			cityId = preferences.getString(PREFERENCES_CITYID, null);
			userId = preferences.getString(PREFERENCES_USERID, null);
			token = preferences.getString(PREFERENCES_TOKEN, null);
		}
		
		// Each poll builds its own XServiceTask, and its reply is handled in onFinished.
		new XServiceTaskManager().addTask(new XServiceTask("voteAttendUpdate") {

			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.voteAttendUpdate("voteAttendUpdate", this, cityId, userId, token);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				// Errors are dropped without touching the counters or notifying, and the next poll
				// simply tries again.
				if(!result.isError()) {
					VoteOpportunity vo = (VoteOpportunity) result.getData();
	    			if (vo != null) {
	    				// Type "O" counts as an opportunity; every other type is handled as a
	    				// result whose content field holds JSON for M4GetDidiById.
	    				if(vo.getType().equals("O")) {
	    					counter++;
		    				notifyCounterChange();
		    				showOpportunityNotification(vo);
	    				}
	    				else {
	    					dkCounter++;
	    					notifyDkCounterChange();
	    					
	    					Gson gson = new Gson();
	    					// Gson maps the JSON content onto M4GetDidiById, which supplies the
	    					// display name for the result notification.
	    					M4GetDidiById content = gson.fromJson(vo.getContent(), M4GetDidiById.class);
	    					showResultNotification(vo.getWitId(), content);
	    				}
	    			}
				}
			}
		}).start();
	}
	
    /**
     * Local binder: clients in the same process cast the IBinder from onServiceConnected to this
     * type and call getService to use the counters and listeners directly.
     */
    public class DDServiceBinder extends Binder {
        public DDService getService() {
            return DDService.this;
        }
    }

	public int getCounter() {
		return counter;
	}
	/**
	 * Lets a client reset or set the opportunity count, and listeners are told of the new value.
	 */
	public void setCounter(int counter) {
		this.counter = counter;
		notifyCounterChange();
	}
	
	public int getDkCounter() {
		return dkCounter;
	}
	
	/**
	 * Unlike setCounter, this sends no change event, so listeners see a new dkCounter value only
	 * at the next poll increment.
	 */
	public void setDkCounter(int dkCounter) {
		this.dkCounter = dkCounter;
	}
	
	/**
	 * Events carry the property name "counter" or "dkcounter", with the new value as the third
	 * argument.
	 */
	private void notifyCounterChange() {
		for(OnPropertyChangeListener l: listeners) {
			l.onChange("counter", this, counter);
		}
	}
	
	private void notifyDkCounterChange() {
		for(OnPropertyChangeListener l: listeners) {
			l.onChange("dkcounter", this, dkCounter);
		}
	}
	
	public void addOnPropertyChangeListener(OnPropertyChangeListener l) {
		listeners.add(l);
	}
	
	public void removeOnPropertyChangeListener(OnPropertyChangeListener l) {
		listeners.remove(l);
	}

}

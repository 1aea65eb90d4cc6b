/*
 * Shows the agent's own settings tab: name, picture, agent type, score, inspection and standby
 * quotas, points, helpline and app version. It also gives shortcuts to the profile, sharing,
 * message settings, the points web page, a hotline call and an update check. Three service tasks
 * on one XServiceTaskManager fetch the data. Each task stores its result in a field, and the
 * manager's finish callback redraws everything through updateViews. A silent load runs whenever
 * the tab becomes visible, while prepareData loads with the page indicator on resume, on refresh
 * and after a user-data change. The version check either offers to download and install a newer
 * APK on a worker thread or shows an up-to-date dialog.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.download.DownloadManager;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.fragment.StatefulFragment;
import com.syvania.mobi.common.image.ImageLoader;
import com.syvania.mobi.common.local.AppVersionLocal;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultPageLoadingProgressIndicator;
import com.syvania.mobi.common.service.progress.DefaultProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.activity.MsgSettingActivity;
import com.ixvito.mtho2o.agent.activity.MyPointsActivity;
import com.ixvito.mtho2o.agent.activity.MyProfileActivity;
import com.ixvito.mtho2o.agent.activity.ShareActivity;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.fragment.ConfirmDialog;
import com.ixvito.mtho2o.fragment.call.Callout;
import com.ixvito.mtho2o.fragment.score.ScoreView;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.AppVersion;
import com.ixvito.mtho2o.model.City;
import com.ixvito.mtho2o.model.WebViewItem;
import com.ixvito.mtho2o.model.agent.AgentInfo;
import com.ixvito.mtho2o.model.agent.AgentNamecard;
import com.ixvito.mtho2o.model.user.Agent;
import com.ixvito.mtho2o.model.user.M4GetOtoUserPoints;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MySettingTabFragment extends StatefulFragment 
	   implements OnPropertyChangeListener {

	// member
	private AgentNamecard namecard;
	/**
	 * Inspection and standby counts from the loadsetting task; saved and restored with the
	 * instance state together with namecard.
	 */
	private AgentInfo agentInfo;
	/**
	 * Set by onChange when the agent's user data changes; initViews clears it and starts a full
	 * reload. It is kept across instance-state saves, so a change seen before the view is
	 * recreated still triggers that reload.
	 */
	private boolean dataChange = false;
	/**
	 * Latest points result; it is not saved in the instance state, so tvPoints is filled only by a
	 * fresh load.
	 */
	private M4GetOtoUserPoints userPoints;
	 
	// views
	private View btnProfile;
	/**
	 * Up-to-date notice built by showVersionUpdatingAlert and cancelled through
	 * closeDialogListener.
	 */
	private AlertDialog dialog;
	/**
	 * Update offer from checkVersion; yesClickListener dismisses it before the download starts.
	 */
	private Dialog confirmDialog;
	private View btnHelp;
	private View btnShare;
	private View btnVersion;
	private ImageView ivPic;
	private TextView tvTitle;
	private TextView tvType;
	private TextView tvScore;
	private ScoreView svScore;
	private TextView tvBook;
	private TextView tvStandby;
	private TextView tvHelpline;
	private TextView tvVersion;
	private View btnMessage;
	/**
	 * Page-loading indicator built in initViews and handed to the task manager when loadData shows
	 * loading; its refresh action reruns prepareData.
	 */
	private DefaultPageLoadingProgressIndicator indicator;
	/**
	 * Hidden in initViews and made visible by updateViews only for agents whose type is not 2.
	 */
	private View agent1;
	private TextView tvPoints;
	private View btnPoints;
	/**
	 * Latest version info set by checkVersion; yesClickListener reads its download URL, so it must
	 * be set before the update dialog is confirmed.
	 */
	AppVersion ver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setHasOptionsMenu(true);
	    // Subscribes to AgentLocal property changes; removeListener in onDestroy ends the
	    // subscription so the singleton stops calling a destroyed fragment.
	    AgentLocal.getInstance().addListener(this);
	}	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    AgentLocal.getInstance().removeListener(this);
	}	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.mysetting, menu);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		return inflater.inflate(R.layout.fragment_mysetting_tab, container, false);
	}	

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The keys must match those written in onSaveInstanceState, or the fields come back null.
		this.namecard = (AgentNamecard)restoreState(savedInstanceState, "namecard");
		this.agentInfo = (AgentInfo)restoreState(savedInstanceState, "agentInfo");		
		this.dataChange = savedInstanceState.getBoolean("dataChange");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState, "namecard", namecard);
		saveState(outState, "agentInfo", agentInfo);
		outState.putBoolean("dataChange", dataChange);
	}


	@Override
	protected void whenVisible() {
		super.whenVisible();
		// Loads without the page indicator each time the tab is shown; the results still redraw
		// the views through updateViews.
		loadData(false);
	}

	@Override
	protected void initViews() {
		super.initViews();

		ivPic = (ImageView) getView().findViewById(R.id.iv_pic);
		tvTitle = (TextView) getView().findViewById(R.id.tv_title);
		tvType = (TextView) getView().findViewById(R.id.tv_type);
		tvScore = (TextView) getView().findViewById(R.id.tv_score);
		svScore = (ScoreView) getView().findViewById(R.id.sv_score);
		// Both setEnabled overloads are called with false; the bar's value is only written by
		// updateViews through setScore.
		svScore.setEnabled(false, false);
		svScore.setEnabled(false);
		tvBook = (TextView) getView().findViewById(R.id.tv_book);
		tvStandby = (TextView) getView().findViewById(R.id.tv_standby);
		tvHelpline = (TextView) getView().findViewById(R.id.tv_helpline);
		tvVersion = (TextView) getView().findViewById(R.id.tv_version);

		btnProfile = getView().findViewById(R.id.btn_profile);
		agent1 = getView().findViewById(R.id.agent1);
		agent1.setVisibility(View.GONE);
		
		tvPoints = (TextView)getView().findViewById(R.id.tvPoints);
		
		btnProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before the namecard has loaded do nothing, because the profile screen
				// receives it as an extra.
				if (namecard != null) {
					Intent it = new Intent(getActivity(), MyProfileActivity.class);
					it.putExtra("namecard", namecard);
					getActivity().startActivity(it);
				}
			}
		});
		
		btnHelp = getView().findViewById(R.id.btn_help);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials whatever tvHelpline shows, which updateViews fills with the current city's
				// first customer-service number.
				Callout.callNumber(getActivity(), getActivity().getString(com.ixvito.mtho2o.R.string.hotline), tvHelpline.getText().toString());
			}
		});
		
		btnMessage = getView().findViewById(R.id.btn_message);
		btnMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), MsgSettingActivity.class);
				getActivity().startActivity(it);
			}
		});
		
		btnVersion = getView().findViewById(R.id.btn_version);
		btnVersion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkVersion();
			}

		});
		
		// The standby quota row opens the property list limited to in-house entries through the
		// app's event dispatcher.
		getView().findViewById(R.id.rl_quota_standby).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("showInHouseOnly", true);
						ThisApp.defaultDispatcher.dispatch(Event.make("GO_PROPERTY_LIST", getActivity(), bundle));
					}
				});
		

		btnShare = getView().findViewById(R.id.btn_share);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (namecard != null) {
					Intent it = new Intent(getActivity(), ShareActivity.class);
					it.putExtra("namecard", namecard);
					getActivity().startActivity(it);
				}
			}
		});
		// A user-data change seen earlier is handled here: the flag is cleared first, then a
		// reload with the loading indicator starts.
		if(dataChange){
			dataChange = false;
			prepareData();
		}
		

		this.indicator = new DefaultPageLoadingProgressIndicator(this);
		indicator.setOnRefreshListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				prepareData();
			}
		});
		
		btnPoints = getView().findViewById(R.id.btnPoints);
		btnPoints.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), MyPointsActivity.class);
				
				// Fallback address used when the city's web-view list has no entry keyed
				// "mypoints".
				String url = "https://m.agency.example/userspace/user/mypoints.do";
				
				List<WebViewItem> items = CityLocal.getInstance().getWebViewList();				
				if(items != null){
					// The first item keyed "mypoints" wins, and its title field holds the page
					// address.
					for(WebViewItem i : items){
						if("mypoints".equals(i.getKey())){
							url = i.getTitle();
							break;
						}
					}
				}
				
				String token = AgentLocal.getInstance().getCurrent().getAccessToken();
				// Appends the access token, the current city and a fixed app type; for example,
				// token abc and city 12 give url?token=abc&cityId=12&appType=OTOAOS.
				String urlString = url + "?token=" + token+"&cityId="+CityLocal.getInstance().getCurrent()+"&appType=OTOAOS";
				it.putExtra("url",urlString);
				getActivity().startActivity(it);
			}
		});
	}

	@Override
	protected void updateViews() {
		super.updateViews();

		// Reads the logged-in agent from AgentLocal and calls methods on it directly, so a current
		// agent is required here.
		Agent agent = AgentLocal.getInstance().getCurrent();
		
		// Type 2 gets the agent_2 label and leaves agent1 hidden; any other type gets agent_1 and
		// shows agent1.
		if(2 != agent.getAgentType()){
			agent1.setVisibility(View.VISIBLE);
			tvType.setText(getActivity().getString(com.ixvito.mtho2o.R.string.agent_1));
		}else{
			tvType.setText(getActivity().getString(com.ixvito.mtho2o.R.string.agent_2));
		}
		ImageLoader.load(getActivity(), agent.getUserPic(), ivPic, R.drawable.user_placeholder);	
		
		tvTitle.setText(agent.getDisplayName());

		// The score text and bar keep their previous content until a namecard with user info has
		// loaded.
		if (this.namecard != null && this.namecard.getUserInfo() != null) {
			tvScore.setText(Html.fromHtml(getActivity().getString(
					R.string.my_score, "" + this.namecard.getUserInfo().getOverallPt())));
			// If the overall score has a fraction, the int cast drops it, so 4.7 is drawn as 4.
			svScore.setScore("", (int)this.namecard.getUserInfo().getOverallPt());
		}

		if (this.agentInfo != null) {
			 // my_percentage takes a used and a maximum count, for example 3 and 10 inspections.
			 tvBook.setText(getActivity().getString(R.string.my_percentage, "" + this.agentInfo.getInspecTimes(), "" + this.agentInfo.getMaxInspecTimes()));
			 tvStandby.setText(getActivity().getString(R.string.my_percentage, "" + this.agentInfo.getInHouseTimes(), "" + this.agentInfo.getMaxInHouseTimes()));
		}

		City city = CityLocal.getInstance().getCurrentCity();
		// Only the city's first customer-service number is shown, and it is also the one the help
		// button dials.
		if (city != null && city.getCsTel().size() > 0) {
			tvHelpline.setText(city.getCsTel().get(0).getOption_VALUE());
		}
		
		tvVersion.setText(getActivity().getString(com.ixvito.mtho2o.R.string.version_current, AppVersionLocal.getInstance().getCurrent()));
	}

	@Override
	protected void prepareData() {
		super.prepareData();
		loadData(true);
	}

	/**
	 * Runs three service tasks on one manager. Each task's onFinished either writes its own field
	 * or passes the error to StandardErrorHandler, and the manager's onFinished then calls
	 * updateViews. showLoading only decides whether the manager drives the page indicator.
	 */
	private void loadData(boolean showLoading) {
		XServiceTaskManager manager = null;
		if (showLoading) {
			manager = new XServiceTaskManager(indicator) {
				@Override
				public void onFailedOrCancelled(String taskTag, boolean isCancelled, Map<String, Object> context) {
					super.onFailedOrCancelled(taskTag, isCancelled, context);
				}

				@Override
				public void onFinished(Map<String, Object> context) {
					super.onFinished(context);
					updateViews();
				}
			};
		} else {
			manager = new XServiceTaskManager() {
				@Override
				public void onFailedOrCancelled(String taskTag, boolean isCancelled, Map<String, Object> context) {
					super.onFailedOrCancelled(taskTag, isCancelled, context);
				}

				@Override
				public void onFinished(Map<String, Object> context) {
					super.onFinished(context);
					updateViews();
				}
			};
		}

		manager
		.addTask(new XServiceTask("loadsetting") {
			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.getAgentMy("loadsetting", this);
			}

			@Override
			public void onFinished(String taskTag, ServiceResult result) {
				// An error leaves the previous agentInfo in place, so a failed reload keeps
				// showing the last data.
				if(result.isError()){
					StandardErrorHandler.handle(getActivity(), result);
				} else {
					agentInfo = (AgentInfo) result.getData();
				}
			}

		}).addTask(new XServiceTask("getNamecard") {
			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.getAgentNamecard("getNamecard", this);
			}

			@Override
			public void onFinished(String taskTag, ServiceResult result) {
				if(result.isError()){
					StandardErrorHandler.handle(getActivity(), result);
				} else {
					namecard = (AgentNamecard) result.getData();
				}
			}

		}).addTask(new XServiceTask("getUserPoints") {
			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.getUserPoints("getUserPoints", this);
			}

			@Override
			public void onFinished(String taskTag, ServiceResult result) {
				if(result.isError()){
					StandardErrorHandler.handle(getActivity(), result);
				} else {
					userPoints = (M4GetOtoUserPoints) result.getData();
					City city = CityLocal.getInstance().getCurrentCity();
					// The points label is set here rather than in updateViews, with the city name
					// in parentheses when a current city exists.
					tvPoints.setText(userPoints.getPoints() + "分" + (city != null ? " (" + city.getCityName() + ")" : ""));
				}
			}

		}).start();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing isPreparedData makes onResume reload with the loading indicator when the screen
		// comes back.
		this.isPreparedData = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!this.isPreparedData) {
			prepareData();
		}
	}

	/**
	 * Fetches the latest version behind a dialog progress indicator; a failed request ends with no
	 * message. A newer version opens the update offer wired to yesClickListener; otherwise the
	 * up-to-date dialog appears.
	 */
	private void checkVersion() {
		XServiceTaskManager manager = new XServiceTaskManager(new DefaultProgressIndicator(getActivity(), R.string.loading_title));
		
		manager.addTask(new XServiceTask("getAppVersion") {

			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.getAppVersion("getAppVersion", this);
			}

			@Override
			public void onFinished(String taskTag, ServiceResult result) {
				if (result.isError()) {
					return;
				}
				
				ver = (AppVersion) result.getData();
				
				if (AppVersionLocal.getInstance().isNew(ver.getVersion())) {
					confirmDialog = ConfirmDialog.createConfirmDialog(getActivity(), 
							getString(com.ixvito.mtho2o.R.string.appupdate_title),
							ver.getFeature(), 
							getString(com.ixvito.mtho2o.R.string.appupda_yes_download), 
							getString(com.ixvito.mtho2o.R.string.appupda_not_now), 
							yesClickListener);
					confirmDialog.show();
				}
				else {
					showVersionUpdatingAlert();
				}
			}

		}).start();
	}
	
	/**
	 * Downloads the APK on a new thread while getFileFromServer reports progress through pd. On
	 * success it opens the package installer with ACTION_VIEW and the APK MIME type, then closes
	 * pd and finishes the activity. On any exception it dismisses pd and shows an error toast.
	 */
	View.OnClickListener yesClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			confirmDialog.dismiss();
			final ProgressDialog pd = new ProgressDialog(getActivity());
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("正在下载更新");
			pd.setCanceledOnTouchOutside(false);
			// The progress dialog cannot be dismissed by the user, so it stays up until the
			// download succeeds or fails.
			pd.setCancelable(false);

			pd.show();
			new Thread() {
				@Override
				public void run() {
					try {
						File file = DownloadManager.getFileFromServer(
								getActivity(), ver.getAgUrl(),
								"agUpdate.apk", pd);
						Intent intent = new Intent();
						// 执行动作
						intent.setAction(Intent.ACTION_VIEW);
						// 执行的数据类型
						intent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						getActivity().startActivity(intent);

						pd.dismiss();// 结束掉进度条对话框
						getActivity().finish();
					} catch (Exception e) {
						// Dismissing the dialog and showing the toast are UI work, so they are
						// posted back to the main thread.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pd.dismiss();
								Toast.makeText(getActivity(), com.ixvito.mtho2o.R.string.error_loading, Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}.start();
		}
	};
		
	private void showVersionUpdatingAlert() {
		// The content is set after show(), because an AlertDialog installs its own layout when
		// first shown and would overwrite an earlier setContentView.
		dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_version_updating);

		ImageView ivClose = (ImageView) window.findViewById(R.id.iv_close);
		ivClose.setOnClickListener(closeDialogListener);
	}

	View.OnClickListener closeDialogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.cancel();
		}
	};

	@Override
	public void onChange(String tag, Object source, Object data) {
		// Only "user.dataChanged" matters, and it only sets the flag; the reload waits until
		// initViews next runs.
		if("user.dataChanged".equals(tag)){
			dataChange = true;
		}
	}	
}

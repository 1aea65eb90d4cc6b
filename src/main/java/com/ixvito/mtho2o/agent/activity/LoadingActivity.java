/*
 * Splash screen that first asks the server for the app version and may offer or require an update
 * download. After that it runs a batch of startup service tasks and moves on no sooner than two
 * seconds after the batch started. checkAppVersion picks a forced-update dialog, an
 * optional-update dialog or loadData directly, and the dialog listeners either download and launch
 * the installer or fall through to loadData. loadData queues four tasks on one
 * XServiceTaskManager; each task stores its ServiceResult under "result" in the context map the
 * manager passes to its completion callbacks, which hand it to goNext. goNext builds the follow-up
 * Runnable in the shared next field and posts it on the handler, and onDestroy cancels it.
 */
package com.ixvito.mtho2o.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.syvania.mobi.common.activity.BaseActivity;
import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.download.DownloadManager;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.local.AppVersionLocal;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.ViewProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.activity.welcome.WelcomeActivity;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.connection.chat.MessageManager;
import com.ixvito.mtho2o.fragment.ConfirmDialog;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.AppVersion;
import com.ixvito.mtho2o.model.City;
import com.ixvito.mtho2o.model.WebViewItem;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LoadingActivity extends BaseActivity {
	/**
	 * Set at the start of loadData and read by goNext to work out how much of the minimum wait is
	 * left.
	 */
	private long startingTime;
	private ViewProgressIndicator indicator;
	/**
	 * Minimum time in milliseconds between the start of loadData and the next screen or error
	 * dialog.
	 */
	private static int minWaiting = 2000;

	/**
	 * Last continuation posted by goNext, kept so onDestroy can remove it from the handler if it
	 * has not run yet.
	 */
	private Runnable next;
	/**
	 * Set from the version response in checkAppVersion; the download listener reads the update URL
	 * from it.
	 */
	AppVersion appVersion;
	/**
	 * Update dialog built in checkAppVersion; both listeners dismiss it, and a failed download
	 * shows it again so the user can retry.
	 */
	private Dialog dialog;
	/**
	 * Download choice: dismisses the update dialog and shows a progress dialog that cannot be
	 * cancelled. The download runs on a separate thread so the UI thread stays responsive.
	 */
	View.OnClickListener yesClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			final ProgressDialog progressDialog = new ProgressDialog(LoadingActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("正在下载更新");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
			new Thread() {
				@Override
				public void run() {
					try {
						// The progress dialog is passed to the download along with the URL from
						// appVersion. On success an ACTION_VIEW intent with the APK MIME type
						// hands the file to the package installer, and this activity finishes.
						File file = DownloadManager.getFileFromServer(LoadingActivity.this, appVersion.getAgUrl(), "agUpdate.apk", progressDialog);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						startActivity(intent);
						progressDialog.dismiss();
						finish();
					} catch (Exception e) {
						// The failure path runs on the download thread, so dialog and toast work
						// is moved back to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								Toast.makeText(LoadingActivity.this, com.ixvito.mtho2o.R.string.error_loading, Toast.LENGTH_LONG).show();
								dialog.show();
							}
						});
					}
				}
			}.start();
		}
	};

	/**
	 * "Not now" in the optional-update dialog: startup continues as if no update existed.
	 */
	View.OnClickListener noClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadData();
			dialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
	}

	@Override
	protected boolean onBack() {
		return exitApp();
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
		// Both the version check and the loadData task managers report progress through this one
		// indicator on the loading view.
		indicator = new ViewProgressIndicator(findViewById(R.id.loading));
	}

	@Override
	protected void prepareActivityData() {
		super.prepareActivityData();
		// Only the version check starts here; loadData is reached from its callback or from a
		// dialog choice.
		checkAppVersion();
		updateActivityViews();
	}

	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();
	}

	private Handler handler = new Handler();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (next != null) {
			// Stops a pending next-screen or error-dialog Runnable from running after the activity
			// is destroyed.
			handler.removeCallbacks(next);
		}
	}

	/**
	 * A failed version request skips the update check and goes straight to loadData. If
	 * AppVersionLocal reports agForceVersion as new, a one-button dialog offering only the
	 * download is shown. Otherwise, if agVersion is new, a two-button dialog also offers "not
	 * now"; if neither is new, loadData runs.
	 */
	private void checkAppVersion() {
		new XServiceTaskManager(indicator).addTask(new XServiceTask("getAppVersion") {
			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.getAppVersion("getAppVersion", this);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					loadData();
				} else {
					appVersion = (AppVersion) result.getData();
					if (AppVersionLocal.getInstance().isNew(appVersion.getAgForceVersion())) {
						dialog = ConfirmDialog
								.createConfirmDialog(
										LoadingActivity.this,
										LoadingActivity.this.getString(com.ixvito.mtho2o.R.string.appupdate_title),
										appVersion.getAgFeature(),
										LoadingActivity.this.getString(com.ixvito.mtho2o.R.string.appupda_yes_download),
										yesClickListener);
						// Forced update: touching outside does not dismiss it, and its only button
						// starts the download.
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					} else if (AppVersionLocal.getInstance().isNew(appVersion.getAgVersion())) {
						dialog = ConfirmDialog
								.createSecondConfirmDialog(
										LoadingActivity.this,
										LoadingActivity.this.getString(com.ixvito.mtho2o.R.string.appupdate_title),
										appVersion.getAgFeature(),
										LoadingActivity.this.getString(com.ixvito.mtho2o.R.string.appupda_yes_download),
										LoadingActivity.this.getString(com.ixvito.mtho2o.R.string.appupda_not_now),
										yesClickListener, noClickListener
								);
						dialog.show();
					} else
						loadData();
				}
			}
		}).start();

	}

	/**
	 * On success, shows WelcomeActivity when isNeedWelcome is set and otherwise dispatches
	 * LOADING_FINISHED. On failure, shows a dialog with the StandardErrorHandler message: retry
	 * calls loadData again, which resets startingTime, and quit finishes.
	 */
	private void goNext(final boolean success, final ServiceResult result) {
		if (success) {
			next = new Runnable() {
				@Override
				public void run() {
					if (AppVersionLocal.getInstance().isNeedWelcome()) {
						Intent intent = new Intent(LoadingActivity.this, WelcomeActivity.class);
						startActivity(intent);
						LoadingActivity.this.finish();
					} else {
						ThisApp.defaultDispatcher.dispatch(Event.make("LOADING_FINISHED", LoadingActivity.this, null));
					}
				}
			};
		} else {
			next = new Runnable() {
				@Override
				public void run() {
					// The failure Runnable replaces next with the dialog-building Runnable and
					// runs it at once.
					next = new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder=new AlertDialog.Builder(LoadingActivity.this);
							builder.setTitle(com.ixvito.mtho2o.R.string.hint_info);
							builder.setMessage(StandardErrorHandler.getMessage(LoadingActivity.this, result));
							builder.setPositiveButton(com.ixvito.mtho2o.R.string.retry, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									loadData();
								}
							});
							builder.setNegativeButton(com.ixvito.mtho2o.R.string.quit, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
							builder.create().show();
						}
					};
					next.run();
				}
			};
		}

		// For example, if the tasks finished 2600 ms after loadData started, next is posted at
		// once; if after 700 ms, it is delayed by 2000 - 700 = 1300 ms.
		long spent = System.currentTimeMillis() - startingTime;
		if (spent >= minWaiting) {
			handler.post(next);
		} else {
			handler.postDelayed(next, minWaiting - spent);
		}
	}

	/**
	 * Restarts the minimum-wait clock, then queues the startup tasks. The manager's finished
	 * callback calls goNext(true) and its failed-or-cancelled callback calls goNext(false), each
	 * with whatever result was last stored under "result".
	 */
	private void loadData() {
		startingTime = System.currentTimeMillis();
		XServiceTaskManager taskManager = new XServiceTaskManager(indicator) {
			@Override
			public void onFinished(Map<String, Object> context) {
				LoadingActivity.this.goNext(true, (ServiceResult)context.get("result"));
			}
			@Override
			public void onFailedOrCancelled(String taskTag, boolean isCancelled, Map<String, Object> context) {
				LoadingActivity.this.goNext(false, (ServiceResult)context.get("result"));
			}
		};

		taskManager.addTask(new XServiceTask("getWebViewList") {
			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.getWebViewList("getWebViewList", this);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				// Stored before the error check so a result exists in the context even when this
				// request fails.
				getContext().put("result", result);
				if(!result.isError()) {
					List<WebViewItem> webViewItems = (List<WebViewItem>) result.getData();
					if(webViewItems != null) {
						// The list is saved in CityLocal, and the title of the first item keyed
						// "rid" is given to MessageManager.
						CityLocal.getInstance().putWebView(webViewItems);

						for (WebViewItem item : webViewItems) {
							if("rid".equals(item.getKey())) {
								MessageManager.getInstance().setRid(item.getTitle());
								break;
							}
						}
					}
				}

				// Clears the error flag on the same object already stored in the context, so a
				// failed web-view list does not count as an error.
				result.setError(false);
			}
		});

		// When no push user id is stored yet, registers a listener on AgentLocal that completes
		// the task and removes itself once a "user.push" change arrives.
		taskManager.addTask(new XServiceTask("loadPushId") {
			private OnPropertyChangeListener listener;

			private void gotPushId(OnPropertyChangeListener listener) {
				process(getTag(), new ServiceResult());
				AgentLocal.getInstance().removeListener(listener);
			}

			@Override
			protected RequestHandle doInBackground() {
				if (StringUtils.isEmpty(AgentLocal.getInstance().getPushUserId())) {
					listener = new OnPropertyChangeListener() {
						@Override
						public void onChange(String tag, Object source, Object data) {
							if ("user.push".equals(tag)) {
								gotPushId(this);
							}
						}
					};
					AgentLocal.getInstance().addListener(listener);
				}

				if (!StringUtils.isEmpty(AgentLocal.getInstance().getPushUserId())) {
					process(getTag(), new ServiceResult());
					AgentLocal.getInstance().removeListener(listener);
				}

				process(getTag(), new ServiceResult());
				return null;
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				getContext().put("result", result);
				if (result.isError()) {
					StandardErrorHandler.handle(LoadingActivity.this, result);
				}
			}
		});

		// Renews the login only when a current agent is stored; without one, the task completes at
		// once with a non-error result and no request.
		taskManager.addTask(new XServiceTask("loginToken") {
			@Override
			protected RequestHandle doInBackground() {
				RequestHandle requestHandle = null;
				if(AgentLocal.getInstance().getCurrent() != null) {
					requestHandle = ServiceUsages.login("loginToken", this);
				} else {
					ServiceResult result = new ServiceResult();
					result.setError(false);
					process(getTag(), result);
				}
				return requestHandle;
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if(result.isError()) {
					// Error code 3 clears the stored agent through exit; every login error is then
					// cleared so startup continues.
					if(result.getErrorCode() == 3) {
						AgentLocal.getInstance().exit();
					}
				}
				result.setError(false);
				getContext().put("result", result);
			}
		});

		// Fetches info for the current city when one is set, otherwise completes with an empty
		// result. Unlike the other tasks, its errors go to StandardErrorHandler and stay marked as
		// errors.
		taskManager.addTask(new XServiceTask("loadCityInfo") {
			@Override
			protected RequestHandle doInBackground() {
				RequestHandle requestHandle = null;
				if(CityLocal.getInstance().getCurrent() != null) {
					requestHandle = ServiceUsages.getCityInfo("loadCityInfo", CityLocal.getInstance().getCurrent(), this);
				} else {
					process(getTag(), new ServiceResult());
				}
				return requestHandle;
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				getContext().put("result", result);
				if (result.isError()) {
					StandardErrorHandler.handle(LoadingActivity.this, result);
				} else {
					if (result.getData() != null) {
						CityLocal.getInstance().putCityInfo((City) result.getData());
					}
				}
			}
		});

		taskManager.start();
	}
}

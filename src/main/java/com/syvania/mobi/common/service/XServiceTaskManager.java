/*
 * Runs XServiceTasks one after another as a single transaction. start claims a TokenManager token
 * for the transaction id and starts task 0. Each successful result advances to the next task, and
 * after the last one finish calls onFinished and then postFinished. An error result from any task
 * stops the chain and is reported through onFailedOrCancelled and the indicator's error display.
 * cancel aborts the request in flight. Every task and hook receives the same context map object.
 */
package com.syvania.mobi.common.service;

import android.util.Log;

import com.syvania.mobi.common.service.progress.IProgressIndicator;
import com.syvania.mobi.common.service.progress.IProgressOnCancelListener;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;

public class XServiceTaskManager implements IProgressOnCancelListener,
		XServiceTask.TaskOnFinishedListener {
	private IProgressIndicator indicator;
	private List<XServiceTask> tasks = new ArrayList<XServiceTask>();
	/**
	 * This single map object is handed to each task through addTask and to every hook, so all of
	 * them read and write the same entries.
	 */
	private Map<String, Object> context = new HashMap<String, Object>();
	private String transactionId;
	private RequestHandle currentRequest;
	private int currentTask;
	boolean isRunning;

	public XServiceTaskManager() {
	}

	public XServiceTaskManager(IProgressIndicator indicator) {
		super();
		this.indicator = indicator;
		this.indicator.setProgressOnCancelListener(this);
	}

	public XServiceTaskManager(String transaction) {
		this.transactionId = transaction;
	}

	public XServiceTaskManager(String transaction, IProgressIndicator indicator) {
		this(indicator);
		this.transactionId = transaction;
	}

	public String getTransactionId() {
		return transactionId;
	}

	private void startProgressBar() {
		// The isInProgress check keeps the indicator from being shown again as each task in the
		// chain starts.
		if (indicator != null && !indicator.isInProgress()) {
			indicator.show();
		}
	}

	private void stopProgressBar() {
		if (indicator != null) {
			indicator.dismiss();
		}
	}

	private void setProgressBarError(int error, String message) {
		if (indicator != null) {
			indicator.setError(error, message);
		}
	}

	public XServiceTaskManager addTask(XServiceTask task) {
		// Without an explicit transaction id, the first added task's tag names the transaction.
		if (tasks.size() == 0 && transactionId == null) {
			transactionId = task.getTag();
		}

		task.setListener(this);
		task.setContext(context);

		tasks.add(task);

		return this;
	}

	public void start() {
		// start proceeds only if the same id was not registered within the last 1000 ms, so a
		// quick second start of the same transaction is ignored.
		if (TokenManager.getInstance().registerToken(transactionId, this)) {
			currentTask = 0;
			isRunning = true;
			startTask(currentTask);
		}
	}

	private void startTask(int idx) {
		if (isRunning) {
			// Past the last task the chain is complete; with no tasks at all, start goes straight
			// to finish.
			if (idx < tasks.size()) {
				startProgressBar();
				currentRequest = tasks.get(idx).doInBackground();
			} else {
				// An exception thrown by the onFinished or postFinished hooks is reported as an
				// error with code 400 and a null task tag.
				try {
					this.finish();
				} catch (Exception ex) {
					Log.e("CLIENT", "When finish a task manager", ex);
					handleError(null, HttpStatus.SC_BAD_REQUEST, ex.getMessage());
				}
			}
		}
	}

	private void closeTransaction() {
		TokenManager.getInstance().removeToken(transactionId, this);
	}

	private final void handleError(String tag, int error, String message) {
		closeTransaction();
		onFailedOrCancelled(tag, false, context);
		setProgressBarError(error, message);
	}

	public final void cancel() {
		closeTransaction();
		// With isRunning cleared, a result that still arrives will not start the next task.
		isRunning = false;
		if (currentRequest != null && !currentRequest.isFinished()) {
			currentRequest.cancel(true);
		}
		// currentTask points at the task whose request was in flight, and that task is reported as
		// the cancelled one.
		XServiceTask task = tasks.get(currentTask);
		onFailedOrCancelled(task.getTag(), true, context);
		stopProgressBar();
	}

	public final void finish() {
		closeTransaction();

		isRunning = false;
		onFinished(context);
		stopProgressBar();
		postFinished(context);
	}

	public void onFailedOrCancelled(String taskTag, boolean isCancelled,
			Map<String, Object> context) {
	}

	public void postFinished(Map<String, Object> context) {
	}

	public void onFinished(Map<String, Object> context) {
	}

	@Override
	public final void onProgressCancelled() {
		cancel();
	}

	@Override
	public void onTaskFinished(String taskTag, ServiceResult result) {
		if (result.isError()) {
			// Example: with three tasks, an error from task 1 is reported under tasks.get(1)'s
			// tag; the result's own tag is used only once currentTask has run past the end.
			if (currentTask < tasks.size()) {
				XServiceTask task = tasks.get(currentTask);
				handleError(task.getTag(), result.getErrorCode(),
						result.getMessage());
			} else {
				handleError(taskTag, result.getErrorCode(),
						result.getMessage());
			}
		} else {
			// Example: results for tasks 0, 1 and 2 move currentTask to 1, 2 and 3, and
			// startTask(3) then calls finish.
			currentTask++;
			startTask(currentTask);
		}
	}
}

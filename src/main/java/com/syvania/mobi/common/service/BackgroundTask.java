/*
 * Runs process on an AsyncTask worker thread and passes its result to onFinished on the UI thread.
 * An optional progress indicator can be shown, and its cancel action cancels the task. The
 * isRunning flag makes cancel and finish exclusive, so after cancel a late result never reaches
 * onFinished.
 */
package com.syvania.mobi.common.service;

import android.os.AsyncTask;

import com.syvania.mobi.common.service.progress.IProgressIndicator;
import com.syvania.mobi.common.service.progress.IProgressOnCancelListener;

public abstract class BackgroundTask<T> implements IProgressOnCancelListener {
	/**
	 * The AsyncTask is created with the object, and AsyncTask.execute runs only once, so each
	 * BackgroundTask can be started only once.
	 */
	AsyncTask<Object, Object, T> task = new AsyncTask<Object, Object, T>() {
		@Override
		protected T doInBackground(Object... params) {
			return BackgroundTask.this.process(params);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			BackgroundTask.this.onCancelled();
		}

		@Override
		protected void onPostExecute(T result) {
			super.onPostExecute(result);
			BackgroundTask.this.finish(result);
		}
	};
	IProgressIndicator indicator;
	boolean isRunning;

	public BackgroundTask() {
	}

	public BackgroundTask(IProgressIndicator indicator) {
		super();
		this.indicator = indicator;
		// Registers this object as the indicator's cancel listener; passing null throws here, so
		// use the no-argument constructor when there is no indicator.
		this.indicator.setProgressOnCancelListener(this);
	}

	private void startProgressBar() {
		if (indicator != null) {
			indicator.show();
		}
	}

	private void stopProgressBar() {
		if (indicator != null) {
			indicator.dismiss();
		}
	}

	public void start(Object... params) {
		isRunning = true;
		startProgressBar();
		task.execute(params);
	}

	public void cancel() {
		isRunning = false;
		// Passing true may interrupt the worker thread; AsyncTask then calls onCancelled instead
		// of onPostExecute.
		task.cancel(true);
		stopProgressBar();
	}

	public void finish(T result) {
		if (isRunning) {
			isRunning = false;
			onFinished(result);
		}
		stopProgressBar();
	}

	public void onCancelled() {
	}

	public abstract T process(Object... params);

	public abstract void onFinished(T result);

	@Override
	public void onProgressCancelled() {
		cancel();
	}
}

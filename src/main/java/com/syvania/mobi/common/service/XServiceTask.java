/*
 * One step of an XServiceTaskManager chain. doInBackground sends the request. The first result
 * that reaches process is passed to onFinished and then to the listener. The manager sets the
 * listener, along with its shared context map, when the task is added. The volatile isFinished
 * flag drops every later result until reset is called.
 */
package com.syvania.mobi.common.service;

import com.loopj.android.http.RequestHandle;

import java.util.Map;

public abstract class XServiceTask implements IServiceCallback {
    private TaskOnFinishedListener listener;
    private Map<String, Object> context;
    private String tag;
    private volatile boolean isFinished;

    public XServiceTask(String tag) {
        this.tag = tag;
    }

    /**
     * Must be called before the same task object runs again; otherwise its next result would be
     * ignored.
     */
    public void reset() {
        isFinished = false;
    }

    @Override
    public final void process(String tag, ServiceResult result) {
        if (!isFinished) {
            isFinished = true;
            onFinished(tag, result);
            // The listener must be set before any result arrives, which
            // XServiceTaskManager.addTask does; the task's own onFinished always sees the result
            // first.
            listener.onTaskFinished(tag, result);
        }
    }

    public final void setListener(TaskOnFinishedListener listener) {
        this.listener = listener;
    }

    public TaskOnFinishedListener getListener() {
        return listener;
    }

    protected abstract RequestHandle doInBackground();

    public abstract void onFinished(String taskTag, ServiceResult result);

    public String getTag() {
        return tag;
    }

    public Map<String, Object> getContext() {
        return context;
    }

    public void setContext(Map<String, Object> context) {
        this.context = context;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public interface TaskOnFinishedListener {
        void onTaskFinished(String taskTag, ServiceResult result);
    }
}

package com.syvania.mobi.common.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XServiceTaskManagerTest {
    private final List<String> log = new ArrayList<String>();

    /**
     * A task whose reply (an error when errorCode is not 0) arrives later on the main looper.
     */
    private XServiceTask task(final String tag, final int errorCode) {
        return new XServiceTask(tag) {
            @Override
            protected RequestHandle doInBackground() {
                log.add("start " + tag);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ServiceResult r = new ServiceResult();
                        r.setError(errorCode != 0);
                        r.setErrorCode(errorCode);
                        process(tag, r);
                    }
                });
                return null;
            }

            @Override
            public void onFinished(String taskTag, ServiceResult result) {
                getContext().put(taskTag, result.getErrorCode());
            }
        };
    }

    private XServiceTaskManager manager(String... tagsAndCodes) {
        XServiceTaskManager m = new XServiceTaskManager() {
            @Override
            public void onFinished(Map<String, Object> context) {
                log.add("finished " + context.keySet().size());
            }

            @Override
            public void onFailedOrCancelled(String taskTag, boolean isCancelled, Map<String, Object> context) {
                log.add("failed " + taskTag);
            }
        };
        for (int i = 0; i < tagsAndCodes.length; i += 2) {
            m.addTask(task(tagsAndCodes[i], Integer.parseInt(tagsAndCodes[i + 1])));
        }
        return m;
    }

    @Test
    public void runsTasksOneAfterAnotherAndFinishesOnce() {
        manager("a", "0", "b", "0", "c", "0").start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start a", "start b", "start c", "finished 3"), log);
    }

    @Test
    public void failureStopsTheChainAndFreesTheTransaction() {
        manager("login", "0", "profile", "3", "city", "0").start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start login", "start profile", "failed profile"), log);

        log.clear();
        manager("login", "0").start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start login", "finished 1"), log);
    }

    @Test
    public void cancellingFreesTheTransactionSoItStartsAgainAtOnce() {
        XServiceTaskManager m = manager("look", "0");
        m.start();
        m.onProgressCancelled();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start look", "failed look"), log);

        log.clear();
        manager("look", "0").start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start look", "finished 1"), log);
    }
}

/*
 * Checks that a download whose server takes the connection but never sends a byte ends through
 * onFailed rather than hanging or reporting completion. Both end callbacks record an outcome and
 * release one latch, so the test thread wakes on whichever comes first and then checks which it
 * was.
 */
package com.syvania.mobi.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    /**
     * Written on the download thread; the latch's countDown and await make that write visible to
     * the test thread.
     */
    private String outcome;

    @Test
    public void aServerThatAcceptsButNeverAnswersEndsInFailure() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // The connection is accepted (queued) but nothing is ever sent back.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String storage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr").getPath();
            DownloadManager.getFileFromServer("v1", "http://127.0.0.1:" + server.getLocalPort() + "/voice.amr", storage, new DownloadListener() {
                @Override
                public void onProgressUpdated(String tag, long max, long total) {
                }

                @Override
                public void onCompletion(String tag, String path, String name) {
                    outcome = "completed";
                    done.countDown();
                }

                @Override
                public void onFailed(String tag, String path, String name) {
                    outcome = "failed";
                    done.countDown();
                }
            });
            // The bounded wait fails the test instead of blocking it forever.
            assertTrue(done.await(45, TimeUnit.SECONDS));
            assertEquals("failed", outcome);
        }
    }
}

/*
 * Tests of Request.startRequest against the test server. The listener, wrapped in TaskCallback, is
 * expected to be called on the main thread with a NetworkParam carrying the key, param, ext and
 * parsed result. Recorder stores whichever callback arrived and notes whether it ran on the main
 * thread. The second test points server.url at a port where nothing listens, to get the error
 * path.
 */
package com.lantalio.patch.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lantalio.atom.pub.ServerTestBase;
import com.lantalio.atom.pub.uc.UCServiceMap;
import com.lantalio.atom.pub.uc.model.req.UserGuiderParam;
import com.lantalio.atom.pub.uc.model.res.UserGuideResult;

import org.junit.Test;

import java.net.ServerSocket;

public class RequestTest extends ServerTestBase {

    static class Recorder implements NetworkListener {
        NetworkParam done;
        NetworkParam error;
        /**
         * Set by whichever callback ran last; each test reads it only after waiting for its own
         * callback.
         */
        boolean onMainThread;

        @Override
        public void onMsgSearchComplete(NetworkParam param) {
            done = param;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onNetError(NetworkParam param) {
            error = param;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onNetCancel(NetworkParam param) {
        }
    }

    @Test
    public void answerIsParsedIntoTheKeysClassAndDeliveredOnTheMainThread() {
        Recorder r = new Recorder();
        UserGuiderParam param = new UserGuiderParam();
        param.type = "tutorials";
        // 7 is boxed once so that assertSame can check the very same ext object comes back.
        Integer ext = 7;
        Request.startRequest(new TaskCallback(r), param, ext, UCServiceMap.USER_GUIDE);
        waitFor(() -> r.done != null);
        assertTrue(r.onMainThread);
        assertSame(UCServiceMap.USER_GUIDE, r.done.key);
        assertSame(param, r.done.param);
        assertSame(ext, r.done.ext);
        UserGuideResult result = (UserGuideResult) r.done.result;
        assertEquals(0, result.bstatus.code);
        assertTrue(result.data.list.size() > 0);
        assertNotNull(result.data.list.get(0).Q);
    }

    @Test
    public void nothingAnsweringGivesNetError() throws Exception {
        int port;
        // A ServerSocket on port 0 gets a free port; closing it leaves that port with nothing
        // listening.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The old server.url is put back in finally, so later tests reach the test server again.
        String old = System.getProperty("server.url");
        System.setProperty("server.url", "http://localhost:" + port);
        try {
            Recorder r = new Recorder();
            // Sent with no param; only the error callback, with the service key, is expected, and
            // no completion.
            Request.startRequest(new TaskCallback(r), null, UCServiceMap.FEED_CLASSIFY);
            waitFor(() -> r.error != null);
            assertTrue(r.onMainThread);
            assertSame(UCServiceMap.FEED_CLASSIFY, r.error.key);
            assertNull(r.done);
        } finally {
            System.setProperty("server.url", old);
        }
    }
}

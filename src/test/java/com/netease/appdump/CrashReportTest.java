/*
 * Checks crash and script reporting against a local CrashServer. setUp builds the server with port
 * 0 and points the MyNetworkUtils URL property at the port it reports. It then launches the app
 * and sets the project, version and user values that each upload should carry. tearDown stops the
 * server and clears the property.
 */
package com.netease.appdump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.androidcrashhandler.MyNetworkUtils;
import com.netease.qnpocket.TestApp;

import crashserver.CrashServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private CrashServer server;
    private AppDumpActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new CrashServer(0);
        System.setProperty(MyNetworkUtils.URL_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/upload");
        activity = (AppDumpActivity) TestApp.launch().get();
        activity.setProjectInfo("qnpocket", "key1");
        activity.setVersion("2.0", "77");
        activity.setUserInfo("server1", "42", "bob");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(MyNetworkUtils.URL_PROPERTY);
    }

    @Test
    public void scriptMessageIsPostedWithDefaultFieldsAndItsOwnFile() throws Exception {
        // postScriptMessage answers ok, and the test waits up to 10 seconds for the server to
        // receive the upload.
        assertEquals("ok", activity.postScriptMessage("id1", "line1\nline2"));
        CrashServer.Upload first = server.uploads.poll(10, TimeUnit.SECONDS);
        Map<String, String> expected = new HashMap<>();
        expected.put("project", "qnpocket");
        expected.put("appkey", "key1");
        // Version 2.0 and build 77 from setUp are combined as 2.0(77).
        expected.put("client_v", "2.0(77)");
        expected.put("server_name", "server1");
        expected.put("uid", "42");
        expected.put("username", "bob");
        expected.put("identify", "id1");
        assertEquals(expected, first.fields);
        // The attached file is named after the identify value with a .script suffix, for example
        // id1.script.
        assertEquals("id1.script", first.fileName);
        assertEquals("text/plain", first.fileContentType);
        assertEquals("line1\nline2", first.fileContent);

        // A second post must carry its own id and content, not those of the first.
        activity.postScriptMessage("id2", "other");
        CrashServer.Upload second = server.uploads.poll(10, TimeUnit.SECONDS);
        assertEquals("id2", second.fields.get("identify"));
        assertEquals("id2.script", second.fileName);
        assertEquals("other", second.fileContent);
    }

    @Test
    public void uncaughtExceptionIsReportedThenHandedToThePreviousHandler() throws Exception {
        // The JVM default handler is saved so the finally block can restore it for other tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new CopyOnWriteArrayList<>();
        // This recording handler is installed before startHunter4CS, so it is the handler the
        // crash hunter must pass the throwable on to; exactly one handoff is expected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            activity.startHunter4CS();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // The join is bounded at 30 seconds so a stuck handler cannot hang the test.
            crashing.join(30000);

            CrashServer.Upload report = server.uploads.poll(10, TimeUnit.SECONDS);
            assertEquals("2.0(77)", report.fields.get("client_v"));
            assertEquals("bob", report.fields.get("username"));
            assertTrue(report.fileContent.contains("IllegalStateException: boom"));
            assertEquals(1, handedOn.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}

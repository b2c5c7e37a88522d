/*
 * Checks that a crash in a worker thread leaves a report on disk while the report server cannot be
 * reached, and that the next application start sends the report and removes it. The first start
 * runs with the report URL pointing at a closed loopback port. A second start runs with
 * ReportServer listening on that port and writing into a temporary folder.
 */
package com.dormeria;

import static org.junit.Assert.assertEquals;

import com.elderex.melvavo.AApp;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void crashIsSavedAndSentAtTheNextStart() throws Exception {
        AApp app = (AApp) RuntimeEnvironment.getApplication();
        // Binding port 0 and closing the socket gives a loopback port with nothing listening, so
        // the first send fails and the report stays.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        ReportConfig.reportUrl = "http://127.0.0.1:" + port + "/report";

        // AApp's start installs the handler (each test's start chains one more in this JVM)
        Thread.setDefaultUncaughtExceptionHandler(null);
        // This start also fills ReportConfig, whose version is checked next.
        app.onCreate();
        assertEquals("077771_x", ReportConfig.appVersion);
        ReportConfig.reportDir.mkdirs();
        // Older reports are removed so that the counts below reflect this run.
        for (File old : ReportConfig.reportDir.listFiles()) old.delete();
        Thread crashing = new Thread(() -> { throw new IllegalStateException("boom in a worker"); });
        crashing.start();
        // Joining makes sure the crashing thread has ended before reports are sent.
        crashing.join();
        ReportSender.sendReports();
        assertEquals(1, withText(ReportConfig.reportDir, "boom in a worker"));

        HttpServer server = ReportServer.start(port, folder.getRoot());
        try {
            // The second start sends the pending report; the loop polls up to 50 × 100 ms for the
            // file to disappear.
            app.onCreate();
            for (int i = 0; i < 50 && withText(ReportConfig.reportDir, "boom in a worker") != 0; i++)
                Thread.sleep(100);
            assertEquals(0, withText(ReportConfig.reportDir, "boom in a worker"));
            assertEquals(1, withText(folder.getRoot(), "boom in a worker"));
        } finally {
            server.stop(0);
        }
    }

    // reports in the folder that hold the text (other tests' threads may leave reports too)
    private static int withText(File dir, String text) throws Exception {
        int count = 0;
        for (File report : dir.listFiles())
            if (new String(Files.readAllBytes(report.toPath()), "UTF-8").contains(text))
                count++;
        return count;
    }
}

package com.dormeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        ReportConfig.reportUrl = "http://127.0.0.1:" + port + "/report";

        Thread crashing = new Thread(() -> { throw new IllegalStateException("boom in a worker"); });
        crashing.start();
        crashing.join();
        ReportSender.sendReports();
        File[] saved = ReportConfig.reportDir.listFiles();
        assertEquals(1, saved.length);
        assertTrue(new String(Files.readAllBytes(saved[0].toPath()), "UTF-8").contains("boom in a worker"));

        HttpServer server = ReportServer.start(port, folder.getRoot());
        try {
            app.onCreate();
            for (int i = 0; i < 50 && ReportConfig.reportDir.listFiles().length != 0; i++)
                Thread.sleep(100);
            assertEquals(0, ReportConfig.reportDir.listFiles().length);
            File[] received = folder.getRoot().listFiles();
            assertEquals(1, received.length);
            assertTrue(new String(Files.readAllBytes(received[0].toPath()), "UTF-8").contains("IllegalStateException"));
        } finally {
            server.stop(0);
        }
    }
}

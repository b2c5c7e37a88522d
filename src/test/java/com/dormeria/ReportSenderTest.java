/*
 * Checks ReportSender.sendReports against a local endpoint. A report file written under
 * ReportConfig.reportDir is posted and deleted when the server answers 200. It is kept when
 * nothing listens on the report port.
 */
package com.dormeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportSenderTest {

    private File writeReport(String text) throws Exception {
        // ReportConfig is set up from the Robolectric application, which gives reportDir. Naming
        // the file by nanoTime keeps reports written in the same test apart.
        ReportConfig.init(RuntimeEnvironment.getApplication());
        ReportConfig.reportDir.mkdirs();
        File report = new File(ReportConfig.reportDir, System.nanoTime() + ".report");
        try (FileOutputStream out = new FileOutputStream(report)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return report;
    }

    @Test
    public void pendingReportIsPostedAndRemoved() throws Exception {
        StringBuilder received = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler keeps the raw request body and answers 200 with no response body (-1).
        server.createContext("/", exchange -> {
            received.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            File report = writeReport("crash text");
            ReportConfig.reportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
            ReportSender.sendReports();
            // The body arrives form-encoded, so it is decoded before looking for "data=crash
            // text". Checking right after the call relies on sendReports having posted before it
            // returns.
            assertTrue(URLDecoder.decode(received.toString(), "UTF-8").contains("data=crash text"));
            assertFalse(report.exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void reportStaysWhenTheServerIsDown() throws Exception {
        File report = writeReport("kept");
        // A port taken and released, so the post to it finds no listener.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        ReportConfig.reportUrl = "http://127.0.0.1:" + port + "/report";
        ReportSender.sendReports();
        assertTrue(report.exists());
        // The report directory is named crash_reports.
        assertEquals("crash_reports", ReportConfig.reportDir.getName());
    }
}

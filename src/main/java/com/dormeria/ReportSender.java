/*
 * Uploads every pending ".report" file in the report directory to the configured URL as a form
 * POST, and deletes each file once its request returns. Sending runs on a new thread. A shared
 * lock keeps concurrent sends, such as the one at startup and one after a crash, from walking the
 * directory at the same time.
 */
package com.dormeria;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class ReportSender {

    public static void sendInBackground() {
        Thread thread = new Thread() {
            public final void run() {
                sendReports();
            }
        };
        try {
            // If the thread cannot start, the files stay on disk for the next send.
            thread.start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static Object lock = new Object();

    public static void sendReports() {
        synchronized (lock) {
            try {
                ReportConfig.reportDir.mkdirs();
                File[] reports = ReportConfig.reportDir.listFiles(reportFilter);
                if (reports != null && reports.length != 0) {
                    for (File report : reports) {
                        FileInputStream fin = new FileInputStream(report);
                        // The file length sizes the buffer. The loop repeats because read may
                        // return fewer bytes than asked, and it stops early at end of stream.
                        byte[] bytes = new byte[(int) report.length()];
                        int pos = 0;
                        while (pos < bytes.length) {
                            int count = fin.read(bytes, pos, bytes.length - pos);
                            if (count < 0)
                                break;
                            pos += count;
                        }
                        fin.close();
                        // Decoded with the same encoding CrashHandler used to write the file.
                        String data = new String(bytes, ReportConfig.encoding);
                        Log.d("Sender", "Sending report " + report.getName());

                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        HttpPost httpPost = new HttpPost(ReportConfig.reportUrl);
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair("data", data));
                        nameValuePairs.add(new BasicNameValuePair("project_id", Long.toString(ReportConfig.projectId)));
                        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                        httpClient.execute(httpPost);

                        // Deletion happens only after execute returns. Any exception ends the loop
                        // and leaves this file and all later ones in place, so they are retried on
                        // the next send.
                        report.delete();
                        Log.d("Sender", "Report sent " + report.getName());
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private static FilenameFilter reportFilter = new FilenameFilter() {

        public final boolean accept(File dir, String filename) {
            return filename.endsWith(".report");
        }
    };
}

/*
 * Records an uncaught exception as a report file in the configured report directory, then passes
 * the exception on to the default handler that was installed before this one. Each save also
 * starts a background upload of all pending reports.
 */
package com.dormeria;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        // The previous handler is captured here, so the instance must be created before it
        // replaces the default handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public final void uncaughtException(Thread t, Throwable e) {
        saveReport(e, true, null);
        defaultHandler.uncaughtException(t, e);
    }

    public static void saveReport(Throwable e, boolean forceClose, String info) {
        try {
            String data = ReportBuilder.buildReport(e, forceClose, info);
            ReportConfig.reportDir.mkdirs();

            String filename = System.currentTimeMillis() + ".report";
            File reportFile = new File(ReportConfig.reportDir, filename);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(reportFile),
                    ReportConfig.encoding));
            writer.write(data);
            writer.flush();
            writer.close();

            ReportSender.sendInBackground();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

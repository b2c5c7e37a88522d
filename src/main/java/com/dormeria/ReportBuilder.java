/*
 * Serializes a throwable and its cause chain into a JSON-like text report with unquoted keys,
 * adding package, version and device fields. A first pass over the chain decides the force_close
 * flag. That pass also reacts to a few recognised messages by changing stored preferences or
 * opening a view intent. A second pass writes one entry per throwable with its full stack trace.
 * Message and info text pass through appendEscaped.
 */
package com.dormeria;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.elderex.melvavo.AppUtils;
import com.elderex.melvavo.R;

public final class ReportBuilder {

    public static String buildReport(Throwable t, boolean forceClose, String info) {
        Throwable cur = t;
        // Set when any frame in the chain belongs to a class whose name contains "com.dv.". Such
        // reports are sent with force_close 0, even for a crash.
        boolean developer = false;
        do {
            StackTraceElement[] stacktrace = cur.getStackTrace();
            for (StackTraceElement item : stacktrace) {
                if (!developer)
                    developer = item.getClassName().contains("com.dv.");
            }
            String message = cur.getMessage();
            if(message != null && message.contains("Bad notification posted")) {
            	AppUtils.getPreferencesEditor().putBoolean("ICON_NONE", true).putBoolean("NOTE_FLAG", false)
					.putBoolean("SERV_FLAG", false).putInt("SERV_STOP_2", 11).commit();
            }
            if(message != null && message.contains("not allowed to perform SYSTEM_ALERT_WINDOW")) {
            	AppUtils.getPreferencesEditor().putBoolean("TOPW_FLAG", false).commit();
            	// Clears the flag found so far, but a later cause in the chain can still set it
            	// again.
            	developer = false;
            }
            if(message != null && message.contains("android.support.v7.internal.view.menu.MenuBuilder")) {
            	AppUtils.showMessageResourceAlways(R.string.s5000);
            	// The view intent is started at most three times. The counter is stored before the
            	// launch, so values 0, 1 and 2 pass and 3 stops it, even when a launch fails.
            	int k = AppUtils.getPreferences().getInt("SUPPORT_5", 0);
            	if(k<3) {
            		try {
            			AppUtils.getPreferencesEditor().putInt("SUPPORT_5", ++k).commit();
            			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + AppUtils.getStringRes(R.string.act45)+"."+"old"));
            			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            			AppUtils.context.startActivity(intent);
            		}
            		catch (Throwable e) { }
            	}
            }
            cur = cur.getCause();
        } while (cur != null);
        if (developer)
            forceClose = false;
        // The chain is walked again using t itself, so after this loop t is null and only the
        // buffer carries the exceptions.
        StringBuilder exceptionsBuffer = new StringBuilder(300);
        do {
            StackTraceElement[] elements = t.getStackTrace();
            exceptionsBuffer.append("{name:\"").append(t.getClass().getName())
                    .append("\",message:\"");
            appendEscaped(t.getMessage(), exceptionsBuffer);
            exceptionsBuffer.append("\",stacktrace:[");
            for (int i = 0; i < elements.length; i++) {
                StackTraceElement element = elements[i];
                exceptionsBuffer.append("{method_name:\"").append(element.getMethodName())
                        .append("\",file_name:\"").append(element.getFileName())
                        .append("\",class_name:\"").append(element.getClassName())
                        .append("\",line_number:\"").append(element.getLineNumber())
                        .append("\"}");
                // Example: three frames give "{...},{...},{...}" with no trailing comma.
                if (i != elements.length - 1) {
                    exceptionsBuffer.append(',');
                }
            }
            exceptionsBuffer.append("]}");
            t = t.getCause();
            if (t != null)
                exceptionsBuffer.append(',');
        } while (t != null);
        StringBuilder report = new StringBuilder(300);
        report.append("{package_name:\"").append(ReportConfig.packageName)
                .append("\",package_version:\"")
                .append(info == null ? ReportConfig.appVersion : ReportConfig.appVersion.replace("_x", "_c"))
                .append("\",model:\"").append(Build.MODEL)
                .append("\",version:\"").append(Build.VERSION.RELEASE)
                .append("\",protocol_version:1,");
        if (info != null) {
            report.append("info:\"");
            appendEscaped(info, report);
            report.append("\",");
        }
        // A true forceClose gives force_close:1; date is in epoch milliseconds.
        report.append("force_close:").append(forceClose ? "1" : "0").append(",date:")
                .append(System.currentTimeMillis()).append(",exceptions:").append("[")
                .append(exceptionsBuffer).append("]}");
        return report.toString();
    }

    private static void appendEscaped(String from, StringBuilder to) {
        // Null or empty input appends nothing, which leaves an empty quoted value.
        if (from == null || from.length() == 0)
            return;
        final int length = from.length();
        for (int i = 0; i < length; i++) {
            char ch = from.charAt(i);
            switch (ch) {
                case '\n':
                    to.append("\\n");
                    break;
                case '\r':
                    to.append("\\r");
                    break;
                case '\t':
                    to.append("\\t");
                    break;
                case '\b':
                    to.append("\\b");
                    break;
                case '\"':
                case '\\':
                    // A quote or backslash gains a leading backslash, so say "hi" becomes say
                    // \"hi\". Control characters other than the four above are copied unchanged.
                    to.append('\\').append(ch);
                    break;
                default:
                    to.append(ch);
                    break;
            }
        }
    }
}

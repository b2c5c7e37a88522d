/*
 * Sets up crash reporting at startup. Configuration comes first because saving needs the report
 * directory, then the handler, then an upload of reports left from earlier runs.
 */
package com.elderex.melvavo;

import android.app.Application;
import android.util.Log;

import com.dormeria.CrashHandler;
import com.dormeria.ReportConfig;
import com.dormeria.ReportSender;

public class AApp extends Application 
{
	@Override
	public void onCreate() 
	{
		Log.i("ErrorAgent", "Registering custom exceptions handler");
		ReportConfig.init(this);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		ReportSender.sendInBackground();
		super.onCreate();
	}
}

/*
 * Receives the service schedule alarm, the widget refresh alarm and the battery, charger and
 * Wi-Fi broadcasts that Back registers it for.
 */
package com.elderex.melvavo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.elderex.melvavo.download.DownloadQueue;

import java.util.Date;

public class Deep extends BroadcastReceiver
{
	// the minute and the action the schedule last took, so the 9 s alarm acts once per minute
	private static String lastMinute = "";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// an alarm that outlived the process: start the service, which loads the lists and settings
		if (AppUtils.context == null)
		{
			AppUtils.startBackService(context.getApplicationContext());
			return;
		}
		String action = String.valueOf(intent.getAction());
		if (action.equals("com.dv.get.ACTION_SERVICE_SCHD"))
		{
			// setExact fires once, so the alarm is set again while the schedule is on
			AppUtils.stopServiceSchedule();
			if (!Pref.scheduleEnabled)
				return;
			AppUtils.startServiceSchedule();
			String now = AppUtils.hourMinuteFormat.format(new Date());
			boolean start = now.equals(Pref.scheduleStart);
			if ((now + start).equals(lastMinute))
				return;
			if (start)
			{
				lastMinute = now + start;
				if (Pref.schdWifi)
					AppUtils.setWifiEnabled(true);
				if (Pref.schdMobile)
					AppUtils.setMobileDataEnabled(true);
				DownloadQueue.startPending();
			}
			else if (now.equals(Pref.scheduleStop))
			{
				lastMinute = now + start;
				DownloadQueue.stopAll();
				if (Pref.schdWifi)
					AppUtils.setWifiEnabled(false);
				if (Pref.schdMobile)
					AppUtils.setMobileDataEnabled(false);
				if (!Pref.schdRepeat)
				{
					Pref.scheduleEnabled = false;
					AppUtils.getPreferencesEditor().putBoolean("SCHD_FLAG", false).commit();
					AppUtils.stopServiceSchedule();
				}
				if (Pref.schdExit)
				{
					Main.activityAlive = false;
					Main.closeActivity();
				}
			}
		}
		else if (action.equals("com.dv.get.ACTION_WIDGET_UPDATE") && Back.running)
		{
			// the widget alarm fires once too; the last update that Back's end sends sets none
			AppUtils.stopWidgetUpdates(false);
			AppUtils.startWidgetUpdates();
		}
		else if (action.equals(Intent.ACTION_BATTERY_CHANGED))
		{
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			if (Pref.powerStopPercent != 0 && intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0 && scale > 0
					&& intent.getIntExtra(BatteryManager.EXTRA_LEVEL, scale) * 100 / scale < Pref.powerStopPercent)
				DownloadQueue.stopAll();
		}
		else if (action.equals(Intent.ACTION_POWER_CONNECTED))
		{
			if (Pref.powerAuto)
				DownloadQueue.startPending();
		}
		else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
		{
			// Back clears wifiFlag while it registers, so the sticky state given then starts nothing
			if (Pref.wifiFlag && Pref.wifiAuto && intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) == WifiManager.WIFI_STATE_ENABLED)
				DownloadQueue.startPending();
		}
	}
}

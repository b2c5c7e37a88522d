/*
 * The Stop action of the service notification: running and waiting downloads go back to stopped.
 */
package com.elderex.melvavo.rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elderex.melvavo.download.DownloadQueue;

public class StopReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		DownloadQueue.stopAll();
	}
}

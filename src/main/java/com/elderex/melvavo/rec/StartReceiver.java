/*
 * The Start action of the service notification: starts the stopped and failed downloads.
 */
package com.elderex.melvavo.rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elderex.melvavo.download.DownloadQueue;

public class StartReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		DownloadQueue.startPending();
	}
}

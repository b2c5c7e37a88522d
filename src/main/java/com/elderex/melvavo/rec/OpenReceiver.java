/*
 * A tap on a finished download's notification: opens the file of the item named by "Path".
 */
package com.elderex.melvavo.rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elderex.melvavo.download.DownloadQueue;
import com.elderex.melvavo.download.LinkItem;

public class OpenReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		LinkItem item = DownloadQueue.findByName(intent.getStringExtra("Path"));
		if (item != null)
			item.open();
	}
}

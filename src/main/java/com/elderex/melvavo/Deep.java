/*
 * Receives the service schedule alarm, the widget refresh alarm and the battery, charger and
 * Wi-Fi broadcasts that Back registers it for.
 */
package com.elderex.melvavo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Deep extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}

/*
 * The Exit action of the service notification: ends the session, which stops Back's monitor
 * and the service, and closes the list screen.
 */
package com.elderex.melvavo.rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elderex.melvavo.Main;

public class ExitReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Main.activityAlive = false;
		Main.closeActivity();
	}
}

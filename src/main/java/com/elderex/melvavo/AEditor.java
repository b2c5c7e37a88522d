/*
 * Adds a download or edits one: the link and file name, a size and name probe, the folder (APath),
 * per-site rules (ASite) and per-download user agent, threads and speed (AFine).
 */
package com.elderex.melvavo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elderex.melvavo.download.LinkItem;

public class AEditor extends AppCompatActivity
{
	public static String url = null;
	public static String fileName = null;
	public static String targetPath = "";
	public static String lastName = "";
	public static String lastInfo = "";
	public static int lastPart = 0;
	public static int lastFlag = 0;
	public static LinkItem currentItem = null;
	public static volatile LinkItem pendingItem = null;
	public static volatile boolean resumed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public static void refreshProgress()
	{
	}
}

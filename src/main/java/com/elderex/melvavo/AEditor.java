/*
 * Adds a download or edits one: the link and file name, a size and name probe through a probe-only
 * item, the folder (APath), per-site rules (ASite) and per-download user agent, threads and speed
 * (AFine). Opened by Main's add button, a shared or viewed link, the browser ("BackUP" page,
 * "Cookies", suggested file name), the clipboard watcher and LinkItem.openEditor ("pos").
 */
package com.elderex.melvavo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elderex.melvavo.download.DownloadQueue;
import com.elderex.melvavo.download.DownloadTask;
import com.elderex.melvavo.download.LinkDatabase;
import com.elderex.melvavo.download.LinkItem;

import java.io.File;
import java.util.ArrayList;

public class AEditor extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * The editor's choices are public statics. They are filled in onCreate and read again by save
	 * at the moment OK is pressed, so any value written to them while the screen is open ends up
	 * in the saved item.
	 */
	public static String url = null;
	public static String fileName = null;
	public static String targetPath = "";
	public static String categoryFlag = "";
	public static String userAgent = "";
	public static int threadCount = 0;
	public static int speedLimit = 0;
	/**
	 * This is the queue item being edited, or null for a new download. save, refreshProgress and
	 * the auto-start rule all branch on it.
	 */
	public static LinkItem currentItem = null;
	/**
	 * This holds the latest probe item. It is volatile because refreshProgress posts its work to
	 * the UI thread and so may be called from another thread.
	 */
	public static volatile LinkItem pendingItem = null;
	public static volatile boolean resumed = false;

	/**
	 * This is the live editor, kept for the static refreshProgress. onDestroy clears it only if it
	 * still points to that instance, so a newer editor is not unset.
	 */
	private static AEditor activity = null;
	private static ANote.Alert setBrowAlert = new ANote.Alert(3);
	private static ANote.Alert urlBrowAlert = new ANote.Alert(4);
	/**
	 * probed holds the last URL handed to probe, so each distinct link is probed only once while
	 * this screen is open.
	 */
	private String pageUrl = "", cookies = "", probed = "";
	private EditText linkEdit, nameEdit;
	private Button okayButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		AppUtils.startBackService(getApplicationContext());
		setTheme(AppUtils.getDialogTheme());
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_editor);
		activity = this;
		linkEdit = findViewById(R.id.edit_link);
		nameEdit = findViewById(R.id.edit_name);
		okayButton = findViewById(R.id.edit_okay);
		Button cancelButton = findViewById(R.id.edit_canc);
		Main.setButtonLabel(okayButton, R.string.okay);
		Main.setButtonLabel(cancelButton, R.string.canc);
		Main.setButtonEnabled(cancelButton, true);
		okayButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		findViewById(R.id.edit_fold).setOnClickListener(this);
		findViewById(R.id.edit_site).setOnClickListener(this);
		findViewById(R.id.edit_fine).setOnClickListener(this);
		linkEdit.setOnKeyListener(new Main.EnterKeyListener());
		nameEdit.setOnKeyListener(new Main.EnterKeyListener());

		Intent intent = getIntent();
		int pos = intent.getIntExtra("pos", -1);
		// A missing "pos" extra gives -1. That value, or any index outside the queue, means a new
		// download rather than an edit.
		currentItem = (pos >= 0 && pos < DownloadQueue.taskCount()) ? DownloadQueue.taskAt(pos) : null;
		if (currentItem != null)
		{
			url = currentItem.url;
			fileName = currentItem.fileName;
			targetPath = currentItem.filePath;
			categoryFlag = currentItem.categoryFolders;
			userAgent = currentItem.overrideAgent;
			threadCount = currentItem.segmentsOverride;
			speedLimit = currentItem.speedOverride;
			pageUrl = currentItem.pageUrl;
			cookies = currentItem.cookies;
		}
		else
		{
			// The shared text (EXTRA_TEXT) is used first, then the data URI of a view intent. When
			// neither is present the link stays "".
			String text = intent.getStringExtra(Intent.EXTRA_TEXT);
			if (text == null)
				text = intent.getDataString();
			url = (text == null) ? "" : AppUtils.extractUrl(text.trim());
			String name = intent.getStringExtra("com.android.extra.filename");
			// A name suggested by the caller wins. Otherwise the name is taken from the URL, and
			// it stays "" when there is no URL.
			fileName = (name != null && name.length() != 0) ? name : (url.length() == 0 ? "" : AppUtils.extractFileName(url));
			if (intent.hasExtra("BackUP"))
			{
				pageUrl = intent.getStringExtra("BackUP");
				ANote.showNote(setBrowAlert);
			}
			else if (Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_VIEW.equals(intent.getAction()))
				ANote.showNote(urlBrowAlert);
			String cookie = intent.getStringExtra("Cookies");
			cookies = (cookie == null) ? "" : cookie;
			// The static choices are reset here, because they would otherwise carry over from the
			// last editor shown in this process.
			targetPath = categoryFlag = userAgent = "";
			threadCount = speedLimit = 0;
		}
		// An edited item's pageUrl can be null. It is normalised here because probe and save copy
		// it onto items.
		if (pageUrl == null)
			pageUrl = "";
		linkEdit.setText(url);
		nameEdit.setText(fileName);
		TextWatcher watcher = new TextWatcher()
		{
			public final void afterTextChanged(Editable s)
			{
				url = linkEdit.getText().toString().trim();
				fileName = nameEdit.getText().toString().trim();
				Main.setButtonEnabled(okayButton, AppUtils.isWebUrl(url) && fileName.length() != 0);
				probe();
			}

			public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public final void onTextChanged(CharSequence s, int start, int before, int count) {}
		};
		linkEdit.addTextChangedListener(watcher);
		nameEdit.addTextChangedListener(watcher);
		// Called once by hand with a null Editable, which the watcher never reads. This sets the
		// OK button's state and starts the first probe.
		watcher.afterTextChanged(null);
	}

	// fetches size and server name of a link not probed yet with a probe-only item that is not in the queue
	private void probe()
	{
		// Edits to the name field alone leave url equal to probed, so they never start another
		// probe.
		if (!AppUtils.isWebUrl(url) || url.equals(probed))
			return;
		probed = url;
		LinkItem item = new LinkItem();
		// An empty name is replaced with "_" on the probe item only.
		item.setNames(url, fileName.length() == 0 ? "_" : fileName);
		item.failed = true;
		item.state = 5;
		item.pageUrl = pageUrl;
		item.cookies = cookies;
		pendingItem = item;
		((TextView) findViewById(R.id.edit_info)).setText(R.string.s2496);
		try
		{
			// Any Throwable is swallowed, so a failed start leaves the info line at the probing
			// message.
			new DownloadTask(item).start();
		}
		catch (Throwable ignored) {}
	}

	/**
	 * Shows the size once totalBytes is above zero, and the item's message before that. A
	 * suggested name replaces the typed one only for new downloads. Setting it fires the watcher,
	 * but the URL is unchanged, so no new probe starts.
	 */
	public static void refreshProgress()
	{
		final AEditor host = activity;
		final LinkItem item = pendingItem;
		if (host == null || item == null)
			return;
		host.runOnUiThread(new Runnable()
		{
			public final void run()
			{
				((TextView) host.findViewById(R.id.edit_info)).setText(item.totalBytes > 0 ? AppUtils.formatSize(item.totalBytes) : item.message);
				if (item.suggestedName.length() != 0 && currentItem == null)
					host.nameEdit.setText(item.suggestedName);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		resumed = true;
		// Shows the folder part of targetPath. For example, "/sdcard/Download/a.zip" gives
		// "/sdcard/Download".
		String folder = targetPath.length() == 0 ? "" : targetPath.substring(0, targetPath.lastIndexOf("/"));
		((TextView) findViewById(R.id.edit_path)).setText(folder);
	}

	@Override
	protected void onPause()
	{
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (activity == this)
			activity = null;
		// Dropping the probe item makes any later refreshProgress return at once.
		pendingItem = null;
		super.onDestroy();
	}

	public void onClick(View view)
	{
		int id = view.getId();
		if (id == R.id.edit_fold)
		{
			APath.fromEditor = true;
			APath.downloadMode = false;
			startActivity(new Intent(this, APath.class));
		}
		else if (id == R.id.edit_site)
			startActivity(new Intent(this, ASite.class));
		else if (id == R.id.edit_fine)
			startActivity(new Intent(this, AFine.class));
		else
		{
			// OK and Cancel both close the editor, and only OK saves.
			if (id == R.id.edit_okay)
				save();
			finish();
		}
	}

	// creates the item, or changes the edited one, with the choices of the helper screens
	private void save()
	{
		LinkItem item = currentItem;
		if (item == null)
			item = new LinkItem(url, fileName);
		else
			item.setNames(url, fileName);
		// Joins targetPath's folder (trailing "/" kept) with the current name. For example,
		// "/sdcard/Download/a.zip" with the name "b.zip" gives "/sdcard/Download/b.zip". An empty
		// targetPath gives "".
		String path = targetPath.length() == 0 ? "" : targetPath.substring(0, targetPath.lastIndexOf("/") + 1) + fileName;
		new File(item.filePath).renameTo(new File(path)); // an edited item's file takes the new name
		item.filePath = path;
		item.categoryFolders = categoryFlag;
		item.overrideAgent = userAgent;
		item.segmentsOverride = threadCount;
		item.speedOverride = speedLimit;
		item.pageUrl = pageUrl;
		item.cookies = cookies;
		ArrayList<LinkItem> items = new ArrayList<LinkItem>();
		items.add(item);
		// The item goes to the database as a one-element list.
		LinkDatabase.updateLinksIfAny(items);
		// Only a new item is started, and only when Pref.editAuto is set. An edited item keeps its
		// current state.
		if (currentItem == null && Pref.editAuto)
			item.start();
	}
}

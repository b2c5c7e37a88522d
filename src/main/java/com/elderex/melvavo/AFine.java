/*
 * Dialog-style screen for editing per-download settings: a user agent string, a thread count and a
 * speed value. It reads the current download from AEditor's static fields. Defaults come from a
 * stored HostRegistry entry for the download's host, or from Pref when there is none. The text
 * field and two seek bars keep the edits in static fields. Only the button held in cancelButton
 * copies the edits back into AEditor before closing; the other button just closes. The picker
 * dialog reaches the activity and text field through static fields.
 */
package com.elderex.melvavo;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elderex.melvavo.download.HostEntry;
import com.elderex.melvavo.download.HostRegistry;

public class AFine extends AppCompatActivity
{
	private static EditText nameField;
	private Button cancelButton;
	private Button okButton;
	private SeekBar threadSeek;
	private SeekBar speedSeek;
	private TextView threadText;
	private TextView speedText;
	/**
	 * Static so the picker dialog can reach the activity; showDialog checks that it is not
	 * finishing before showing anything.
	 */
	private static AppCompatActivity hostActivity;
	private static String fileKey;
	private static String fileUrl;
	
	private static HostEntry savedEntry;
	
	public static String userText;
	public static int threadCount;
	public static int speedLimit;
	
	public static String defaultText;	
	public static int defaultThreads;
	public static int defaultSpeed;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		AppUtils.startBackService(getApplicationContext());
		
		setTheme(AppUtils.getDialogTheme());
		
		super.onCreate(savedInstanceState);
		
		supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		
		try
		{
			setContentView(R.layout.activity_fine);
		}
		catch (Throwable e)
		{
			finish();
			return;
		}
		
		// Without a file name and URL from AEditor there is nothing to edit, so the screen closes
		// at once.
		if(AEditor.fileName==null || AEditor.url==null)
		{
			finish();
			return;
		}
		
		hostActivity = this;
		
		if(AppUtils.customUserAgent==null)
		{
			try
			{
				// A throwaway WebView supplies the device's default browser user agent. If it
				// cannot be created, the first entry of the built-in list is used. Once set, the
				// value is kept.
				AppUtils.customUserAgent = (new WebView(hostActivity)).getSettings().getUserAgentString();
			}
			catch(Throwable ignore)
			{
				AppUtils.customUserAgent = AppUtils.userAgents[0];
			}
		}
		
		TextView fineText1 = findViewById(R.id.fine_user_name);
		fineText1.setText(AppUtils.getStringRes(R.string.s3100) + ":");
		
		ImageButton fineImageBt1 = findViewById(R.id.fine_user_list);
		fineImageBt1.setImageResource(R.drawable.edit_list);
		if(Pref.themeColor==0)
			Main.tintImage(fineImageBt1);
		fineImageBt1.setOnClickListener(new View.OnClickListener()
			{
				public final void onClick(View view)
				{
					DialogHolder.showDialog();
				}
			}
		);
		
		nameField = findViewById(R.id.fine_user_edit);
		
		cancelButton = findViewById(R.id.fine_canc);
		okButton = findViewById(R.id.fine_okay);
		
		threadSeek = findViewById(R.id.fine_thrd_seek);
		speedSeek = findViewById(R.id.fine_sped_seek);
		
		threadText = findViewById(R.id.fine_thrd_text);
		speedText = findViewById(R.id.fine_sped_text);
		
		// Progress 0..8 maps to 1..9 threads, and progress 0..945 maps to speed values 16..961,
		// where 961 is shown as "MAX".
		threadSeek.setMax(8);
		speedSeek.setMax(945);
		
		Main.setButtonLabel(cancelButton, R.string.edtedit);
		Main.setButtonLabel(okButton, R.string.canc);
		Main.setButtonEnabled(cancelButton, true);
		Main.setButtonEnabled(okButton, true);
		
		cancelButton.setOnClickListener(new View.OnClickListener()
			{
				public final void onClick(View view)
				{
					AEditor.userAgent = userText.substring(0);
					AEditor.threadCount = threadCount;
					AEditor.speedLimit = speedLimit;					
					(new Handler()).postDelayed(new Runnable()
						{	
							public final void run() { finish(); }							
						}, 50L
					);
				}
			}
		);
		
		okButton.setOnClickListener(new View.OnClickListener()
			{
				public final void onClick(View view)
				{
					(new Handler()).postDelayed(new Runnable()
						{	
							public final void run() { finish(); }							
						}, 50L
					);
				}
			}
		);
		
		try
		{
			if(AEditor.currentItem==null)
			{
				// With no current item, the key comes from AEditor.url and the URL from
				// AEditor.fileName. The key's host selects the saved entry below.
				fileKey = AEditor.url.substring(0);
				fileUrl = AEditor.fileName.substring(0);
			}
			else
			{
				fileKey = AEditor.currentItem.url.substring(0);
				fileUrl = AEditor.currentItem.fileName.substring(0);
			}
			
			// Saving is enabled only when both strings are non-empty.
			Main.setButtonEnabled(cancelButton, fileUrl.length()!=0 && fileKey.length()!=0);
			
			userText = AEditor.userAgent.substring(0);
			threadCount = AEditor.threadCount;
			speedLimit = AEditor.speedLimit;					
						
			savedEntry = HostRegistry.findForHost(AppUtils.extractHost(fileKey));
						
			if(savedEntry==null)
			{
				defaultText = AppUtils.getUserAgent();
				defaultThreads = Pref.getDownloadThreads();
				defaultSpeed = Pref.getDownloadSpeed();
			}
			else
			{
				defaultText = savedEntry.agent.substring(0);
				defaultThreads = savedEntry.maxSegments;
				defaultSpeed = savedEntry.speedLimit;
				
				// A stored zero falls back to the preference speed, the same way zero values fall
				// back below.
				if(defaultSpeed==0)
					defaultSpeed = Pref.getDownloadSpeed();
			}
			
			// Zero or empty values count as unset. Example: AEditor.threadCount 0 with a saved entry of 4
			// segments starts the bar at 4 threads.
			if(userText.length()==0)
				userText = defaultText.substring(0);
			
			if(threadCount==0)
				threadCount = defaultThreads;
			
			if(speedLimit==0)
				speedLimit = defaultSpeed;
		}
		catch(Throwable e)
		{
			// Any failure while reading these values, such as a null field, closes the screen.
			finish();
			return;				 	
		}
		
		nameField.setText(userText);
		nameField.setOnKeyListener(new Main.EnterKeyListener());
		
		nameField.addTextChangedListener
		(
			new TextWatcher()
			{
				public final void afterTextChanged(Editable str)
				{
					// Stored trimmed, so surrounding spaces never reach AEditor.
					userText = str.toString().trim();
				}
				
				public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
				public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			}
		);
		
		threadSeek.setOnSeekBarChangeListener
		(
			new SeekBar.OnSeekBarChangeListener()
			{
				public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					threadCount = progress + 1;
					threadText.setText(": " + threadCount);
				}

				public final void onStartTrackingTouch(SeekBar arg0) {}
				public final void onStopTrackingTouch(SeekBar arg0) {}
			}
		);
		
		speedSeek.setOnSeekBarChangeListener
		(
			new SeekBar.OnSeekBarChangeListener()
			{
				public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					speedLimit = progress + 16;					
					speedText.setText(": " + (speedLimit==961 ? "MAX" : AppUtils.sliderToText(speedLimit)));
				}

				public final void onStartTrackingTouch(SeekBar arg0) {}
				public final void onStopTrackingTouch(SeekBar arg0) {}					
			}
		);
		
		// The listeners are attached first so that setProgress updates the labels. When the bar is
		// already at 0 no change fires, so the label is set by hand. Example: threadCount 1 gives
		// progress 0.
		threadSeek.setProgress(threadCount-1);
		if(threadSeek.getProgress()==0) threadText.setText(": " + threadCount);
		
		// A speedLimit of 16 maps to progress 0 and takes the same manual path.
		speedSeek.setProgress(speedLimit-16);
		if(speedSeek.getProgress()==0) speedText.setText(": " + (speedLimit==961 ? "MAX" : AppUtils.sliderToText(speedLimit)));
		
	}
	
	@Override
	protected void onPause()
	{
		DialogHolder.dismissDialog();
		super.onPause();
	}

	/**
	 * Holds the user agent picker dialog.
	 */
	
	private static final class DialogHolder
	{
		private static AlertDialog dialog;
		
		public static void dismissDialog()
		{
			if(dialog!=null)
			{
				try
				{
					dialog.dismiss();
				}
				catch(Throwable ignore) {}
			}
			
			// Cleared even when dismiss throws, so a later call starts clean.
			dialog = null;
		}

		public static void showDialog()
		{
			if(hostActivity==null || hostActivity.isFinishing())
				return;

			dialog = Main.showItemDialog(hostActivity, AppUtils.browserNames, new AdapterView.OnItemClickListener()
			{
				public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					DialogHolder.dismissDialog();
					
					// Position 0 is the device user agent captured in onCreate, and position 6 is
					// Pref.customAgent. Every other position indexes AppUtils.userAgents directly.
					// Setting the text also updates userText through the watcher.
					if(position==0)
						nameField.setText(AppUtils.customUserAgent);
					else if(position==6)
						nameField.setText(Pref.customAgent);
					else
						nameField.setText(AppUtils.userAgents[position]);
				}
			});
		}
	}
}

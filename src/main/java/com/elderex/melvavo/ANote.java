/*
 * Shows one-off notice screens chosen by an integer type. showNote stores the Alert in a static
 * field, checks the matching Pref flag and, if it is set, starts this activity from a background
 * thread. onCreate then reads that static Alert to choose the text. Its button turns the Pref flag
 * off for good and saves it.
 */
package com.elderex.melvavo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ANote extends AppCompatActivity
{
	private static Alert currentNote;
	
	public static final class Alert
	{
		private int type;
		private boolean enabled;
		
		public Alert(int newType)
		{
			type = newType;
			enabled = true;
		}
	}
	
	public static boolean showNote(Alert note)
	{
		// Returns true when no notice is shown, and false when the screen is launched.
		boolean needCall = true;
		
		if(!note.enabled)
			return needCall;
		
		currentNote = note;
		
		switch(currentNote.type)
		{
			// Each type is tied to its own Pref flag. Unknown types leave enabled unchanged, which
			// is true at this point.
			case 1: currentNote.enabled = Pref.noteBigSize; break;
			case 2: currentNote.enabled = Pref.noteBadLink; break;
			case 3: currentNote.enabled = Pref.noteSetBrow; break;
			case 4: currentNote.enabled = Pref.noteUrlBrow; break;
			case 5: currentNote.enabled = Pref.noteSmartDl; break;
			case 6: currentNote.enabled = Pref.noteKitKat; break;
			case 7: currentNote.enabled = Pref.noteSdCard; break;
			default: break;
		}
		
		if(currentNote.enabled)
		{
			try
			{
				(new Thread() 
					{
						public final void run()
						{
							// The launch happens 200 ms later on a new thread, so showNote returns
							// without waiting.
							AppUtils.sleep(200L);
							AppUtils.startIntentAsync(new Intent(AppUtils.context, ANote.class));
						}
					}
				).start();
			}
			catch(Throwable ignore) {}
			
			needCall = false;
		}
		
		// An Alert is shown at most once. After this call it is disabled whatever the flag was,
		// and later calls with it return true at once.
		currentNote.enabled = false;
		
		return needCall;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		AppUtils.startBackService(getApplicationContext());
		
		setTheme(AppUtils.getDialogTheme());
		
		super.onCreate(savedInstanceState);
		
		supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		
		try
		{
			setContentView(R.layout.activity_note);
		}
		catch (Throwable e)
		{
			finish();
			return;
		}
		
		if(currentNote==null)
		{
			finish();
			return;
		}

		// Type 0 closes the screen. Types above 7 get no text id and show an empty body.
		if(currentNote.type==0)
		{
			finish();
			return;
		}
		
		int textId = 0;
		
		String body = "";
		TextView noteText = findViewById(R.id.note_text);
		
		switch(currentNote.type)
		{
			case 1: textId = R.string.s2253; break;
			case 2: textId = R.string.s2256; break;
			case 3: textId = R.string.s2691; break;
			case 4: textId = R.string.s2783; break;
			case 5: textId = R.string.s4130; break;
			case 6: textId = R.string.s3601; break;
			case 7: textId = R.string.s5122; break;
			default: break;
		}
			
		if(textId!=0)
			body = AppUtils.getStringRes(textId);
		noteText.setText(body);
		
		Button cancelButton = findViewById(R.id.note_canc);
		
		Main.setButtonLabel(cancelButton, R.string.s2252);
		Main.setButtonEnabled(cancelButton, true);
		
		// The tag holds the Alert this screen was built for, so the click still uses it even if
		// showNote has since replaced the static field.
		cancelButton.setTag(currentNote);
		
		cancelButton.setOnClickListener(new View.OnClickListener()
			{
				public final void onClick(View view)
				{
					Alert currentNote = (Alert)view.getTag();
					
					switch(currentNote.type)
					{
						case 1: Pref.noteBigSize = false; break;
						case 2: Pref.noteBadLink = false; break;
						case 3: Pref.noteSetBrow = false; break;
						case 4: Pref.noteUrlBrow = false; break;
						case 5: Pref.noteSmartDl = false; break;
						case 6: Pref.noteKitKat = false; break;
						case 7: Pref.noteSdCard = false; break;
						default: break;
					}
					
					Pref.saveNotePreferences();
					
					(new Handler()).postDelayed(new Runnable()
						{	
							public final void run() { finish(); }							
						}, 50L
					);
				}
			}
		);		
	}
}

/*
 * Time-of-day preference stored as a zero-padded "HH:mm" string and edited in a 24-hour TimePicker
 * inside a custom dialog. committedTime holds the persisted value and currentTime the edited one.
 * OK formats the picker into currentTime, persists it and commits it, while Cancel copies
 * committedTime back. The picker exists only after showDialog has run, so saving and restoring
 * instance state read or write it only when it is non-null.
 */
package com.elderex.melvavo.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elderex.melvavo.Main;
import com.elderex.melvavo.Pref;
import com.elderex.melvavo.R;
import com.elderex.melvavo.AppUtils;

public final class Times extends DialogPreference
{
	private int    titleResId;
	private Context context;
	/**
	 * Last persisted time, restored into currentTime when the dialog is cancelled.
	 */
	private String  committedTime = "";
	private String  currentTime   = "";
	private String  defaultTime   = "";
	private TimePicker timePicker = null;
	
	public Times(Context context) 
	{
		super(context, null, 0);
			
		this.context = context;
	}
	
	/**
	 * The given time is used both as the default value and as the summary text; the key ties it to
	 * its stored entry.
	 */
	public final Times configure(PreferenceScreen prefScreen, int titleResId, String key, String value) 
	{	
		this.titleResId = titleResId;
		
		setTitle(titleResId);
		
		setSummary(value);
		setKey(key);
		setDefaultValue(value);
		
		prefScreen.addPreference(this);
		
		return this;
	}
	
	@Override
	protected final View onCreateView(final ViewGroup parent) 
	{
		return ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pref_item, parent, false);
	}
	
	@Override
	protected final void showDialog(final Bundle state) 
	{
		final AlertDialog dialog;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(true);
		
		dialog = builder.create();
	
		final View view = LayoutInflater.from(context).inflate(R.layout.activity_dialog, null);
		
		((TextView)view.findViewById(R.id.dialog_text)).setText(titleResId);
		
		final Button cancelButton = (Button)view.findViewById(R.id.dialog_canc);
		final Button okButton = (Button)view.findViewById(R.id.dialog_okay);

		Main.setButtonEnabled(cancelButton, true);
		Main.setButtonEnabled(okButton, true);
		
		Main.setButtonLabel(cancelButton, R.string.canc);
		Main.setButtonLabel(okButton, R.string.okay);				
		
	    cancelButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public final void onClick(View v) 
			{	
				// Uncommitted picker changes are dropped; the picker is rebuilt from storage on
				// the next opening.
				currentTime = committedTime;
				
				dialog.dismiss();							
			}
		});

	    okButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public final void onClick(View v) 
			{
				// The picker's values are formatted with two digits each, e.g. hour 7 and minute 5
				// become "07:05", which the split on ':' later parses back.
				currentTime = String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());

				persistString(currentTime);
				
				committedTime = currentTime;
									
				dialog.dismiss();
			}
		});
		
		// Reading and parsing the stored time happen inside the try, so a stored value that does
		// not split into two integers ends the method before the dialog is shown.
		try
		{
		    currentTime = getPersistedString(defaultTime);
							
			// A new picker is built on each opening and replaces the one from any earlier dialog.
			timePicker = new TimePicker(getContext());
			
            timePicker.setIs24HourView(true);
         		
            // stored as "HH:mm"
            String[] chunk = currentTime.split(":");
		
            timePicker.setCurrentHour(Integer.parseInt(chunk[0]));
            timePicker.setCurrentMinute(Integer.parseInt(chunk[1]));
			
			LinearLayout contentView = (LinearLayout) view.findViewById(R.id.dialog_pref);
		    contentView.setVisibility(View.VISIBLE);
		    contentView.addView(timePicker);
			
			// show comes before setContentView so that the custom view replaces the content
			// AlertDialog creates when it is shown.
			dialog.show();
			
			dialog.setContentView(view);
			
			dialog.getWindow().setBackgroundDrawableResource(AppUtils.getDialogBackground());

			Pref.DialogHelper.currentDialog = dialog;
		}
		catch(Throwable e)
		{
		}
	}

	@Override
	public final void setDefaultValue(Object defaultValue) 
	{
		this.defaultTime = (String)defaultValue;
	}
	
	@Override
	protected final Object onGetDefaultValue(TypedArray valueArray, int index) 
	{
		// The string from the typed array can be null when that attribute has no value.
		return valueArray.getString(index);
	}

	@Override
	protected final void onSetInitialValue(boolean restoreValue, Object defaultValue) 
	{
		// Without a stored value, the default passed in becomes the committed time directly.
		committedTime = (restoreValue ? this.getPersistedString(committedTime) : (String)defaultValue);
		currentTime    = committedTime;
	}

	@Override
	protected final Parcelable onSaveInstanceState() 
	{
		final Parcelable superState = super.onSaveInstanceState();
		
		final SavedState myState = new SavedState(superState);
		
		// While a picker exists, its displayed time is captured so that an unconfirmed edit
		// survives a recreation.
		if (timePicker != null) currentTime = String.format("%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		
		myState.time = currentTime.substring(0);
		
		return myState;
	}
	
	@Override
	protected final void onRestoreInstanceState(Parcelable state) 
	{
		// Only a state of exactly this class carries a time; any other state goes to the
		// superclass unchanged.
		if (!state.getClass().equals(SavedState.class))
		{
			super.onRestoreInstanceState(state);
			
			return;
		}
		 
		SavedState myState = (SavedState)state;
		
		super.onRestoreInstanceState(myState.getSuperState());
	
		currentTime = myState.time.substring(0);
		
		// Before any dialog exists only currentTime is restored; the picker is filled in when it
		// is present.
		if (timePicker != null)
		{
            String[] chunk = currentTime.split(":");
			
            timePicker.setCurrentHour(Integer.parseInt(chunk[0]));
            timePicker.setCurrentMinute(Integer.parseInt(chunk[1]));
		}
	}
	
	private static class SavedState extends BaseSavedState 
	{
		String time;
		
		public SavedState(Parcelable superState) 
		{
			super(superState);
		}
		
		public SavedState(Parcel source) 
		{
			super(source);
			
			time = source.readString();
		}
		
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() 
		{
			public SavedState createFromParcel(Parcel in) 
			{
				return new SavedState(in);
			}
			
			public SavedState[] newArray(int size) 
			{
				return new SavedState[size];
			}
		};
		 
		@Override
		public void writeToParcel(Parcel dest, int flags) 
		{
			super.writeToParcel(dest, flags);
			
			dest.writeString(time);
		}
	}
}

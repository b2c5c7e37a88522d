/*
 * Integer preference edited in a custom dialog whose seek bar maps progress 0..max-min onto the
 * values min..max. Two values are kept: committedValue is the one last persisted, and currentValue
 * is the one being edited. The progress handler updates currentValue, OK persists it and makes it
 * committed, and Cancel copies committedValue back. showDialog creates the seek bar and its
 * labels, so every later use of those fields depends on it having run; onRestoreInstanceState
 * checks for this. For a few fixed ranges the ends of the scale are shown as "MAX" or "OFF"
 * instead of numbers.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.elderex.melvavo.Main;
import com.elderex.melvavo.Pref;
import com.elderex.melvavo.R;
import com.elderex.melvavo.AppUtils;

public final class Seeks extends DialogPreference implements SeekBar.OnSeekBarChangeListener 
{
	/**
	 * Inclusive bounds of the value; the seek bar itself only sees the offset from min.
	 */
	private int   max      = 0;
	private int   min      = 1;
	/**
	 * Last persisted value, restored into currentValue when the dialog is cancelled.
	 */
	private int   committedValue = 0;
	/**
	 * Value shown while the dialog is open; it is not persisted until OK is pressed.
	 */
	private int   currentValue = 0;
	private int   defaultValue = 1;
	private boolean hasMaxLabel = false;
	private boolean hasOffLabel = false;
	private SeekBar  seekBar;
	private TextView valueText;
	private TextView unitsLeftText;
	private TextView unitsRightText;
	private Context  context;
	private int      titleResId;
	
	public Seeks(Context context, int min, int max) 
	{
		super(context, null, 0);
		
		this.context = context;
		this.min     = min;
		this.max     = max;
		
		// Ranges whose top value is shown as "MAX"
		hasMaxLabel = min == 16 && max == 961;
		// Ranges whose zero value is shown as "OFF"
		hasOffLabel = (min ==  0 && max ==  90) || (min == 10 && max == 100) || (min ==  0 && max == 900);
	}
	
	/**
	 * Sets title, summary, key and default, then attaches this preference to the screen; it
	 * returns this so creation and configuration can be chained.
	 */
	public final Seeks configure(PreferenceScreen prefScreen, int titleResId, String summary, String key, int value) 
	{		
		this.titleResId = titleResId;

		setTitle(titleResId);
		setSummary(summary);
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
	
	/**
	 * Builds the dialog by hand instead of using DialogPreference's own dialog, so the OK and
	 * Cancel handlers below do the persisting themselves.
	 */
	@Override
	protected final void showDialog(Bundle state) 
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
				// Drops any uncommitted slider movement so the next save or reopen starts from the
				// persisted value.
				currentValue = committedValue;
				
				dialog.dismiss();	
			}
		});

	    okButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public final void onClick(View v) 
			{
				// Persisting first and then copying into committedValue keeps the two in step once
				// the dialog closes.
				persistInt(currentValue);
				
				committedValue = currentValue;
				
				dialog.dismiss();	
			}
		});
	    
	    // Each opening reloads from storage and falls back to the configured default, so an edit
	    // that was earlier cancelled is not shown again.
	    currentValue = getPersistedInt(defaultValue);
		
		final View prefs = LayoutInflater.from(context).inflate(R.layout.pref_seek, null);
			
		seekBar = (SeekBar)prefs.findViewById(R.id.seekBarPrefSeekBar);
		// Progress is an offset from min, e.g. min 16 and max 961 give a bar of 0..945.
		seekBar.setMax(max - min);
		seekBar.setOnSeekBarChangeListener(this);
		
		valueText = (TextView)prefs.findViewById(R.id.seekBarPrefValue);
		unitsLeftText   = (TextView)prefs.findViewById(R.id.seekBarPrefUnitsLeft);
		unitsRightText  = (TextView)prefs.findViewById(R.id.seekBarPrefUnitsRight);
		
	    if (hasMaxLabel)
	    {
	    	// The left label shows min as it is when Pref.speedInBytes is set and min*8 otherwise,
	    	// e.g. 16 or 128.
	    	unitsLeftText.setText(Pref.speedInBytes ? min + "" : (min*8) + "");
	    	unitsRightText.setText("MAX");
	    	valueText.setText(currentValue == 961 ? "MAX" : AppUtils.sliderToText(currentValue));
	    }
	    else if (hasOffLabel)
	    {
	    	unitsLeftText.setText(min == 0 ? "OFF" : min + "");
	    	unitsRightText.setText(max + "");
	    	valueText.setText(currentValue == 0 ? "OFF" : currentValue + "");
	    }
	    else
	    {
	    	unitsLeftText.setText(min + "");
	    	unitsRightText.setText(max + "");
	    	valueText.setText(currentValue + "");
	    }
		
		// Convert the value back to an offset; the value 16 in the 16..961 range puts the thumb at
		// 0.
		seekBar.setProgress(currentValue - min);
		
		LinearLayout contentView = (LinearLayout) view.findViewById(R.id.dialog_pref);
	    contentView.setVisibility(View.VISIBLE);
	    contentView.addView(prefs);
	    
		// Any exception from showing or styling the dialog is caught and dropped, and then
		// Pref.DialogHelper.currentDialog may not point at it.
		try
		{
			dialog.show();
			
			// The custom view is set after show because AlertDialog builds its own content when it
			// is first shown, which would replace a view set earlier.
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
    	// The cast expects an Integer; configure always passes an int, which is autoboxed.
    	this.defaultValue = ((Integer)defaultValue).intValue();
	}
	
	@Override
	protected final Object onGetDefaultValue(TypedArray valueArray, int index) 
	{
		return valueArray.getInt(index, defaultValue);
	}

	@Override
	protected final void onSetInitialValue(boolean restoreValue, Object defaultValue) 
	{
		// When nothing is restored, the default from onGetDefaultValue becomes the committed value
		// directly.
		committedValue = (restoreValue ? this.getPersistedInt(committedValue) : ((Integer)defaultValue).intValue());
		currentValue    = committedValue;
	}

	@Override
	protected final Parcelable onSaveInstanceState() 
	{
		final Parcelable superState = super.onSaveInstanceState();
		
		final SavedState myState = new SavedState(superState);
		
		myState.value = currentValue;
		
		return myState;
	}
	
	@Override
	protected final void onRestoreInstanceState(Parcelable state) 
	{
		// Only a state of exactly this class carries a value; any other state goes to the
		// superclass unchanged.
		if (!state.getClass().equals(SavedState.class))
		{
			super.onRestoreInstanceState(state);
			
			return;
		}
		 
		SavedState myState = (SavedState)state;
		
		super.onRestoreInstanceState(myState.getSuperState());
	
		currentValue = myState.value;
		
		// The seek bar exists only after showDialog, so a restore made before any dialog was
		// opened only sets currentValue.
		if (seekBar != null)
		{
			if (hasMaxLabel) valueText.setText(currentValue == 961 ? "MAX" : AppUtils.sliderToText(currentValue)); else
			if (hasOffLabel) valueText.setText(currentValue == 0 ? "OFF" : currentValue + ""); else
				             valueText.setText(currentValue + "");
			
			seekBar.setProgress(currentValue - min);
			
			notifyChanged();
		}
	}

	@Override
	public final void onProgressChanged(SeekBar seek, int newValue, boolean fromUser) 
	{
		// Turn the bar's offset back into a value and clamp it to min..max.
		newValue += min;

		if (newValue > max) newValue = max; else
		if (newValue < min) newValue = min;

		// A change listener can veto the value; the thumb is then put back at the current value
		// and the labels stay as they were.
		if (!callChangeListener(newValue)) 
		{
			seek.setProgress(currentValue - min);
		}
		else 
		{
			currentValue = newValue;
			
			if (hasMaxLabel) valueText.setText(currentValue == 961 ? "MAX" : AppUtils.sliderToText(currentValue)); else
			if (hasOffLabel) valueText.setText(currentValue == 0 ? "OFF" : currentValue + ""); else
				             valueText.setText(currentValue + "");
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seek) 
	{		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seek) 
	{		
	}
	
	private static class SavedState extends BaseSavedState 
	{
		int value;
		
		public SavedState(Parcelable superState) 
		{
			super(superState);
		}
		
		public SavedState(Parcel source) 
		{
			super(source);
			
			value = source.readInt();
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
			
			dest.writeInt(value);
		}
	}
}

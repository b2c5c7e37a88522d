/*
 * Color preference that persists an ARGB int and edits it with a hue strip, a saturation and
 * brightness square and a hex text field, all held by the inner ColorPickerView. The picker works
 * in HSV: touches on either area write entries of its hsv array, convert it to a color and store
 * that straight into the outer currentColor. OK persists currentColor into committedColor and
 * Cancel discards it. The hex fields use a form without the alpha byte and show 0 as "-1". The
 * preference row also shows a swatch of the committed color in its widget frame.
 */
package com.elderex.melvavo.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.melvavo.Main;
import com.elderex.melvavo.Pref;
import com.elderex.melvavo.R;
import com.elderex.melvavo.AppUtils;

public final class Tones extends DialogPreference 
{
	public interface OnColorChangedListener 
	{
		public void onColorChanged(int color);
	}
	
	/**
	 * Last persisted color; it is shown as the "old" color in the picker and on the row's swatch.
	 */
	private int   committedColor = 0;
	/**
	 * Color being edited; it is written by the picker's touch and hex handlers as well as by the
	 * listener.
	 */
	private int   currentColor   = 0;
	/**
	 * Opaque white, used when the typed array holds no default.
	 */
	private int   defaultColor   = 0xFFFFFFFF;
	private ImageView swatchView = null;
	private ColorPickerView picker = null;
	private Context context;
	
	public Tones(Context context) 
	{
		super(context, null, 0);
		
		this.context = context;		
	}
	
	public final Tones configure(PreferenceScreen prefScreen, int titleResId, String key, int value) 
	{
		setTitle(titleResId);
		setKey(key);
		
		setDefaultValue(value);
		
		// The summary is built from the default color at configuration time.
		setSummary(Pref.colorToHexString(value));
		
		prefScreen.addPreference(this);
		
		return this;
	}

	@Override
	protected final View onCreateView(ViewGroup parent) 
	{
		return ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pref_item, parent, false);
	}
	
	@Override
	protected final void showDialog(Bundle state) 
	{
		final AlertDialog dialog;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(true);
		
		dialog = builder.create();
	
		final View view = LayoutInflater.from(context).inflate(R.layout.activity_dialog, null);
		
		((TextView)view.findViewById(R.id.dialog_text)).setVisibility(View.GONE);
		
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
				// Discards the edit and resets the swatch, which may already be set from
				// onBindView.
				currentColor = committedColor;
				
				if (swatchView != null)
				{
					swatchView.setBackgroundColor(currentColor);
				}
				
				dialog.dismiss();							
			}
		});

	    okButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public final void onClick(View v) 
			{	
				// Persisting before updating committedColor keeps storage and the swatch in step.
				persistInt(currentColor);
				
				committedColor = currentColor;
				
				if (swatchView != null)
				{
					swatchView.setBackgroundColor(currentColor);
				}
									
				dialog.dismiss();				
			}
		});
	    
	    final OnColorChangedListener listener = new OnColorChangedListener() 
		{
			@Override
			public void onColorChanged(int newColor) 
			{
				currentColor = newColor;
			}
		};

		picker = new ColorPickerView(getContext(), listener);
				
		// The picker shows committedColor as the old color and currentColor as the new one, so a
		// restored but unconfirmed edit appears again.
		picker.setColor(committedColor, currentColor);
		
		LinearLayout contentView = (LinearLayout) view.findViewById(R.id.dialog_pref);
	    contentView.setVisibility(View.VISIBLE);
	    contentView.addView(picker);
		
		try
		{
			// Any exception while showing or styling the dialog is caught and dropped; the custom
			// view is set after show so that it replaces the content AlertDialog creates when
			// shown.
			dialog.show();
			
			dialog.setContentView(view);
			
			dialog.getWindow().setBackgroundDrawableResource(AppUtils.getDialogBackground());

			Pref.DialogHelper.currentDialog = dialog;
			
			Main.configureDialogWindow(dialog);
		}
		catch(Throwable e)
		{
		}
	}
	
	@Override
	protected final void onBindView(View view) 
	{
		super.onBindView(view);
		
		// Density turns dp into pixels, e.g. at density 2.0 the 24dp swatch is at least 48px and
		// the right padding is 12px.
		final float scale = getContext().getResources().getDisplayMetrics().density;
		
		swatchView = new ImageView(getContext());
		LinearLayout widgetFrameView = (LinearLayout)view.findViewById(android.R.id.widget_frame);
		if (widgetFrameView == null) return;
		widgetFrameView.setPadding(widgetFrameView.getPaddingLeft(), widgetFrameView.getPaddingTop(), (int)(6 * scale), widgetFrameView.getPaddingBottom());
		int count = widgetFrameView.getChildCount();
		// Old children of the widget frame are removed so that a rebind does not add a second
		// swatch.
		if (count > 0) widgetFrameView.removeViews(0, count);
		swatchView.setMinimumWidth((int)(24 * scale));
		swatchView.setMinimumHeight((int)(24 * scale));
		Drawable gallery = getContext().getResources().getDrawable(R.drawable.ambilwarna_swatchframe);
		swatchView.setImageDrawable(gallery);
		swatchView.setBackgroundColor(committedColor);
		widgetFrameView.addView(swatchView);
	}

	@Override
	protected final Object onGetDefaultValue(TypedArray valueArray, int index) 
	{
		// Falls back to opaque white when the attribute is missing.
		return valueArray.getInt(index, defaultColor);
	}

	@Override
	protected final void onSetInitialValue(boolean restoreValue, Object defaultValue) 
	{
		// Without a stored value, the default passed in becomes the committed color directly.
		committedColor = (restoreValue ? this.getPersistedInt(committedColor) : ((Integer)defaultValue).intValue());
		currentColor    = committedColor;
	}

	@Override
	protected final Parcelable onSaveInstanceState() 
	{
		final Parcelable superState = super.onSaveInstanceState();
		
		final SavedState myState = new SavedState(superState);
		
		myState.value = currentColor;
		
		return myState;
	}
	
	@Override
	protected final void onRestoreInstanceState(Parcelable state) 
	{
		// Only a state of exactly this class carries a color; any other state goes to the
		// superclass unchanged.
		if (!state.getClass().equals(SavedState.class))
		{
			super.onRestoreInstanceState(state);
			
			return;
		}
		 
		SavedState myState = (SavedState)state;
		
		super.onRestoreInstanceState(myState.getSuperState());
	
		currentColor  = myState.value;
		
		// The picker exists only once a dialog has been opened; before that only currentColor is
		// restored.
		if (picker != null)
		{
			picker.setColor(committedColor, myState.value);
			
			notifyChanged();
		}
	}
	
	final class ColorPickerView extends RelativeLayout 
	{
		private ColorPickerView(Context context, OnColorChangedListener listener) 
		{
			super(context);
		
			this.listener = listener;
			
			final LayoutInflater inflater = LayoutInflater.from(context);
			
			// The layout is inflated into this view itself, so the findViewById calls below search
			// its own children.
			inflater.inflate(R.layout.pref_color, this, true);

			hueView           = findViewById(R.id.ambilwarna_viewHue);
			satBriView        = (Palette)findViewById(R.id.ambilwarna_viewSatBri);
			cursorView        = (ImageView)findViewById(R.id.ambilwarna_cursor);
			oldColorView      = (LinearLayout)findViewById(R.id.ambilwarna_warnaLama);
			newColorView      = (LinearLayout)findViewById(R.id.ambilwarna_warnaBaru);
			targetView        = (ImageView)findViewById(R.id.ambilwarna_target);
			containerView     = (ViewGroup)findViewById(R.id.ambilwarna_viewContainer);
			
			oldHexEdit        = (EditText)findViewById(R.id.old_color);
			newHexEdit        = (EditText)findViewById(R.id.new_color);
			
			newHexEdit.setOnKeyListener(new OnKeyListener() 
			{
				@Override
				public final boolean onKey(View v, int keyCode, KeyEvent event) 
				{
					if (event.getAction() == KeyEvent.ACTION_DOWN) 
					{
						if (keyCode == KeyEvent.KEYCODE_ENTER) 
						{
							InputMethodManager imm = (InputMethodManager)AppUtils.context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						
							int color;
							
							try
							{
								// The text is read as hex digits without an alpha byte, e.g.
								// "123456" gives 0x123456.
								color = Integer.parseInt(newHexEdit.getText().toString().trim(), 16);
							}
							catch(Throwable e)
							{
								color = -1;
							}
								
							// the hex text holds the color without its opaque alpha byte
							currentColor = (color != -1 ? color - 0x1000000 : 0);
			
							// setColor recomputes hsv from the new color and the hue, so the
							// cursor and target are moved after it.
							setColor(committedColor, currentColor);
							
							updateCursor();
							updateTarget();
							
							return true;
						}
					}
					
					return false;
				}
			});

			hueView.setOnTouchListener(new OnTouchListener() 
			{
				@Override
				public final boolean onTouch(View v, MotionEvent event) 
				{					
					if (event.getAction() == MotionEvent.ACTION_MOVE || 
						event.getAction() == MotionEvent.ACTION_DOWN || 
						event.getAction() == MotionEvent.ACTION_UP) 
					{
						float y = event.getY();
						
						if (y < 0.f) 
						{
							y = 0.f;
						}
						
						// Clamping just inside the bottom keeps the hue near 0 there instead of
						// reaching 360.
						if (y > hueView.getMeasuredHeight()) 
						{
							y = hueView.getMeasuredHeight() - 0.001f; // to avoid jumping the cursor from bottom to top.
						}
						
						// Top maps to 360 and bottom to 0, e.g. with a height of 360px, y=90 gives
						// a hue of 270.
						float hue = 360.f - 360.f / hueView.getMeasuredHeight() * y;
						
						// 360 and 0 are the same hue, so the top is stored as 0.
						if (hue == 360.f) 
						{
							hue = 0.f;
						}
						
						hsv[0] = hue;

						currentColor = getColor();
						
						satBriView.setHue(hue);
						
						updateCursor();
						
						newColorView.setBackgroundColor(currentColor);
						
						showHex(currentColor);
						
						return true;
					}
					
					return false;
				}
			});

			satBriView.setOnTouchListener(new OnTouchListener() 
			{
				@Override
				public final boolean onTouch(View v, MotionEvent event) 
				{
					if (event.getAction() == MotionEvent.ACTION_MOVE || 
						event.getAction() == MotionEvent.ACTION_DOWN || 
						event.getAction() == MotionEvent.ACTION_UP) 
					{
						float sat = event.getX();
						float bri = event.getY();
						
						if (sat < 0.f) 
						{
							sat = 0.f;
						}
						
						if (sat > satBriView.getMeasuredWidth()) 
						{
							sat = satBriView.getMeasuredWidth();
						}
						
						if (bri < 0.f) 
						{
							bri = 0.f;
						}
						
						if (bri > satBriView.getMeasuredHeight()) 
						{
							bri = satBriView.getMeasuredHeight();
						}
						
						// Saturation grows left to right and brightness shrinks top to bottom,
						// e.g. in a 200px wide square x=50 gives saturation 0.25.
						hsv[1] = 1.f / satBriView.getMeasuredWidth() * sat;
						hsv[2] = 1.f - 1.f / satBriView.getMeasuredHeight() * bri;

						currentColor = getColor();
						
						updateTarget();
						
						newColorView.setBackgroundColor(currentColor);
						
						showHex(currentColor);
						
						return true;
					}
					
					return false;
				}
			});

			setPadding(0, 0, 0, 0);

			// The cursor and target positions depend on measured sizes, so they are placed after
			// the first layout, and the listener removes itself so this runs once.
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
			{
				@Override
				public final void onGlobalLayout() 
				{
					updateCursor();					
					updateTarget();

					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}
		
		void showHex(int color)
		{
			// Adding 0x01000000 drops the 0xFF alpha byte, e.g. 0xFF123456 shows as "123456";
			// leading zeros are not padded, and 0 is written as "-1", which the Enter handler
			// turns back into 0.
			newHexEdit.setText(color == 0 ? "-1" : Integer.toHexString(color - 0xFF000000));	
			newHexEdit.setSelection(newHexEdit.length());
		}
		
		protected final void updateCursor() 
		{
			// Inverse of the hue touch mapping; a hue of 0 would land on the bottom edge, so it is
			// drawn at the top.
			float y = hueView.getMeasuredHeight() - (hsv[0] * hueView.getMeasuredHeight() / 360.f);
			
			if (y == hueView.getMeasuredHeight()) 
			{
				y = 0.f;
			}
			
			RelativeLayout.LayoutParams layoutParams = (LayoutParams)cursorView.getLayoutParams();
			// The margins center the cursor on the hue strip's position inside the container, with
			// the container's padding subtracted.
			layoutParams.leftMargin = (int) (hueView.getLeft() - Math.floor(cursorView.getMeasuredWidth() / 2) - containerView.getPaddingLeft());
			layoutParams.topMargin = (int) (y + hueView.getTop() - Math.floor(cursorView.getMeasuredHeight() / 2) - containerView.getPaddingTop());
			cursorView.setLayoutParams(layoutParams);
		}

		protected final void updateTarget() 
		{
			// Inverse of the square's touch mapping: saturation gives x and 1 minus brightness
			// gives y.
			float x = hsv[1] * satBriView.getMeasuredWidth();
			float y = (1.f - hsv[2]) * satBriView.getMeasuredHeight();
			
			RelativeLayout.LayoutParams layoutParams = (LayoutParams)targetView.getLayoutParams();
			layoutParams.leftMargin = (int) (x + satBriView.getLeft() - Math.floor(targetView.getMeasuredWidth() / 2) - containerView.getPaddingLeft());
			layoutParams.topMargin = (int) (y + satBriView.getTop() - Math.floor(targetView.getMeasuredHeight() / 2) - containerView.getPaddingTop());
			targetView.setLayoutParams(layoutParams);
		}
	 
		public final void setColor(int oldColor, int newColor) 
		{
			// The hsv array is the picker's only color state; getColor converts it back.
			Color.colorToHSV(newColor, hsv);
			
			satBriView.setHue(hsv[0]);
			
			oldColorView.setBackgroundColor(oldColor);

			newColorView.setBackgroundColor(newColor);
			
			oldHexEdit.setText(oldColor == 0 ? "-1" : Integer.toHexString(oldColor - 0xFF000000));
			oldHexEdit.setSelection(oldHexEdit.length());
			
			showHex(newColor);
		}

		public final int getColor() 
		{
			return Color.HSVToColor(hsv);
		}
	 
		/**
		 * Hue in degrees 0..360, then saturation and brightness in 0..1, as Color.colorToHSV and
		 * Color.HSVToColor use them.
		 */
		final float[] hsv = new float[3];
	 
		final View hueView;
		final Palette satBriView;
		final OnColorChangedListener listener;
		private final ImageView targetView;
		private final ImageView cursorView;
		
		private final LinearLayout oldColorView;
		final LinearLayout newColorView;
		
		private final ViewGroup containerView;
		
		private final EditText oldHexEdit;
		private final EditText newHexEdit;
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

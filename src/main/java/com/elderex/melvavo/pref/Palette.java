/*
 * Draws the colour-picker square for one hue, with saturation rising left to right and brightness
 * falling top to bottom. setHue stores the hue and invalidates the view, so the next onDraw
 * rebuilds both gradients with it.
 */
package com.elderex.melvavo.pref;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

// Saturation (left to right) and brightness (top to bottom) square of the colour picker for one hue
public class Palette extends View
{
	private final Paint paint = new Paint();
	/**
	 * HSV triple with the hue at index 0; saturation and value stay at 1, so HSVToColor gives the
	 * pure, full-brightness colour of the hue.
	 */
	private final float[] color = {1.f, 1.f, 1.f};

	public Palette(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The gradients are rebuilt on every draw, so a new size or hue takes effect without extra
		// state.
		Shader brightness = new LinearGradient(0.f, 0.f, 0.f, getMeasuredHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
		Shader saturation = new LinearGradient(0.f, 0.f, getMeasuredWidth(), 0.f, Color.WHITE, Color.HSVToColor(color), Shader.TileMode.CLAMP);
		// Multiplying white-to-black by white-to-hue gives the hue itself at the top right, greys
		// down the left edge and black along the bottom.
		paint.setShader(new ComposeShader(brightness, saturation, PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(0.f, 0.f, getMeasuredWidth(), getMeasuredHeight(), paint);
	}

	void setHue(float hue)
	{
		color[0] = hue;
		invalidate();
	}
}

/*
 * An ImageView that stops drawing after a draw throws, and tries again once a new bitmap is set.
 */
package com.elderex.melvavo.pref;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ListImage extends ImageView
{
	private boolean drawFailed = false;

	public ListImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
        if (!drawFailed)
        {
        	try
        	{
        		super.onDraw(canvas);
        	}
        	catch (Throwable ex)
        	{
        		// Later frames draw nothing until setImageBitmap clears this flag.
        		drawFailed = true;
        	}
        }
	}
	
	@Override
	public void setImageBitmap(Bitmap bm)
	{
		drawFailed = false;
		super.setImageBitmap(bm);
	}
}

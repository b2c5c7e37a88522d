/*
 * An ExpandableListView that draws shadow bitmaps along any of its four edges after its rows.
 * Which edges to show and which bitmap each uses are read from the ListShadow attributes at
 * construction. Each shown edge decodes its bitmap and stretches it over the rectangle from
 * shadowRect on every draw.
 */
package com.elderex.melvavo.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.elderex.melvavo.R;

public class ListShadow extends ExpandableListView
{
	private int topShadowRes;
    private int bottomShadowRes;
    private int leftShadowRes;
    private int rightShadowRes;
	private boolean showTop, showBottom, showLeft, showRight;

	private boolean drawFailed = false;
    
    public ListShadow(Context context, AttributeSet attrs)
    {
		super(context, attrs);
		
		// Missing resource ids default to -1 and every edge defaults to hidden, so a plain
		// declaration draws no shadows.
		TypedArray styled = getContext().obtainStyledAttributes(attrs, R.styleable.ListShadow);

		rightShadowRes  = styled.getResourceId(R.styleable.ListShadow_shadow_d_right, -1);
		leftShadowRes   = styled.getResourceId(R.styleable.ListShadow_shadow_b_left, -1);
		topShadowRes    = styled.getResourceId(R.styleable.ListShadow_shadow_f_top, -1);
		bottomShadowRes = styled.getResourceId(R.styleable.ListShadow_shadow_h_bottom, -1);
		showRight       = styled.getBoolean(R.styleable.ListShadow_shadow_c_show_right, false);
		showLeft        = styled.getBoolean(R.styleable.ListShadow_shadow_a_show_left, false);
		showTop         = styled.getBoolean(R.styleable.ListShadow_shadow_e_show_top, false);
		showBottom      = styled.getBoolean(R.styleable.ListShadow_shadow_g_show_bottom, false);
		
		styled.recycle();
		
		drawFailed = false;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
        // the rows are drawn always; a shadow that fails once is not tried again
        super.dispatchDraw(canvas);
        if (!drawFailed)
        {
        	try
        	{
                Bitmap bitmap;
                Rect   rect;
                if (showRight)
                {
                    // The bitmap is decoded again on each dispatchDraw; nothing is cached between
                    // frames.
                    bitmap = loadBitmap(rightShadowRes);
                    rect   = shadowRect(ALIGN_RIGHT, canvas, bitmap);
                    canvas.drawBitmap(bitmap, null, rect, null);
                }
                if (showLeft)
                {
                    bitmap = loadBitmap(leftShadowRes);
                    rect   = shadowRect(ALIGN_LEFT, canvas, bitmap);
                    canvas.drawBitmap(bitmap, null, rect, null);
                }
                if (showTop)
                {
                    bitmap = loadBitmap(topShadowRes);
                    rect   = shadowRect(ALIGN_TOP, canvas, bitmap);
                    canvas.drawBitmap(bitmap, null, rect, null);
                }
                if (showBottom)
                {
                    bitmap = loadBitmap(bottomShadowRes);
                    rect   = shadowRect(ALIGN_BOTTOM, canvas, bitmap);
                    canvas.drawBitmap(bitmap, null, rect, null);
                }
        	}
        	catch (Throwable ex)
        	{
        		// One failure, for example a null bitmap from an undecodable resource, turns off
        		// all four shadows for good, while rows keep drawing.
        		drawFailed = true;
        	}
        }
	}

    private Bitmap loadBitmap(int resourceId)
    {
        return BitmapFactory.decodeResource(getContext().getResources(), resourceId);
    }

    /**
     * Edge selectors for shadowRect.
     */
    private static final int ALIGN_LEFT   = 0;
    private static final int ALIGN_TOP    = 1;
    private static final int ALIGN_RIGHT  = 2;
    private static final int ALIGN_BOTTOM = 3;

    /**
     * Returns the strip an edge shadow fills: the full canvas width or height along the edge, with
     * the bitmap's height or width as thickness. On a 480 by 800 canvas a 10-pixel-wide right
     * shadow spans x 470 to 480 over the full height; an unknown alignment gives null.
     */
    private static Rect shadowRect(int alignment, Canvas canvas, Bitmap bitmap)
    {
        Rect rect = null;
        switch (alignment)
        {
            case ALIGN_TOP:
                rect = new Rect(0, 0, canvas.getWidth(), bitmap.getHeight());
                break;

            case ALIGN_BOTTOM:
                rect = new Rect(0, canvas.getHeight() - bitmap.getHeight(), canvas.getWidth(), canvas.getHeight());
                break;

            case ALIGN_LEFT:
                rect = new Rect(0, 0, bitmap.getWidth(), canvas.getHeight());
                break;

            case ALIGN_RIGHT:
                rect = new Rect(canvas.getWidth() - bitmap.getWidth(), 0, canvas.getWidth(), canvas.getHeight());
                break;
        }
        return rect;
    }
}

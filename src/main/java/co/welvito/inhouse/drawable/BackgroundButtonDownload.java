/*
 * Draws a filled, anti-aliased rounded rectangle with 12-pixel corner radii in a fixed opaque
 * colour, setting shape and paint again on every draw before ShapeDrawable paints it.
 */
package co.welvito.inhouse.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * Background of the call-to-action button, white text on green.
 */
public class BackgroundButtonDownload extends ShapeDrawable {

	public void draw(Canvas canvas) {
		float r = 12;
		setShape(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
		getPaint().setColor(0xFF2E7D32);
		getPaint().setStyle(Paint.Style.FILL);
		getPaint().setAntiAlias(true);
		super.draw(canvas);
	}

	/**
	 * Both are empty, so alpha and colour-filter requests are ignored; the fill colour stays
	 * fixed.
	 */
	public void setAlpha(int alpha) {}

	public void setColorFilter(ColorFilter cf) {}

	public int getOpacity(){
		return PixelFormat.UNKNOWN;
	}
}

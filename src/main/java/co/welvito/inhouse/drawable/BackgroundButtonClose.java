/*
 * Draws the close button's background as an anti-aliased, filled white oval; the shape and paint
 * are set again on each draw before ShapeDrawable paints it.
 */
package co.welvito.inhouse.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class BackgroundButtonClose extends ShapeDrawable {

	public void draw(Canvas canvas) {
		setShape(new OvalShape());
		getPaint().setColor(Color.WHITE);
		getPaint().setStyle(Paint.Style.FILL);
		getPaint().setAntiAlias(true);
		super.draw(canvas);
	}

	/**
	 * Alpha and color filter requests have no effect on this drawable.
	 */
	public void setAlpha(int alpha) {}

	public void setColorFilter(ColorFilter cf) {}

	public int getOpacity(){
		return PixelFormat.UNKNOWN;
	}
}

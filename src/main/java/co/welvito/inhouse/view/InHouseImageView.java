/*
 * Shows a static image ad. prepareForShow loads the cached image for the chosen orientation and
 * reports either show or failure. Clicks, the two button listeners and closing are routed to
 * InHouseView's listener events.
 */
package co.welvito.inhouse.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import co.welvito.inhouse.Ad;
import co.welvito.inhouse.listeners.AdEventListener;

import java.io.File;

/**
 * This view contains all logic for image ads.
 */
public class InHouseImageView extends InHouseView {

	public InHouseImageView (Context context, Ad ad, AdEventListener listener) {
		super(context, ad, listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void prepareForShow(){
		// Looks in the cache folder under the last path segment of the orientation's image URL, so
		// ".../ads/banner.png" becomes "<cache>/banner.png".
		String fileName = String.format("%s/%s", getTempDestinationFolder(),
				getFileNameFromUrl(mImageURLMap.get(mOrientationShow)));
		File image = new File(fileName);
		if(image.exists()) {
			Bitmap bmpImage = BitmapFactory.decodeFile(image.getAbsolutePath());
			mImageAdView.setImageBitmap(bmpImage);
			onAdShow();
		} else {
			onAdShowFailed();
		}
	}

	/** {@inheritDoc} */
	public void clickAd() {
		super.clickAd();
		onAdClick();
	}

	/** {@inheritDoc} */
	public void setClickListener(View.OnClickListener listener){
		mBtnDownload.setOnClickListener(listener);
		mBtnClose.setOnClickListener(listener);
	}

	/** {@inheritDoc} */
	public void closeView() {
		onAdClose();
	}

}

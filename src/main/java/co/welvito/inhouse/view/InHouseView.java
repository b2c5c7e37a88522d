package co.welvito.inhouse.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.welvito.common.Utilities;
import co.welvito.inhouse.Ad;
import co.welvito.inhouse.common.Constants;
import co.welvito.inhouse.drawable.BackgroundButtonClose;
import co.welvito.inhouse.drawable.BackgroundButtonDownload;
import co.welvito.inhouse.listeners.AdEventListener;

import java.io.File;
import java.util.HashMap;

/**
 * Base view for {@code InHouseImageView} and {@code InHouseVideoView}
 */
public abstract class InHouseView extends RelativeLayout {

	private AdEventListener mAdEventListener;
	protected Ad            mAd;

	protected ImageView mImageAdView;
	protected Button 	mBtnDownload;
	protected Button 	mBtnClose;

	protected String mOrientationShow = "";
	protected HashMap<String, String> mImageURLMap = new HashMap<String, String>();

	public InHouseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InHouseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 *
	 * @param context
	 * 		Cannot be null
	 * @param ad
	 * 		Data object with all needed information to show a Ad. Cannot be null.
	 * @param listener
	 * 		Receives all events connected with Ad and can react to them.
	 */
	public InHouseView(Context context, Ad ad, AdEventListener listener) {
		super(context);

		mAd = ad;
		mAdEventListener = listener;

		if(mAd != null && mAd.getStatic() != null) {
			mImageURLMap.put(Constants.KEY_STATIC_IMAGE_ORIENTATION_LANDSCAPE, mAd.getStatic().getImageLandscape());
			mImageURLMap.put(Constants.KEY_STATIC_IMAGE_ORIENTATION_PORTRAIT,  mAd.getStatic().getImagePortrait());
		}

		prepareRootView();
		initView(mAdEventListener);
	}

	/**
	 * Common initialization with all children.
	 *
	 * @param listener
	 * 		Receives all events connected with Ad and can react to them.
	 */
	protected void initView(AdEventListener listener) {

		// create image ad view
		mImageAdView = new ImageView(getContext());

		// clickAd() reports the click to the listener
		mImageAdView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clickAd();
			}
		});

		ViewGroup.LayoutParams fullSizeParams = new ViewGroup.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(mImageAdView, fullSizeParams);

		// create download button
		LayoutParams layParams =  new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layParams.setMargins(0, 0, 0, 50);

		mBtnDownload = new Button(getContext());
		mBtnDownload.setTag(Constants.BUTTON_NAME_DOWNLOAD);
		if (mAd.getStatic() != null) {
			mBtnDownload.setText(mAd.getStatic().getCta());
		}
		mBtnDownload.setBackgroundDrawable(new BackgroundButtonDownload());
		mBtnDownload.setTextColor(Color.WHITE);
		addView(mBtnDownload, layParams);

		// create close button
		layParams =  new LayoutParams(80, 80);
		layParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layParams.setMargins(0, 20, 20, 0);

		mBtnClose = new Button(getContext());
		mBtnClose.setTag(Constants.BUTTON_NAME_CLOSE);
		mBtnClose.setText("X");
		mBtnClose.setBackgroundDrawable(new BackgroundButtonClose());
		mBtnClose.setTextColor(Color.BLACK);
		mBtnClose.setPadding(6, 6, 6, 6);
		addView(mBtnClose, layParams);
	}

	/**
	 * SDK uses standard {@code RelativeLayout} as root layout. Each value may be later on overloaded by children.
	 */
	protected void prepareRootView() {
		setBackgroundColor(Color.BLACK);
	}

	/**
	 * Method which prepare InHouseView for showing to end user.
	 */
	public abstract void prepareForShow();

	/**
	 * Sets the listener for the view's buttons.
	 */
	public abstract void setClickListener(View.OnClickListener listener);

	/**
	 * Helper method to get cache folder path.
	 *
	 * @return
	 * 		Path to application cache folder which is accessible by all activities inside current application.
	 */
	protected String getTempDestinationFolder() {
		File cacheDirectory = getContext().getCacheDir();
		if (!cacheDirectory.exists()) {
			cacheDirectory.mkdir();
		}

		return cacheDirectory.getAbsolutePath();
	}

	/**
	 * Helper method to get file name from {@code String} url.
	 *
	 * @param url
	 * 		Url of downloaded file.
	 * @return
	 * 		File name with extension without any additional information which can be described in url.
	 */
	protected String getFileNameFromUrl(String url) {
		String[] temp = url.split("/");
		return temp.length != 0 ? temp[temp.length - 1] : "";
	}

	/**
	 * Method which notifies about a close event.
	 */
	public abstract void closeView();

	/**
	 * Method to be used to handle ad-click
	 */
	public void clickAd() {
		// Store purchase data
		String storeId = mAd.getStoreId();
		String clickId = mAd.getClickId();
		if (storeId != null && storeId.length() != 0 && clickId != null && clickId.length() != 0) {
			Utilities.saveInHouseClickId(getContext(), storeId, clickId);
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(mAd.getClickUrl()));
		getContext().startActivity(intent);
	}

	/**
	 * Method to get orientation of the current ad. Value can be:
	 * <ul>
	 *     <li>all</li>
	 *     <li>landscape</li>
	 *     <li>portrait</li>
	 * </ul>
	 *
	 * @return
	 * 		Orientation of the device which is defined to display ad.
	 */
	public String getOrientationAd() {
		if (mAd == null || mAd.getStatic() == null) {
			return Constants.ADS_ORIENTATION_ALL;
		}

		return mAd.getVideo() != null && mAd.getVideo().getOrientation().length() != 0 ? mAd.getVideo().getOrientation()
								: mAd.getStatic().getOrientation();
	}

	/**
	 * Configures orientation of the current ad. Value can be:
	 * <ul>
	 *     <li>all</li>
	 *     <li>landscape</li>
	 *     <li>portrait</li>
	 * </ul>
	 *
	 * @param orientation
	 * 		Current {@code Ad} orientation.
	 */
	public void setOrientationShow(String orientation){
		mOrientationShow = orientation;
	}

	/** ************************************************
	 *
	 * Convenience methods for sending events.
	 */

	/**
	 * Notifies {@code Ad} about view shows up
	 */
	void onAdShow() {
		if (mAdEventListener != null) {
			mAd.registerImpression();
			mAdEventListener.onAdShow();
		}
	}

	/**
	 * Notifies the listener that the ad could not be shown.
	 */
	void onAdShowFailed() {
		if (mAdEventListener != null) {
			mAdEventListener.onAdShowFailed();
		}
	}

	/**
	 * Notifies {@code Ad} about user clicks on the ad.
	 */
	void onAdClick() {
		if (mAdEventListener != null) {
			mAd.registerClick();
			mAdEventListener.onAdClick();
		}
	}

	/**
	 * Notifies {@code Ad} about user or system closes an ad screen.
	 */
	void onAdClose() {
		if (mAdEventListener != null) {
			mAdEventListener.onAdClose();
		}
	}

	/**
	 * Notify an {@code Ad} that a video has finished playing and the provider can deliver the reward.
	 */
	void onAdRewardComplete() {
		if (mAdEventListener != null) {
			mAdEventListener.onAdRewardComplete();
		}
	}
}

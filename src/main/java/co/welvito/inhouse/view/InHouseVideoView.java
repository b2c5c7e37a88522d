package co.welvito.inhouse.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import co.welvito.inhouse.Ad;
import co.welvito.inhouse.InterstitialAd;
import co.welvito.inhouse.common.Constants;
import co.welvito.inhouse.common.VideoTimerTask;
import co.welvito.inhouse.drawable.BackgroundButtonVideoSettings;
import co.welvito.inhouse.listeners.AdEventListener;

import java.io.File;
import java.util.Timer;

/**
 * This view contains all logic for video ads.
 */
public class InHouseVideoView extends InHouseView {

	private VideoView 	mVideoView;
	private Button 		mBtnSkip;
	private Button 		mBtnMute;
	private TextView    mVideoTimeline;
	private MediaPlayer mMediaPlayer;
	private Timer 		mVideoTimer;

	private Boolean 	isVideoMute = false;
	private InterstitialAd mInterstitialAd;
	private Handler 	mHandler = new Handler(Looper.getMainLooper());

	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnPreparedListener   onPreparedListener;

	public InHouseVideoView(Context context, Ad ad, InterstitialAd interstitialAd, AdEventListener listener){
		super(context, ad, listener);

		mInterstitialAd = interstitialAd;
	}
	/**
	 * {@inheritDoc}
	 */
	protected void initView(AdEventListener listener){
		super.initView(listener);

		createVideoViewListeners();

		mBtnDownload.setVisibility(View.GONE);
		mBtnClose.setVisibility(View.GONE);

		ViewGroup.LayoutParams fullSizeParams = new ViewGroup.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mVideoView = new VideoView(getContext());
		mVideoView.setOnPreparedListener(onPreparedListener);
		mVideoView.setOnCompletionListener(onCompletionListener);
		addView(mVideoView, fullSizeParams);

		// create skip button
		LayoutParams lparams =  new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lparams.setMargins(20, 20, 0, 0);

		mBtnSkip = new Button(getContext());
		mBtnSkip.setTag(Constants.BUTTON_NAME_SKIP);
		mBtnSkip.setText("Skip");
		mBtnSkip.setBackgroundDrawable(new BackgroundButtonVideoSettings());
		mBtnSkip.setTextColor(Color.DKGRAY);
		addView(mBtnSkip, lparams);

		// create mute button
		lparams =  new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lparams.setMargins(0, 20, 20, 0);

		mBtnMute = new Button(getContext());
		mBtnMute.setTag(Constants.BUTTON_NAME_MUTE);
		mBtnMute.setText("Mute");
		mBtnMute.setBackgroundDrawable(new BackgroundButtonVideoSettings());
		mBtnMute.setTextColor(Color.DKGRAY);
		addView(mBtnMute, lparams);

		// create video timeline
		mVideoTimeline = new TextView(getContext());
		mVideoTimeline.setText("%s seconds remaining...");

		LayoutParams lparamsTLine =  new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparamsTLine.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lparamsTLine.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lparamsTLine.setMargins(20, 0, 0, 20);

		addView(mVideoTimeline, lparamsTLine);
	}

	/**
	 * Create listeners for {@code MediaPlayer} events
	 */
	private void createVideoViewListeners() {

		onCompletionListener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				if (mVideoTimer != null) {
					mVideoTimer.cancel();
					mVideoTimer = null;
				}

				if (mInterstitialAd.isImageTypeInitialized() && mImageAdView != null && mVideoView != null) {
					hideVideo();
					showImage();
				}

				if (mInterstitialAd.isRewardTypeInitialized()) {
					onAdRewardComplete();
				}
			}
		};
		onPreparedListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mMediaPlayer = mediaPlayer;
			}
		};
	}

	/**
	 * {@inheritDoc}
	 */
	public void prepareForShow(){
		if(mInterstitialAd.isImageTypeInitialized()) {
			File image = new File(String.format("%s/%s", getTempDestinationFolder(),
					getFileNameFromUrl(mImageURLMap.get(mOrientationShow))));

			if(image.exists()) {
				Bitmap bmpImage = BitmapFactory.decodeFile(image.getAbsolutePath());
				mImageAdView.setImageBitmap(bmpImage);

				if(!mInterstitialAd.isVideoTypeInitialized()) {
					onAdShow();
				}
			} else {
				if(!mInterstitialAd.isVideoTypeInitialized()) {
					onAdShowFailed();
				}
			}
		}

		if (mInterstitialAd.isVideoTypeInitialized()) {
			if(mAd != null && mAd.getVideo() != null) {
				File video = new File(String.format("%s/%s", getTempDestinationFolder(),
						getFileNameFromUrl(mAd.getVideo().getDownload())));

				if (video.exists()) {
					mVideoView.setVideoURI(Uri.parse(video.getAbsolutePath()));
					startVideoAd(700);
				} else {
					onAdShowFailed();
				}
			} else {
				onAdShowFailed();
			}
		}

	}

	/**
	 * Starts video ad and the timeline timer.
	 *
	 * @param delay
	 * 		Number of milliseconds to wait before the video starts.
	 */
	private void startVideoAd(int delay) {
		startRunnable(new Runnable() {
			@Override
			public void run() {
				if(mVideoView != null) {
					onAdShow();
					mVideoView.start();

					mVideoTimer = new Timer();
					mVideoTimer.scheduleAtFixedRate(
							new VideoTimerTask((Activity)getContext(), InHouseVideoView.this),
							500, 500);
				} else {
					onAdShowFailed();
				}
			}
		}, delay);
	}

	/**
	 * Helper method to launch tasks with UI handler and delay if needed.
	 *
	 * @param runnable
	 * 		Task which should be done with UI thread.
	 * @param delay
	 * 		Number of milliseconds after this code should be executed
	 */
	private void startRunnable(Runnable runnable, int delay){
		if(delay != 0){
			mHandler.postDelayed(runnable, delay);
		} else {
			mHandler.post(runnable);
		}
	}

	/**
	 * Update timeline value. This method is called by timer.
	 */
	public void updateTimeLine() {
		if (mVideoView != null) {
			long secondsRemaining = Math.round(Math.ceil((mVideoView.getDuration() - mVideoView.getCurrentPosition()) / 1000.0));
			mVideoTimeline.setText(String.format("%s seconds remaining...", secondsRemaining));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void clickAd() {
		super.clickAd();
		onAdClick();
	}

	/** {@inheritDoc} */
	public void setClickListener(View.OnClickListener listener) {
		mBtnDownload.setOnClickListener(listener);
		mBtnClose.setOnClickListener(listener);

		mBtnMute.setOnClickListener(listener);
		mBtnSkip.setOnClickListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void closeView() {
		onAdClose();
	}

	/**
	 * Releases the video view when this view is detached from the window.
	 */
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		destroyVideoView();
	}

	/**
	 * When the video finishes or user clicks "skip" button
	 * the video is closed and the static ad is shown.
	 *
	 * This method destroys {@code VideoView} to free up memory.
	 */
	private void destroyVideoView() {
		if (mVideoTimer != null) {
			mVideoTimer.cancel();
			mVideoTimer = null;
		}
		if (mVideoView != null) {
			mVideoView.suspend();
			mVideoView.stopPlayback();
			mVideoView.setVisibility(GONE);
			removeView(mVideoView);
			mVideoView = null;
		}
	}

	/**
	 * This method triggered then user click "skip" button.
	 */
	public void skipVideo(){
		hideVideo();
		showImage();
	}

	/**
	 * Preparation for image ad private.
	 */
	private void showImage() {
		mBtnDownload.setVisibility(View.VISIBLE);
		mBtnClose.setVisibility(View.VISIBLE);
	}

	/**
	 * Preparation for video ad private.
	 */
	private void hideVideo() {
		destroyVideoView();

		mVideoTimeline.setVisibility(View.GONE);
		mBtnSkip.setVisibility(View.GONE);
		mBtnMute.setVisibility(View.GONE);
	}

	/**
	 * User can click mute button to enable or disable mute mode.
	 */
	public void toggleMute() {
		isVideoMute = !isVideoMute;

		if (mMediaPlayer != null) {
			if (isVideoMute) {
				mMediaPlayer.setVolume(0, 0);
			} else {
				mMediaPlayer.setVolume(1, 1);
			}
		}
	}
}

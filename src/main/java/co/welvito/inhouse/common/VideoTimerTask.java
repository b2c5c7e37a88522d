package co.welvito.inhouse.common;

import android.app.Activity;

import co.welvito.inhouse.view.InHouseVideoView;

import java.util.TimerTask;

/**
 * Simple task to force {@code InHouseVideoView} to switch from
 * background thread to UI thread to update a timeline.
 */
public class VideoTimerTask extends TimerTask {

	private InHouseVideoView 	mView;
	private Activity 			mActivity;

	public VideoTimerTask(Activity activity, InHouseVideoView view) {
		this.mView = view;
		this.mActivity = activity;
	}

	/**
	 * {@inheritDoc}
	 */
	public void run() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mView.updateTimeLine();
			}
		});
	}
}

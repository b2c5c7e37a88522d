/*
 * Shows a test dialog that reports SDK state with a colored label. Red means not initialized,
 * yellow means initialized but not moderated, and green means both. The three public entry points
 * behave identically: each stores the activity and a new dialog in static fields, then
 * addStateLabel builds the label and shows the dialog.
 */
package co.welvito.interstitialads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

public class InterstitialAdTest {

	static Dialog dialog;
	static Activity mActivity;

	public static void displayTestImage(Activity pActivity, Boolean isInitialized, Boolean isModerated) {
		mActivity = pActivity;
		dialog = new Dialog(mActivity);
		addStateLabel(dialog, isInitialized, isModerated);
	}

	public static void displayTestVideo(Activity pActivity, Boolean isInitialized, Boolean isModerated) {
		mActivity = pActivity;
		dialog = new Dialog(mActivity);
		addStateLabel(dialog, isInitialized, isModerated);
	}

	public static void displayTestRewarded(Activity pActivity, Boolean isInitialized, Boolean isModerated) {
		mActivity = pActivity;
		dialog = new Dialog(mActivity);
		addStateLabel(dialog, isInitialized, isModerated);
	}

	/**
	 * The Boolean arguments are unboxed in the checks, so a null argument throws
	 * NullPointerException. The checks run in order, so isModerated matters only once
	 * isInitialized is true.
	 */
	private static void addStateLabel(Dialog dialog, Boolean isInitialized, Boolean isModerated) {
		Context context = dialog.getContext();

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(context);
		textView.setPadding(20, 20, 20, 20);
		String message;
		String color;

		if (!isInitialized) {
			message = "WelviTo SDK is not initialized.";
			color = "#FF0000";
		} else if (!isModerated) {
			message = "WelviTo SDK successfully initialized. Your application to moderation.";
			color = "#FFFF00";
		} else {
			message = "WelviTo SDK successfully initialized. Your application has been successfully moderated. You can disable the test mode.";
			color = "#00FF00";
		}

		textView.setText(message);

		// Text is black on every background color so it stays readable on red, yellow and green
		// alike.
		int black = context.getResources().getColor(android.R.color.black);
		textView.setTextColor(black);
		textView.setBackgroundColor(Color.parseColor(color));

		dialog.setTitle("Welcome to WelviTo!");
		// The label is added on top of the dialog's window content at full width, and show() must
		// run on the UI thread.
		dialog.getWindow().addContentView(textView, layoutParams);
		dialog.show();
	}

}

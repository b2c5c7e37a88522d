/*
 * The launcher screen: the download list from DownloadQueue with its rows (name, status text,
 * percent and a per-segment progress bitmap) and the add button that opens AEditor. It starts the
 * background service Back. Its static state is read by the engine and the service, and its static
 * helpers style the buttons, dialogs and rows of the other screens.
 */
package com.elderex.melvavo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elderex.melvavo.download.DownloadQueue;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.elderex.melvavo.download.LinkItem;

import java.util.ArrayList;

public class Main extends AppCompatActivity
{
	/**
	 * Cleared by the exit button and by Deep's schedule stop before the list is closed.
	 */
	public static volatile boolean activityAlive = false;
	/**
	 * Both flags are true only between onResume and onPause.
	 */
	public static volatile boolean running = false;
	public static volatile boolean adsPaused = false;
	/**
	 * viewMode and refreshCount are written by the second spinner, depending on which list is
	 * shown.
	 */
	public static int viewMode = 0;
	public static int refreshCount = 0;
	/**
	 * Holds the checked items in the order they were checked. check() keeps this list and each
	 * item's checked flag in step.
	 */
	public static ArrayList<LinkItem> selectedItems = new ArrayList<LinkItem>();
	/**
	 * These are set from outside this class. Each refresh pass scrolls to one of them and then
	 * clears both.
	 */
	public static volatile LinkItem currentItem = null;
	public static volatile LinkItem pendingDownload = null;

	/**
	 * Points to the live list so the static closeActivity can finish it.
	 */
	private static Main activity = null;
	private final Handler handler = new Handler();
	private final ArrayList<LinkItem> items = new ArrayList<LinkItem>();
	private BaseAdapter adapter;
	private ListView listView;
	/**
	 * Category 7 is the "all" entry, the last of the spinner names built in onCreate. listType 0
	 * is the queue and 1 the finished list, toggled by the main_type button.
	 */
	private int category = 7, listType = 0;
	private String keyword = "";
	private int themeMode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		AppUtils.startBackService(this);
		setTheme(Pref.themeColor == 0 ? R.style.ThemeLight : R.style.ThemeBlack);
		super.onCreate(savedInstanceState);
		AppUtils.updateScreenMetrics(this);
		setContentView(R.layout.activity_main);
		setSupportActionBar((android.support.v7.widget.Toolbar) findViewById(R.id.main_toolbar));
		themeMode = Pref.themeColor;
		activity = this;
		adapter = new RowAdapter();
		listView = findViewById(R.id.main_list);
		listView.setAdapter(adapter);
		listView.setNestedScrollingEnabled(true);
		// a tap checks or unchecks a row, a long press offers the actions for the checked rows
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				check(items.get(position), !items.get(position).checked);
				adapter.notifyDataSetChanged();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (selectedItems.isEmpty())
					check(items.get(position), true);
				showActions();
				return true;
			}
		});
		// The order here is the category index passed to filterTasks, with position 7 meaning all
		// categories.
		String[] categories = {Pref.nameOthers, Pref.archiveName, Pref.nameProgram, Pref.nameVideo, Pref.musicName, Pref.imageName, Pref.nameText, getString(R.string.main_all)};
		setSpinner(R.id.main_cats, categories, 7);
		setSpinner(R.id.main_view, getResources().getStringArray(R.array.main_views), 0);
		((TextView) findViewById(R.id.main_search)).addTextChangedListener(new android.text.TextWatcher()
		{
			public final void afterTextChanged(android.text.Editable text)
			{
				keyword = text.toString().toLowerCase();
				refresh.run();
			}

			public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public final void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		// With Pref.listFlag set, the queue/done toggle is hidden and listType stays at 0.
		findViewById(R.id.main_type).setVisibility(Pref.listFlag ? View.GONE : View.VISIBLE);
		boolean[] shown = {Pref.buttonActions, Pref.buttonAdd, Pref.buttonStartStop, Pref.buttonBrowser, Pref.buttonSettings, Pref.buttonExit};
		int[] buttons = {R.id.main_butt1, R.id.main_butt2, R.id.main_butt3, R.id.main_butt4, R.id.main_butt5, R.id.main_butt6};
		LinearLayout row = findViewById(R.id.main_butts);
		if (Pref.listLeft)
		{
			// "Menu on the left": the buttons as a column beside the list
			((ViewGroup) row.getParent()).removeView(row);
			row.setOrientation(LinearLayout.VERTICAL);
			((ViewGroup) findViewById(R.id.main_body)).addView(row, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		for (int i = 0; i < buttons.length; i++)
		{
			// A button appears only when the row is enabled (Pref.listButt) and its own setting is
			// on.
			findViewById(buttons[i]).setVisibility(Pref.listButt && shown[i] ? View.VISIBLE : View.GONE);
			if (Pref.listLeft)
				findViewById(buttons[i]).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		View.OnClickListener clicks = new View.OnClickListener()
		{
			public final void onClick(View v)
			{
				onControl(v.getId());
			}
		};
		// the interstitial once the service has ended eight times (Back counts them), unless ads are off
		if (Pref.getRateAdsCounter() == 8)
		{
			// The counter is reset before loading, so a failed or unshown ad still starts a new
			// count. Showing happens in ShowWhenLoaded.
			Pref.setRateAdsCounter(0);
			InterstitialAd interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.main_ad));
			interstitial.setAdListener(new ShowWhenLoaded(this, interstitial));
			interstitial.loadAd(new AdRequest.Builder().build());
		}
		// One listener serves the add button, the list toggle and all six row buttons, and it
		// routes by view id.
		for (int id : new int[]{R.id.main_add, R.id.main_type, R.id.main_butt1, R.id.main_butt2, R.id.main_butt3, R.id.main_butt4, R.id.main_butt5, R.id.main_butt6})
			findViewById(id).setOnClickListener(clicks);
	}

	/*
	 * Listener that shows an interstitial ad as soon as it reports it has loaded.
	 */
	static class ShowWhenLoaded extends AdListener {
		final Main main;
		final InterstitialAd interstitial;

		ShowWhenLoaded(Main main, InterstitialAd interstitialad) {
			super();
			this.main = main;
			this.interstitial = interstitialad;
		}

		@Override
		public void onAdLoaded() {
			// Checks the ad's own loaded state again before showing it.
			if (this.interstitial.isLoaded())
				this.interstitial.show();
		}
	}

	/**
	 * The spinner id decides which field a choice writes. Every choice rebuilds the rows at once.
	 */
	private void setSpinner(final int id, String[] names, int selected)
	{
		android.widget.Spinner spinner = findViewById(id);
		spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
		spinner.setSelection(selected);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public final void onItemSelected(AdapterView<?> parent, View view, int position, long rowId)
			{
				if (id == R.id.main_cats)
					category = position;
				else if (Pref.listFlag || listType == 0)
					viewMode = position;
				else
					refreshCount = position < 3 ? 0 : position;
				refresh.run();
			}

			public final void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	private static void check(LinkItem item, boolean checked)
	{
		item.checked = checked;
		// Removing before adding keeps each item at most once. Checking an already checked item
		// moves it to the end.
		selectedItems.remove(item);
		if (checked)
			selectedItems.add(item);
	}

	/**
	 * Menu item ids are handled here too, so a menu entry works only where its id equals a button
	 * id.
	 */
	private void onControl(int id)
	{
		if (id == R.id.main_add || id == R.id.main_butt2)
			startActivity(new Intent(this, AEditor.class));
		else if (id == R.id.main_type)
		{
			// Switches 0 to 1 and 1 to 0, then relabels the button.
			listType = 1 - listType;
			((Button) findViewById(R.id.main_type)).setText(listType == 0 ? R.string.main_queue : R.string.main_done);
			refresh.run();
		}
		else if (id == R.id.main_butt1)
			showActions();
		else if (id == R.id.main_butt3)
		{
			// If any task counts in state 1 or 3, everything is stopped. Otherwise the pending
			// tasks are started.
			if (DownloadQueue.countByState(1) + DownloadQueue.countByState(3) != 0)
				DownloadQueue.stopAll();
			else
				DownloadQueue.startPending();
		}
		else if (id == R.id.main_butt4)
			startActivity(new Intent(this, Web.class));
		else if (id == R.id.main_butt5)
			startActivity(new Intent(this, Pref.class));
		else if (id == R.id.main_butt6)
		{
			activityAlive = false;
			finish();
		}
	}

	// the menu holds the same controls as the button row, whichever buttons the row shows
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		onControl(item.getItemId());
		// Every menu item is reported as handled, even one whose id matches no control.
		return true;
	}

	private void showActions()
	{
		// A one-slot array lets the click listener reach the dialog that the same call returns.
		final AlertDialog[] dialog = new AlertDialog[1];
		dialog[0] = showItemDialog(this, getResources().getStringArray(R.array.main_actions), new AdapterView.OnItemClickListener()
		{
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				dialog[0].dismiss();
				runAction(position);
			}
		});
	}

	// the actions on the checked items, in the order of R.array.main_actions
	private void runAction(int action)
	{
		// A copy is taken, so the loops below are not affected by check() or by the clear at the
		// end.
		ArrayList<LinkItem> checked = new ArrayList<LinkItem>(selectedItems);
		// Action 11 checks every row of the current filter, and it runs even when nothing is
		// checked yet.
		if (action == 11)
		{
			for (LinkItem item : DownloadQueue.filterTasks(listType, category, keyword))
				check(item, true);
		}
		else if (!checked.isEmpty())
		{
			if (action == 0)
				for (LinkItem item : checked)
					item.start();
			else if (action == 1)
				for (LinkItem item : checked)
				{
					// Items in state 1 or 3 are set to state 0 directly, and items in any other
					// state are left alone.
					if (item.state == 1 || item.state == 3)
						item.state = 0;
				}
			else if (action == 2 || action == 4)
				DownloadQueue.moveTasksUp(listType, category, checked, action == 4);
			else if (action == 3 || action == 5)
				DownloadQueue.moveTasksDown(listType, category, checked, action == 5);
			else if (action == 6)
				DownloadQueue.stopTasksInList(checked);
			else if (action == 7)
				DownloadQueue.deleteTasks(checked);
			else if (action == 8)
				DownloadQueue.deleteTasksAndFiles(checked);
			else if (action == 9)
				checked.get(0).open();
			else if (action == 10)
				checked.get(0).openEditor();
			// Actions 6 and up drop every check. Actions 0 to 5 keep the selection, so moves can
			// be repeated.
			if (action >= 6)
			{
				DownloadQueue.uncheckAll();
				selectedItems.clear();
			}
		}
		refresh.run();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// settings changed meanwhile (schedule, colours, theme) take effect as in Web.onResume
		if (!AppUtils.startBackService(getApplicationContext()))
			Pref.applyThemeColors();
		// After a theme change the screen is rebuilt. The return skips the refresh on the instance
		// being replaced.
		if (themeMode != Pref.themeColor)
		{
			recreate();
			return;
		}
		selectedItems.clear();
		running = adsPaused = true;
		refresh.run();
	}

	@Override
	protected void onPause()
	{
		running = adsPaused = false;
		// Removing the pending refresh stops the one-second loop while the list is hidden.
		handler.removeCallbacks(refresh);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (activity == this)
			activity = null;
		super.onDestroy();
	}

	// reloads the rows once a second while the list is shown
	private final Runnable refresh = new Runnable()
	{
		public final void run()
		{
			items.clear();
			// The rows are rebuilt from the queue on each pass, so the adapter always shows the
			// current filter.
			items.addAll(DownloadQueue.filterTasks(listType, category, keyword));
			adapter.notifyDataSetChanged();
			// the item the engine just finished comes into view
			LinkItem changed = Pref.listFlag ? currentItem : pendingDownload;
			if (changed != null && items.contains(changed))
				listView.setSelection(items.indexOf(changed));
			currentItem = pendingDownload = null;
			findViewById(R.id.main_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
			// Removing before posting leaves only one pending run. This matters because search,
			// spinners and actions also call run directly.
			handler.removeCallbacks(this);
			handler.postDelayed(this, 1000);
		}
	};

	private final class RowAdapter extends BaseAdapter
	{
		public final int getCount() { return items.size(); }

		public final Object getItem(int position) { return items.get(position); }

		public final long getItemId(int position) { return position; }

		public final View getView(int position, View view, ViewGroup parent)
		{
			DownloadHolder holder;
			// A new row inflates its layout and keeps its views in a DownloadHolder tag. A reused
			// row takes its holder back from the tag.
			if (view == null)
			{
				view = getLayoutInflater().inflate(R.layout.item_main, parent, false);
				holder = new DownloadHolder(view);
				view.setTag(holder);
			}
			else
				holder = (DownloadHolder) view.getTag();
			LinkItem item = items.get(position);
			setTextIfChanged(holder.nameText, item.fileName);
			setTextIfChanged(holder.statusText, item.message);
			// The percent stays empty until a total size is known. The speed is appended only for
			// items in state 1.
			setTextIfChanged(holder.percentText, (item.totalBytes == 0 ? "" : AppUtils.formatPercent(item) + "%") + (item.state == 1 ? "  " + AppUtils.formatSpeed(item.speed) : ""));
			// Checked rows get a translucent blue background, and unchecked rows get none.
			view.setBackgroundColor(item.checked ? 0x402196F3 : 0);
			// The bitmap is cleared to the background colour on every bind. The shared paints take
			// the current colours before the segments draw, so colour settings apply on the next
			// refresh.
			holder.progressBitmap.eraseColor(Pref.backColor);
			DownloadHolder.paintDone.setColor(Pref.progColor);
			DownloadHolder.paintBusy.setColor(Pref.cretColor);
			item.segments.paintProgress(holder);
			holder.progressBar.invalidate();
			return view;
		}
	}

	public static final class DownloadHolder
	{
		/**
		 * These paints are static and shared by every row, and getView sets their colours before
		 * each use.
		 */
		public static Paint paintBusy = new Paint();
		public static Paint paintDone = new Paint();

		public TextView nameText, statusText, percentText;
		public ImageView progressBar;
		public Bitmap progressBitmap;
		public Canvas progressCanvas;

		DownloadHolder(View row)
		{
			nameText = (TextView) row.findViewById(R.id.main_name);
			statusText = (TextView) row.findViewById(R.id.main_stat);
			percentText = (TextView) row.findViewById(R.id.main_perc);
			progressBar = (ImageView) row.findViewById(R.id.main_prog);
			// The bitmap is one pixel tall and AppUtils.scale pixels wide. Segment positions are
			// in pixels of this width.
			progressBitmap = Bitmap.createBitmap((int) AppUtils.scale, 1, Bitmap.Config.ARGB_8888);
			progressCanvas = new Canvas(progressBitmap);
			progressBar.setImageBitmap(progressBitmap);
		}
	}

	// one segment's part (pixels x1..x2) of a row's progress bitmap
	public static void drawHashedRect(ImageView view, Canvas canvas, long x1, long x2, Paint paint)
	{
		// Every segment is at least one pixel wide. For example, x1 = x2 = 10 fills 10 to 11.
		canvas.drawRect(x1, 0, Math.max(x2, x1 + 1), canvas.getHeight(), paint);
	}

	public static void setButtonEnabled(Button button, boolean enabled)
	{
		button.setEnabled(enabled);
		// Disabled buttons are drawn at 40% opacity.
		button.setAlpha(enabled ? 1f : 0.4f);
	}

	public static void setButtonLabel(Button button, int resId)
	{
		button.setText(resId);
	}

	// darkens the white icons for the light theme
	public static void tintImage(ImageView image)
	{
		image.setColorFilter(0xFF424242, PorterDuff.Mode.SRC_ATOP);
	}

	public static AlertDialog showItemDialog(AppCompatActivity host, String[] names, AdapterView.OnItemClickListener listener)
	{
		ListView list = new ListView(host);
		list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(listener);
		return showViewDialog(host, list);
	}

	public static AlertDialog showViewDialog(AppCompatActivity host, View view)
	{
		// The dialog can be dismissed with back or an outside tap, and it is shown before it is
		// returned.
		AlertDialog dialog = new AlertDialog.Builder(host).setView(view).setCancelable(true).create();
		dialog.show();
		return dialog;
	}

	// the dialog takes most of the screen's narrower side
	public static void sizeDialog(AlertDialog dialog, AppCompatActivity host, boolean wide)
	{
		// Takes 9/10 of the shorter side when wide, else 3/4. For example, a 1080×1920 screen
		// gives 972 or 810 pixels.
		int side = Math.min(host.getResources().getDisplayMetrics().widthPixels, host.getResources().getDisplayMetrics().heightPixels);
		dialog.getWindow().setLayout(wide ? side * 9 / 10 : side * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	// lets the soft keyboard come up for a dialog that holds an EditText
	public static void configureDialogWindow(AlertDialog dialog)
	{
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public static void setTextIfChanged(TextView view, String text)
	{
		// The text is set only when it differs, so the once-a-second refresh does not reset rows
		// that have not changed.
		if (!text.contentEquals(view.getText()))
			view.setText(text);
	}

	public static void tintTextByState(TextView view, boolean active)
	{
		view.setTextColor(active ? Pref.cretColor : Pref.nameColor);
	}

	public static void setImageResIfChanged(ImageView view, int resId)
	{
		// The view's tag remembers the last resource id, so an unchanged image is not reloaded.
		if (!Integer.valueOf(resId).equals(view.getTag()))
		{
			view.setImageResource(resId);
			view.setTag(resId);
		}
	}

	// finishes the live list so it is created again with the other layout
	public static void closeActivity()
	{
		if (activity != null)
			activity.finish();
	}

	public static class EnterKeyListener implements View.OnKeyListener
	{
		public boolean onKey(View view, int keyCode, KeyEvent event)
		{
			// Other keys pass through. Enter is consumed on both down and up, so it never reaches
			// the field, and the keyboard is hidden on key up.
			if (keyCode != KeyEvent.KEYCODE_ENTER)
				return false;
			if (event.getAction() == KeyEvent.ACTION_UP)
				((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
			return true;
		}
	}
}

package com.elderex.melvavo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class Pref extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static SharedPreferences.Editor prefEditor;
	PreferenceScreen rootScreen;

	public static String currentLabel;
	public static boolean hideSetting, noteWino1, noteWino2, noteWino3, noteWino4,
			noteWino5, noteWino6, colrWini1, colrWini2, colrWini3, colrWini4,
			downNext1, downNext2, downNext3, downNext4, downNext5,
			browseFilterOne, browseFilterTwo, browseFilterThree,
			browseFilterFour, browseFilterFive, browseFilterSix,
			colrButt1, colrButt2, colrButt3, colrButt4, colrButt5, colrButt6, editFlag;
	public static int downloadCount;

	@SuppressWarnings("null")
	public static String colorToHexString(int color) {
		String retString = null;
		if (color == Color.TRANSPARENT) {
			retString = "Transparent";
		} else if (color == Color.BLACK) {
			retString = "0x000000";
		} else {
			retString = "0x" + Integer.toHexString(color - Color.BLACK).toUpperCase();
		}
		return retString;
	}

	private static void restartActivity(Activity context) {
		Intent localIntent = context.getIntent();
		context.overridePendingTransition(0, 0);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.finish();
		context.overridePendingTransition(0, 0);
		context.startActivity(localIntent);
	}

	private PreferenceScreen createSettingScreen(PreferenceScreen root, int whichScreen) {
		PreferenceScreen pref = getPreferenceManager().createPreferenceScreen(this);
		pref.setLayoutResource(R.layout.pref_item);
		switch (whichScreen) {
		case 1:
			DialogHelper.updateSummary(pref, 1);
			pref.setTitle(R.string.set17);
			pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference param1) {
					View view = getLayoutInflater().inflate(
							R.layout.pref_check, null);
					CheckBox p1 = (CheckBox)view.findViewById(R.id.pcheck1);
					CheckBox p2 = (CheckBox) view.findViewById(R.id.pcheck2);
					CheckBox p3 = (CheckBox) view.findViewById(R.id.pcheck3);
					CheckBox p4 = (CheckBox) view.findViewById(R.id.pcheck4);
					CheckBox p5 = (CheckBox) view.findViewById(R.id.pcheck5);
					CheckBox p6 = (CheckBox) view.findViewById(R.id.pcheck6);
					p6.setVisibility(8);


					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
						p3.setVisibility(8);
					}
					p1.setText(R.string.set19);
					p2.setText(R.string.set20);
					p3.setText(R.string.s3530);
					p4.setText(R.string.s3531);
					p5.setText(R.string.set21);
					p1.setChecked(downNext1);
					p2.setChecked(downNext2);
					p3.setChecked(downNext4);
					p4.setChecked(downNext5);
					p5.setChecked(downNext3);

					p1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton localCompoundButton, boolean checked) {
							prefEditor.putBoolean("DOWN_NEXT1",
									(downNext1 = checked)).commit();
							DialogHelper.updateSummary(pref, 1);
						}
					});

					p2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1, boolean paramBoolean) {
							prefEditor.putBoolean("DOWN_NEXT2", (downNext2 = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 1);
						}
					});

					p3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1,boolean paramBoolean) {
							prefEditor.putBoolean("DOWN_NEXT4", (downNext4 = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 1);
						}
					});
					p4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1,boolean paramBoolean) {
							prefEditor.putBoolean("DOWN_NEXT5", (downNext5 = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 1);
						}
					});
					p5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1,boolean paramBoolean) {
							prefEditor.putBoolean("DOWN_NEXT3",(downNext3 = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 1);
						}
					});
					DialogHelper.showDialogWithView(R.string.set17,view);
					return true;
				}
			});
			break;

		case 2:
			DialogHelper.updateSummary(pref, 2);
			pref.setTitle(R.string.s2592);
			pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference param1) {
					View view = getLayoutInflater().inflate(
							R.layout.pref_check, null);
					CheckBox p1 = (CheckBox) view.findViewById(R.id.pcheck1);
					CheckBox p2 = (CheckBox) view.findViewById(R.id.pcheck2);
					CheckBox p3 = (CheckBox) view.findViewById(R.id.pcheck3);
					CheckBox p4 = (CheckBox) view.findViewById(R.id.pcheck4);
					CheckBox p5 = (CheckBox) view.findViewById(R.id.pcheck5);
					CheckBox p6 = (CheckBox) view.findViewById(R.id.pcheck6);
					p1.setText(R.string.s2581);
					p2.setText(R.string.s2583);
					p3.setText(R.string.s2584);
					p4.setText(R.string.s2582);
					p5.setText(R.string.s2585);
					p6.setText(R.string.s2586);
					p1.setChecked(noteWino1);
					p2.setChecked(noteWino3);
					p3.setChecked(noteWino4);
					p4.setChecked(noteWino2);
					p5.setChecked(noteWino5);
					p6.setChecked(noteWino6);
					p1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("NOTE_WINO_1",(noteWino1 = isChecker)).commit();
							DialogHelper.updateSummary(pref, 2);
						}
					});

					p2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("NOTE_WINO_3", (noteWino3 = isChecker)).commit();
							DialogHelper.updateSummary(pref, 2);
						}
					});

					p3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("NOTE_WINO_4",(noteWino4 = isChecker)).commit();
							DialogHelper.updateSummary(pref, 2);
						}
					});

					p4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("NOTE_WINO_2",(noteWino2 = isChecker)).commit();
							DialogHelper.updateSummary(pref, 2);
						}
					});

					p5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("NOTE_WINO_5", (noteWino5 = isChecker)).commit();
							DialogHelper.updateSummary(pref, 2);
						}
					});

					p6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("NOTE_WINO_6", (noteWino6 = isChecker)).commit();
							DialogHelper.updateSummary(pref, 2);
						}
					});

					DialogHelper.showDialogWithView(R.string.s2592,view);

					return true;
				}
			});

			break;

		case 3:

			DialogHelper.updateSummary(pref, 3);
			pref.setTitle(R.string.s2592);
			pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference param1) {
					View view = getLayoutInflater().inflate(R.layout.pref_check, null);
					CheckBox p1 = (CheckBox) view.findViewById(R.id.pcheck1);
					CheckBox p2 = (CheckBox) view.findViewById(R.id.pcheck2);
					CheckBox p3 = (CheckBox) view.findViewById(R.id.pcheck3);
					CheckBox p4 = (CheckBox) view.findViewById(R.id.pcheck4);
					CheckBox p5 = (CheckBox) view.findViewById(R.id.pcheck5);
					CheckBox p6 = (CheckBox) view.findViewById(R.id.pcheck6);

					p1.setText(R.string.s2581);
					p2.setText(R.string.s2583);
					p3.setText(R.string.s2584);
					p4.setText(R.string.s2582);
					p5.setText(R.string.s2585);
					p6.setText(R.string.s2586);
					p1.setChecked(browseFilterOne);
					p2.setChecked(browseFilterTwo);
					p3.setChecked(browseFilterThree);
					p4.setChecked(browseFilterFour);
					p5.setChecked(browseFilterFive);
					p6.setChecked(browseFilterSix);

					p1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("TOPW_WINO1",(browseFilterOne = isChecker)).commit();
							DialogHelper.updateSummary(pref, 3);
						}
					});

					p2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("TOPW_WINO3",(browseFilterTwo = isChecker)).commit();
							DialogHelper.updateSummary(pref, 3);
						}
					});

					p3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("TOPW_WINO4",(browseFilterThree = isChecker)).commit();
							DialogHelper.updateSummary(pref, 3);
						}
					});

					p4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("TOPW_WINO2",(browseFilterFour = isChecker)).commit();
							DialogHelper.updateSummary(pref, 3);
						}
					});

					p5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("TOPW_WINO5",(browseFilterFive = isChecker)).commit();
							DialogHelper.updateSummary(pref, 3);
						}
					});

					p6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("TOPW_WINO6",(browseFilterSix = isChecker)).commit();
							DialogHelper.updateSummary(pref, 3);
						}
					});
					DialogHelper.showDialogWithView(R.string.s2592,view);
					return true;
				}
			});

			break;

		case 4:
			DialogHelper.updateSummary(pref, 4);
			pref.setTitle(R.string.s3670);
			pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference param1) {
					View view = getLayoutInflater().inflate(
							R.layout.pref_check, null);
					CheckBox p1 = (CheckBox) view.findViewById(R.id.pcheck1);
					CheckBox p2 = (CheckBox) view.findViewById(R.id.pcheck2);
					CheckBox p3 = (CheckBox) view.findViewById(R.id.pcheck3);
					CheckBox p4 = (CheckBox) view.findViewById(R.id.pcheck4);
					CheckBox p5 = (CheckBox) view.findViewById(R.id.pcheck5);
					CheckBox p6 = (CheckBox) view.findViewById(R.id.pcheck6);
					p1.setText(R.string.s3541);
					p2.setText(R.string.s2461);
					p3.setText(R.string.s2462);
					p4.setText(R.string.s2463);
					p5.setText(R.string.s2464);
					p6.setText(R.string.s2467);
					p1.setChecked(colrButt1);
					p2.setChecked(colrButt2);
					p3.setChecked(colrButt3);
					p4.setChecked(colrButt4);
					p5.setChecked(colrButt5);
					p6.setChecked(colrButt6);
					p2.setVisibility(hideSetting ? View.GONE : View.VISIBLE);

					// The last three options are only offered for layouts with edit_maxline 3 or 5
					boolean isDonate = (AppUtils.appContext.getResources().getInteger(R.integer.edit_maxline) == 3 ||
							AppUtils.appContext.getResources().getInteger(R.integer.edit_maxline) == 5);

					p4.setVisibility(isDonate ? View.VISIBLE :View.GONE);
					p5.setVisibility(isDonate ? View.VISIBLE :View.GONE);
					p6.setVisibility(isDonate ? View.VISIBLE : View.GONE);
					p1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1, boolean paramBoolean) {
							prefEditor.putBoolean("COLR_BUTT1", (colrButt1 = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 4);
						}
					});

					p2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1, boolean paramBoolean) {
							prefEditor.putBoolean("COLR_BUTT2", (colrButt2 = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 4);
						}
					});

					p3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1, boolean paramBoolean) {
							prefEditor.putBoolean("COLR_BUTT3", (colrButt3 = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 4);
						}
					});

					p4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1, boolean paramBoolean) {
							prefEditor.putBoolean("COLR_BUTT4", (colrButt4 = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 4);
						}
					});

					p5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1, boolean paramBoolean) {
							prefEditor.putBoolean("COLR_BUTT5", (colrButt5 = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 4);
						}
					});

					p6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1, boolean paramBoolean) {
							prefEditor.putBoolean("COLR_BUTT6", (colrButt6 = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 4);
						}
					});
					DialogHelper.showDialogWithView(R.string.s3670,view);
					return true;
				}
			});
			break;
		case 5:
			DialogHelper.updateSummary(pref, 5);
			pref.setTitle(R.string.s3172);
			pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference param1) {
					View view = getLayoutInflater().inflate(
							R.layout.pref_check, null);
					CheckBox p1 = (CheckBox) view.findViewById(R.id.pcheck1);
					CheckBox p2 = (CheckBox) view.findViewById(R.id.pcheck2);
					CheckBox p3 = (CheckBox) view.findViewById(R.id.pcheck3);
					CheckBox p4 = (CheckBox) view.findViewById(R.id.pcheck4);
					CheckBox p5 = (CheckBox) view.findViewById(R.id.pcheck5);
					CheckBox p6 = (CheckBox) view.findViewById(R.id.pcheck6);
					p5.setVisibility(View.GONE);
					p6.setVisibility(View.GONE);
					p1.setText(R.string.s3173);
					p2.setText(R.string.s3174);
					p3.setText(R.string.s3175);
					p4.setText(R.string.s3176);
					p1.setChecked(colrWini1);
					p2.setChecked(colrWini2);
					p3.setChecked(colrWini3);
					p4.setChecked(colrWini4);
					// Options 1/2 and 3/4 form mutually exclusive pairs
					p1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1,boolean paramBoolean) {
							prefEditor.putBoolean("COLR_WINI1",(colrWini1 = paramBoolean)).commit();
							prefEditor.putBoolean("COLR_WINI2",(colrWini2 = !paramBoolean)).commit();
							p2.setChecked(!paramBoolean);
							DialogHelper.updateSummary(pref, 5);
						}
					});

					p2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1,boolean paramBoolean) {
							prefEditor.putBoolean("COLR_WINI2",(colrWini2 = paramBoolean)).commit();
							prefEditor.putBoolean("COLR_WINI1",(colrWini1 = !paramBoolean)).commit();
							p1.setChecked(!paramBoolean);
							DialogHelper.updateSummary(pref, 5);
						}
					});

					p3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1,boolean paramBoolean) {
							prefEditor.putBoolean("COLR_WINI3",(colrWini3 = paramBoolean)).commit();
							prefEditor.putBoolean("COLR_WINI4",(colrWini4 = !paramBoolean)).commit();
							p4.setChecked(!paramBoolean);
							DialogHelper.updateSummary(pref, 5);
						}
					});

					p4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1,boolean paramBoolean) {
							prefEditor.putBoolean("COLR_WINI4",(colrWini4 = paramBoolean)).commit();
							prefEditor.putBoolean("COLR_WINI3",(colrWini3 = !paramBoolean)).commit();
							p3.setChecked(!paramBoolean);
							DialogHelper.updateSummary(pref, 5);
						}
					});
					DialogHelper.showDialogWithView(R.string.s3172,view);
					return true;
				}
			});
			break;
		}

		root.addPreference(pref);
		return pref;
	}
}

package com.elderex.melvavo;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;

@SuppressWarnings("deprecation")
public class Pref extends PreferenceActivity implements OnSharedPreferenceChangeListener {

	public static int prefState;
	private static SharedPreferences preferences;
	public static String currentLabel;
	private static Editor prefEditor;
	PreferenceScreen rootScreen;
	
	public static boolean advancedMode;
	public static int downProfile;
	public static String scheduleStart;
	public static boolean editFlag;

	// Notifications
	public static boolean noteBigSize;
	public static boolean noteBadLink;
	public static boolean noteSetBrow;
	public static boolean noteUrlBrow;
	public static boolean noteNotIcon;
	public static boolean notePlaning;
	public static boolean noteNewFile;
	public static boolean dirFlag;
	public static boolean noteSmartDl;
	public static boolean noteSdCard;
	public static boolean downFileNew;

	// DOWNLOAD 3G
	private static int downLoads3g;
	private static int downThreads3g;
	private static int downSpeed3g;
	private static int downMinSize3g;
	private static int downErrors3g;
	private static int downTimeout3g;

	// DOWNLOAD WIFI
	private static int downLoadsWf;
	private static int downThreadsWf;
	private static int downSpeedWf;
	private static int downMinSizeWf;
	private static int downErrorsWf;
	private static int downTimeoutWf;

	// DOWNLOAD 3G & WIFI		
	private static int downLoads3gWf;
	private static int downThreads3gWf;
	private static int downSpeed3gWf;
	private static int downMinSize3gWf;
	private static int downErrors3gWf;
	private static int downTimeout3gWf;

	// DOWNLOAD ALGORITHMS
	private static int algorithmWifi;
	private static int algorithmMobile;
	private static int algorithm3G;
	private static int algorithmWf;
	private static int algorithmMixed;
	private static int algorithm3GWf;

	public static int downAdd;
	public static boolean downNext2;
	public static boolean downNext3;
	public static boolean downNext4;

	// DOWNLOADS COUNT
	public static int getDownloadCount() {
		return advancedMode ? AppUtils.isMobileNetwork() ? downLoads3g : downLoadsWf : downLoads3gWf;
	}

	// DOWNLOADS THREADS
	public static int getDownloadThreads() {
		return advancedMode ? AppUtils.isMobileNetwork() ? downThreads3g : downThreadsWf : downThreads3gWf;
	}

	// DOWNLOADS MAX SPEED
	public static int getDownloadSpeed () {
		return advancedMode ? AppUtils.isMobileNetwork() ? downSpeed3g : downSpeedWf : downSpeed3gWf;
	}

	// DOWNLOADS MIN FILE SIZE
	public static int getDownloadMinSize() {
		return advancedMode ? AppUtils.isMobileNetwork() ? downMinSize3g : downMinSizeWf : downMinSize3gWf;
	}

	// DOWNLOADS ERRORS
	public static int getDownloadErrors() {
		return advancedMode ? AppUtils.isMobileNetwork() ? downErrors3g : downErrorsWf : downErrors3gWf;
	}

	// DOWNLOADS TIMEOUT
	public static int getDownloadTimeout() {		
		return advancedMode ? AppUtils.isMobileNetwork() ? downTimeout3g : downTimeoutWf : downTimeout3gWf;
	}

	// Per-connection value in advanced mode, else the mixed value
	public static int getAlgorithmProfile() {
		return advancedMode ? AppUtils.isMobileNetwork() ? algorithmMobile : algorithmWf : algorithmMixed;
	}

	// DOWNLOADS ALGORITHM.
	// in advanced mode the value depends on the connection type,
	// otherwise the mixed 3g & wifi value is returned
	public static int getDownloadAlgorithm() {
		return advancedMode ? AppUtils.isMobileNetwork() ? algorithm3G : algorithmWifi : algorithm3GWf;
	}

	// DOWNLOADS COUNT
	public static void setDownloadCount(int downLoads) {
		final String keyString = advancedMode ? AppUtils.isMobileNetwork()
				? "DOWN_LOADS_3G" : "DOWN_LOADS_WF" : "DOWN_LOADS_3GWF";
				if (advancedMode) {
					if (AppUtils.isMobileNetwork()) Pref.downLoads3g = downLoads;
					else downLoadsWf = downLoads;
				} else {
					downLoads3gWf = downLoads;
				}
				AppUtils.getEditor().putInt(keyString, downLoads).commit();
	}

	// DOWNLOADS THREADS
	public static void setDownloadThreads(int downThreads) {
		final String keyString = advancedMode ? AppUtils.isMobileNetwork()
				? "DOWN_THREADS_3G" : "DOWN_THREADS_WF" : "DOWN_THREADS_3GWF";
				if (advancedMode) {
					if (AppUtils.isMobileNetwork()) Pref.downThreads3g = downThreads;
					else downThreadsWf = downThreads;
				} else {
					downThreads3gWf = downThreads;
				}
				AppUtils.getEditor().putInt(keyString, downThreads).commit();
	}

	// DOWNLOAD BANDWIDTH LIMIT
	public static void setDownloadSpeed(int downSpeed) {
		final String keyString = advancedMode ? AppUtils.isMobileNetwork()
				? "_DOWN_SPEED_3G" : "_DOWN_SPEED_WF" : "_DOWN_SPEED_3GWF";
				if (advancedMode) {
					if (AppUtils.isMobileNetwork()) Pref.downSpeed3g = downSpeed;
					else downSpeedWf = downSpeed;
				} else {
					downSpeed3gWf = downSpeed;
				}
				AppUtils.getEditor().putInt(keyString, downSpeed).commit();
	}

	// DOWNLOAD ALGORITHM
	public static void setDownloadAlgorithm(int downAlgorithm) {
		final String keyString = advancedMode ? AppUtils.isMobileNetwork()
				? "DOWN_ALGORITM_3G" : "DOWN_ALGORITM_WF" : "DOWN_ALGORITM_3GWF";
				if (advancedMode) {
					if (AppUtils.isMobileNetwork()) Pref.algorithm3G = downAlgorithm;
					else algorithmWifi = downAlgorithm;
				} else {
					algorithm3GWf = downAlgorithm;
				}
				AppUtils.getEditor().putString(keyString, downAlgorithm+"").commit();
	}

	// Saves notifications preferences
	public static void saveNotePreferences() {
		Editor ed = AppUtils.getEditor();
		ed.putBoolean("NOTE_BIGSIZE", noteBigSize);
		ed.putBoolean("NOTE_BADLINK", noteBadLink);
		ed.putBoolean("NOTE_SETBROW", noteSetBrow);
		ed.putBoolean("NOTE_URLBROW", noteUrlBrow);
		ed.putBoolean("NOTE_NOTICON", noteNotIcon);
		ed.putBoolean("NOTE_PLANING", notePlaning);
		ed.putBoolean("NOTE_NEWFILE", noteNewFile);
		ed.putBoolean("NOTE_KITKATE", dirFlag);
		ed.putBoolean("NOTE_SMARTDL", noteSmartDl);
		ed.putBoolean("NOTE_SDDCARD", noteSdCard);
		ed.commit();
	}

	// Adds a Radio-Choice titled controlling preference
	private PreferenceScreen addChoicePreference(PreferenceScreen category, int ln, String key) {
		final PreferenceScreen rootScreen = getPreferenceManager().createPreferenceScreen(this);
		rootScreen.setLayoutResource(R.layout.pref_item);
		final CharSequence[] lab = {getString(R.string.s2652), getString(R.string.s2653)};
		final CharSequence[] res = {getString(R.string.s3393), getString(R.string.s3394)};
		final CharSequence[] map = {getString(R.string.setb8), getString(R.string.setb9)};
		final CharSequence[] notesize = {getString(R.string.set61), getString(R.string.set62)};
		final CharSequence[] noteplan = {getString(R.string.set63), getString(R.string.set64)};
		final CharSequence[] removenote = {getString(R.string.s2312), getString(R.string.s2313)};
		switch (ln) {
		case 11:
			rootScreen.setTitle(R.string.s2763);
			int pos = Integer.parseInt(preferences.getString(key, "1"));
			rootScreen.setSummary(lab[pos]);
			rootScreen.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					int pos = Integer.parseInt(preferences.getString(key, "1"));
					View qView = getLayoutInflater().inflate(R.layout.pref_radio, null);
					RadioButton q1 = (RadioButton) qView.findViewById(R.id.pradio1);
					RadioButton q2 = (RadioButton) qView.findViewById(R.id.pradio2);					
					q1.setText(lab[0]);
					q2.setText(lab[1]);
					q1.setChecked(pos==0);
					q2.setChecked(pos==1);
					q1.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "0").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					q2.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "1").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					DialogHelper.showDialogWithView(R.string.s2763, qView);
					return true;
				}			
			});
			break;
		case 12:
			rootScreen.setTitle(R.string.s3101);
			int resp = Integer.parseInt(preferences.getString(key, "0"));
			rootScreen.setSummary(res[resp]);
			rootScreen.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					int resp = Integer.parseInt(preferences.getString(key, "0"));
					View qView = getLayoutInflater().inflate(R.layout.pref_radio, null);
					RadioButton q1 = (RadioButton) qView.findViewById(R.id.pradio1);
					RadioButton q2 = (RadioButton) qView.findViewById(R.id.pradio2);					
					q1.setText(res[0]);
					q2.setText(res[1]);
					q1.setChecked(resp==0);
					q2.setChecked(resp==1);
					q1.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "0").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					q2.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "1").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					DialogHelper.showDialogWithView(R.string.s3101, qView);
					return true;
				}			
			});
			break;
		case 13:
			rootScreen.setTitle(R.string.s3100);
			int resp1 = Integer.parseInt(preferences.getString(key, "0"));
			rootScreen.setSummary(AppUtils.radioLabels[resp1]);
			rootScreen.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					int resp1 = Integer.parseInt(preferences.getString(key, "0"));
					View qView = getLayoutInflater().inflate(R.layout.pref_radio, null);
					RadioButton q1 = (RadioButton) qView.findViewById(R.id.pradio1);
					RadioButton q2 = (RadioButton) qView.findViewById(R.id.pradio2);
					RadioButton q3 = (RadioButton) qView.findViewById(R.id.pradio3);
					RadioButton q4 = (RadioButton) qView.findViewById(R.id.pradio4);
					RadioButton q5 = (RadioButton) qView.findViewById(R.id.pradio5);
					RadioButton q6 = (RadioButton) qView.findViewById(R.id.pradio6);
					RadioButton q7 = (RadioButton) qView.findViewById(R.id.pradio7);
					q3.setVisibility(View.VISIBLE);		
					q4.setVisibility(View.VISIBLE);
					q5.setVisibility(View.VISIBLE);
					q6.setVisibility(View.VISIBLE);
					q7.setVisibility(View.VISIBLE);
					q1.setText(AppUtils.radioLabels[0]);
					q2.setText(AppUtils.radioLabels[1]);
					q3.setText(AppUtils.radioLabels[2]);
					q4.setText(AppUtils.radioLabels[3]);
					q5.setText(AppUtils.radioLabels[4]);
					q6.setText(AppUtils.radioLabels[5]);
					q7.setText(AppUtils.radioLabels[6]);
					q1.setChecked(resp1==0);					
					q2.setChecked(resp1==1);
					q3.setChecked(resp1==2);
					q4.setChecked(resp1==3);
					q5.setChecked(resp1==4);
					q6.setChecked(resp1==5);
					q7.setChecked(resp1==6);
					q1.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "0").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					q2.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "1").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					q3.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "2").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					q4.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "3").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					q5.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "4").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					q6.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "5").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					q7.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "6").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					DialogHelper.showDialogWithView(R.string.s3100, qView);
					return true;
				}			
			});
			break;
		case 14:
			rootScreen.setTitle(R.string.setb7);
			int mapp = Integer.parseInt(preferences.getString(key, "1"));
			rootScreen.setSummary(map[mapp]);
			rootScreen.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					int mapp = Integer.parseInt(preferences.getString(key, "1"));
					View qView = getLayoutInflater().inflate(R.layout.pref_radio, null);
					RadioButton q1 = (RadioButton) qView.findViewById(R.id.pradio1);
					RadioButton q2 = (RadioButton) qView.findViewById(R.id.pradio2);					
					q1.setText(map[0]);
					q2.setText(map[1]);
					q1.setChecked(mapp==0);
					q2.setChecked(mapp==1);
					q1.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "0").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					q2.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "1").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					DialogHelper.showDialogWithView(R.string.setb7, qView);
					return true;
				}			
			});
			break;
		case 15:
			rootScreen.setTitle(R.string.set53);
			int mapp1 = Integer.parseInt(preferences.getString(key, "0"));
			rootScreen.setSummary(notesize[mapp1]);
			rootScreen.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					int mapp1 = Integer.parseInt(preferences.getString(key, "0"));
					View qView = getLayoutInflater().inflate(R.layout.pref_radio, null);
					RadioButton q1 = (RadioButton) qView.findViewById(R.id.pradio1);
					RadioButton q2 = (RadioButton) qView.findViewById(R.id.pradio2);					
					q1.setText(notesize[0]);
					q2.setText(notesize[1]);
					q1.setChecked(mapp1==0);
					q2.setChecked(mapp1==1);
					q1.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "0").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					q2.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "1").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					DialogHelper.showDialogWithView(R.string.set53, qView);
					return true;
				}			
			});
			break;
		case 16:
			rootScreen.setTitle(R.string.set54);
			int mapp2 = Integer.parseInt(preferences.getString(key, "0"));
			rootScreen.setSummary(noteplan[mapp2]);
			rootScreen.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					int mapp2 = Integer.parseInt(preferences.getString(key, "0"));
					View qView = getLayoutInflater().inflate(R.layout.pref_radio, null);
					RadioButton q1 = (RadioButton) qView.findViewById(R.id.pradio1);
					RadioButton q2 = (RadioButton) qView.findViewById(R.id.pradio2);					
					q1.setText(noteplan[0]);
					q2.setText(noteplan[1]);
					q1.setChecked(mapp2==0);
					q2.setChecked(mapp2==1);
					q1.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "0").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					q2.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "1").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					DialogHelper.showDialogWithView(R.string.set54, qView);
					return true;
				}			
			});
			break;
		case 17:
			rootScreen.setTitle(R.string.s2311);
			int mapp3 = Integer.parseInt(preferences.getString(key, "1"));
			rootScreen.setSummary(removenote[mapp3]);
			rootScreen.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					int mapp3 = Integer.parseInt(preferences.getString(key, "1"));
					View qView = getLayoutInflater().inflate(R.layout.pref_radio, null);
					RadioButton q1 = (RadioButton) qView.findViewById(R.id.pradio1);
					RadioButton q2 = (RadioButton) qView.findViewById(R.id.pradio2);					
					q1.setText(removenote[0]);
					q2.setText(removenote[1]);
					q1.setChecked(mapp3==0);
					q2.setChecked(mapp3==1);
					q1.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "0").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					q2.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "1").commit();
							onSharedPreferenceChanged2(preferences, key);
						}
					});
					DialogHelper.showDialogWithView(R.string.s2311, qView);
					return true;
				}			
			});
			break;
		default:
			break;
		}

		category.addPreference(rootScreen);
		return rootScreen;
	}

}

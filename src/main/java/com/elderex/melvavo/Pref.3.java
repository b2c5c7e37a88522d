package com.elderex.melvavo;

import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import com.elderex.melvavo.pref.NumberPreference;
import com.elderex.melvavo.pref.Seeks;
import com.elderex.melvavo.pref.TextPreference;

public class Pref extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private Seeks downloadsPref, threadsPref, speedPref;
	private PreferenceScreen userAgentPref, algorithmPref;
	private TextPreference customPref;
	private NumberPreference minSizePref, errorsPref, timeoutPref;
	private PreferenceScreen downloadProfileScreen;
	private PreferenceScreen downloadScreen;
	PreferenceScreen mainScreen;

	public static boolean advancedMode;
	public static int downProfile;
	public static boolean interruptSize;

	private static int downLoads3g, downThreads3g, downSpeed3g, downMinSize3g, downErrors3g, downTimeout3g;
	private static int downLoadsWf, downThreadsWf, downSpeedWf, downMinSizeWf, downErrorsWf, downTimeoutWf;
	private static int downLoads3gWf, downThreads3gWf, downSpeed3gWf, downMinSize3gWf, downErrors3gWf, downTimeout3gWf;
	public static String customPath;

	private static int algorithm3g, algorithmWifi, algorithmMixed;

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		loadSettings(prefs);
		onSharedPreferenceChanged2(prefs, key);
	}

	private PreferenceScreen addScreen(PreferenceScreen screen, String name)
	{
		PreferenceScreen cat = this.getPreferenceManager().createPreferenceScreen(this);
		cat.setLayoutResource(R.layout.pref_item);
		cat.setTitle(name);
		screen.addPreference(cat);
		return cat;
	}

	private PreferenceScreen addCategory(PreferenceScreen screen, int stringID)
	{
		return addScreen(screen, AppUtils.getString(stringID));
	}

	// Builds the download settings for the 3G profile, the WiFi profile, or the shared 3G/WiFi profile
	private void initNetworkPrefs()
	{
		if (advancedMode)
		{
			if (downProfile == 0)
			{
				downloadsPref =
						new Seeks(this, 1, 3).configure(downloadScreen, R.string.set04, downLoads3g + " "
								+ getString(R.string.new24), "DOWN_LOADS_3G", downLoads3g);
				threadsPref =
						new Seeks(this, 1, 9).configure(downloadScreen, R.string.set69, downThreads3g + " "
								+ getString(R.string.new25), "DOWN_THREADS_3G", downThreads3g);
				speedPref =
						new Seeks(this, 16, 961).configure(downloadScreen, R.string.s3330, downSpeed3g == 961 ? "MAX"
								: AppUtils.formatSpeed(downSpeed3g), "_DOWN_SPEED_3G", downSpeed3g);
				minSizePref =
						new NumberPreference(this).init(downloadScreen, R.string.set72, downMinSize3g == 0 ? getString(R.string.new41)
								: downMinSize3g + " " + getString(R.string.seta2), "DOWN_MINSIZE_3G", downMinSize3g);
				errorsPref =
						new NumberPreference(this).init(downloadScreen, R.string.setb1, downErrors3g == 0 ? getString(R.string.new41)
								: downErrors3g + " " + getString(R.string.setb2), "DOWN_ERRORS_3G", downErrors3g);
				timeoutPref =
						new NumberPreference(this).init(downloadScreen, R.string.setb3, downTimeout3g == 0 ? getString(R.string.new41)
								: downTimeout3g + " " + getString(R.string.setb4), "DOWN_TIMEOUT_3G", downTimeout3g);

				algorithmPref = addChoicePreference(downloadScreen, 12, "DOWN_ALGORITM_3G");
				userAgentPref = addChoicePreference(downloadScreen, 13, "DOWN_USERAGENT_3G");
				customPref =
						new TextPreference(this).init(downloadScreen, getString(R.string.s3392) + " " + getString(R.string.s3100),
								"DOWN_CUSTOM", customPath);
				customPref.setEnabled(algorithm3g == 6 ? true : false);
			}
			else
			{
				downloadsPref =
						new Seeks(this, 1, 3).configure(downloadScreen, R.string.set04, downLoadsWf + " "
								+ getString(R.string.new24), "DOWN_LOADS_WF", downLoadsWf);
				threadsPref =
						new Seeks(this, 1, 9).configure(downloadScreen, R.string.set69, downThreadsWf + " "
								+ getString(R.string.new25), "DOWN_THREADS_WF", downThreadsWf);
				speedPref =
						new Seeks(this, 16, 961).configure(downloadScreen, R.string.s3330, downSpeedWf == 961 ? "MAX"
								: AppUtils.formatSpeed(downSpeedWf), "_DOWN_SPEED_WF", downSpeedWf);
				minSizePref =
						new NumberPreference(this).init(downloadScreen, R.string.set72, downMinSizeWf == 0 ? getString(R.string.new41)
								: downMinSizeWf + " " + getString(R.string.seta2), "DOWN_MINSIZE_WF", downMinSizeWf);
				errorsPref =
						new NumberPreference(this).init(downloadScreen, R.string.setb1, downErrorsWf == 0 ? getString(R.string.new41)
								: downErrorsWf + " " + getString(R.string.setb2), "DOWN_ERRORS_WF", downErrorsWf);
				timeoutPref =
						new NumberPreference(this).init(downloadScreen, R.string.setb3, downTimeoutWf == 0 ? getString(R.string.new41)
								: downTimeoutWf + " " + getString(R.string.setb4), "DOWN_TIMEOUT_WF", downTimeoutWf);

				algorithmPref = addChoicePreference(downloadScreen, 12, "DOWN_ALGORITM_WF");
				userAgentPref = addChoicePreference(downloadScreen, 13, "DOWN_USERAGENT_WF");
				customPref =
						new TextPreference(this).init(downloadScreen, getString(R.string.s3392) + " " + getString(R.string.s3100),
								"DOWN_CUSTOM", customPath);
				customPref.setEnabled(algorithmWifi == 6 ? true : false);
			}
		}
		else
		{
			downloadProfileScreen.setSummary(R.string.s2711);
			downloadsPref =
					new Seeks(this, 1, 3).configure(downloadScreen, R.string.set04, downLoads3gWf + " "
							+ getString(R.string.new24), "DOWN_LOADS_3GWF", downLoads3gWf);
			threadsPref =
					new Seeks(this, 1, 9).configure(downloadScreen, R.string.set69, downThreads3gWf + " "
							+ getString(R.string.new25), "DOWN_THREADS_3GWF", downThreads3gWf);
			speedPref =
					new Seeks(this, 16, 961).configure(downloadScreen, R.string.s3330, downSpeed3gWf == 961 ? "MAX"
							: AppUtils.formatSpeed(downSpeed3gWf), "_DOWN_SPEED_3GWF", downSpeed3gWf);
			minSizePref =
					new NumberPreference(this).init(downloadScreen, R.string.set72, downMinSize3gWf == 0 ? getString(R.string.new41)
							: downMinSize3gWf + " " + getString(R.string.seta2), "DOWN_MINSIZE_3GWF", downMinSize3gWf);
			errorsPref =
					new NumberPreference(this).init(downloadScreen, R.string.setb1, downErrors3gWf == 0 ? getString(R.string.new41)
							: downErrors3gWf + " " + getString(R.string.setb2), "DOWN_ERRORS_3GWF", downErrors3gWf);
			timeoutPref =
					new NumberPreference(this).init(downloadScreen, R.string.setb3, downTimeout3gWf == 0 ? getString(R.string.new41)
							: downTimeout3gWf + " " + getString(R.string.setb4), "DOWN_TIMEOUT_3GWF", downTimeout3gWf);

			algorithmPref = addChoicePreference(downloadScreen, 12, "DOWN_ALGORITM_3GWF");
			userAgentPref = addChoicePreference(downloadScreen, 13, "DOWN_USERAGENT_3GWF");
			customPref =
					new TextPreference(this).init(downloadScreen, getString(R.string.s3392) + " " + getString(R.string.s3100),
							"DOWN_CUSTOM", customPath);
			customPref.setEnabled(algorithmMixed == 6 ? true : false);
		}
	}
}

/*
 * Holds every application setting as static fields and shows the settings screen that edits them.
 * loadSettings copies each SharedPreferences key into its field with a default, rebuilds the
 * extension lists and the MIME map, and writes back a few repaired values; the rest of the app
 * reads these fields and the static getters. onCreate builds the whole preference tree in code
 * from custom item types bound to keys, then sets dependencies once the tree is attached. While
 * the screen is resumed, each stored change reloads all fields, and applySettingChange refreshes
 * the one affected summary and runs that key's side effects. Download limits exist in three sets,
 * chosen by advancedMode and the current connection.
 */
package com.elderex.melvavo;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.view.Display;
import android.util.TypedValue;
import android.view.View;
import com.elderex.melvavo.download.DataBackup;
import com.elderex.melvavo.download.DownloadQueue;
import com.elderex.melvavo.pref.CheckPreference;
import com.elderex.melvavo.pref.Paths;
import com.elderex.melvavo.pref.RingtonePreference;
import com.elderex.melvavo.pref.Seeks;
import com.elderex.melvavo.pref.TextPreference;
import com.elderex.melvavo.pref.Times;
import com.elderex.melvavo.pref.Tones;
import com.elderex.melvavo.pref.NumberPreference;
import com.elderex.melvavo.download.BookList;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v7.app.AppCompatDelegate;

/**
 * Application preferences
 */
@SuppressWarnings("deprecation")
public class Pref extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Mirrors EDIT_AUTO, default false; its checkbox is enabled only while EDIT_FLAG is on.
	 */
	public static boolean editAuto;
	
	/**
	 * Mirrors SERV_AUTO, default false.
	 */
	public static boolean servAuto;
	
	/**
	 * Mirrors the int SERV_STOP_2, default 0, limited to 0–90 by its seek bar. Zero picks the
	 * s3236 summary. When SERV_FLAG is toggled, applySettingChange moves this value between 0 and
	 * 11.
	 */
	public static int servStop;
	
	/**
	 * Mirrors SERV_FLAG, default true. NOTE_COMM depends on it, and the notification-fields screen
	 * stays enabled while this or noteFlag is true.
	 */
	public static boolean serviceEnabled;
	
	/**
	 * Mirrors the int POWR_STOP, 0 to 90 on its seek bar. Zero shows the s3232 summary; any other
	 * value is shown as s3233 plus the number and a percent sign, so 25 gives s3233 followed by
	 * "25%".
	 */
	public static int powerStopPercent;
	
	/**
	 * Mirrors POWR_AUTO, default false.
	 */
	public static boolean powerAuto;
	
	/**
	 * Mirrors NOTE_FLAG, default false; switching it off makes applySettingChange call
	 * DownloadQueue.cancelNotifications.
	 */
	public static boolean noteFlag;
	
	/**
	 * Mirrors NOTE_MESS, default true.
	 */
	public static boolean noteMess;
	
	/**
	 * Mirrors NOTE_COMM, default true. onCreate snapshots it, so only a change away from the value
	 * at screen open shows the set93 message.
	 */
	public static boolean noteComm;
	
	/**
	 * The six notify flags mirror NOTE_WINO_1 to NOTE_WINO_6 by field order: percent 1, speed 2,
	 * downloaded 3, total size 4, elapsed 5, remaining 6. Only elapsed defaults to false. They are
	 * edited in the type-2 check-box dialog.
	 */
	public static boolean notifyPercent;
	
	public static boolean notifySpeed;
	
	public static boolean notifyDownloaded;
	
	public static boolean notifyTotalSize;
	
	public static boolean notifyElapsed;
	
	public static boolean notifyRemaining;
	
	/**
	 * The three vibrate values mirror VIBR_ADD_2, VIBR_FUL_2 and VIBR_ERR_2, with defaults 50, 150
	 * and 300, each limited to 0–900 by its seek bar. Zero shows the new41 summary, and each
	 * change is passed to AppUtils.vibrate so the new value is felt at once.
	 */
	public static int vibrateAdd;
	
	public static int vibrateFull;
	
	public static int vibrateErr;
	
	/**
	 * Sound choices from SOND_ADD, SOND_FUL and SOND_ERR; their ringtone items are enabled only
	 * while SOND_FLAG is on.
	 */
	public static String sondAdd;
	
	public static String sondFul;
	
	public static String sondErr;
	
	/**
	 * Mirrors VIBR_FLAG, default true; the three vibrate seek bars depend on it.
	 */
	public static boolean vibrFlag;
	
	/**
	 * Mirrors SOND_FLAG, default false, so the sound items start disabled.
	 */
	public static boolean sondFlag;
	
	/**
	 * Mirrors CATS_FLAG, default false; all seven category screens under sorting depend on it.
	 */
	public static boolean categoriesEnabled;
	
	/**
	 * Category names come from the NAME_* keys. Each name titles its category screen and is passed
	 * to Paths.summaryFor, so a rename refreshes both the screen title and the path summary.
	 */
	public static String archiveName;
	
	/**
	 * Each *Exts field is a comma-separated extension list from an EXTS_*_7 key. A stored list
	 * replaces the whole default list, and loadSettings splits the six lists into extsLists.
	 */
	public static String archiveExts;
	
	/**
	 * Mirrors COLR_WINI1 and pairs with showAverageSpeed from COLR_WINI2; the type-5 dialog keeps
	 * the two opposite.
	 */
	public static boolean showCurrentSpeed;
	
	public static boolean showAverageSpeed;
	
	/**
	 * Mirrors COLR_WINI3 and pairs with speedInBits from COLR_WINI4, kept opposite the same way as
	 * the speed pair.
	 */
	public static boolean speedInBytes;
	
	public static boolean speedInBits;
	
	/**
	 * Mirrors LIST_FLAG, default false.
	 */
	public static boolean listFlag;
	
	/**
	 * Mirrors LIST_BUTT. When unset it defaults to true only under theme 0, and switching to theme
	 * 0 writes it true.
	 */
	public static boolean listButt;
	
	/**
	 * Mirrors LIST_LEFT. Its checkbox is added only when the edit_maxline integer resource is 4,
	 * and a change calls Main.closeActivity.
	 */
	public static boolean listLeft;
	
	/**
	 * Mirrors TOPW_FLAG, default false; every top-window item and the top-window fields screen
	 * depend on it.
	 */
	public static boolean topWindowEnabled;
	
	/**
	 * Top-window geometry from the _TOPW_* int keys. The seek bars bound size to 1–32, height to
	 * 1–128, width to 1 up to the longer display side, alpha to 10–100 percent, and X and Y to 0
	 * up to that side minus one.
	 */
	public static int topWindowSize;
	
	public static int topWindowHeight;
	
	public static int topWindowWidth;
	
	/**
	 * Stored as the string TOPW_HORI, 0 or 1, and used as an index into the two set61/set62
	 * labels; topWindowVert works the same with TOPW_VERT and set63/set64.
	 */
	public static int topWindowHori;
	
	public static int topWindowVert;
	
	public static int topWindowX;
	
	public static int topWindowY;
	
	/**
	 * Top-window colors are ints from TOPW_TCOLR, TOPW_BCOLR and TOPW_PCOLR, shown in summaries
	 * through colorToHexString.
	 */
	public static int topWindowTextColor;
	
	public static int topWindowBackColor;
	
	public static int topWindowProgColor;
	
	public static int topWindowAlpha;
	
	/**
	 * The six top-window field flags mirror TOPW_WINO1 to TOPW_WINO6 with the same numbering as
	 * the notify flags. Only the percent flag defaults to true.
	 */
	public static boolean topWindowPercent;
	
	public static boolean topWindowSpeed;
	
	public static boolean topWindowDownloaded;
	
	public static boolean topWindowTotalSize;
	
	public static boolean topWindowElapsed;
	
	public static boolean topWindowRemaining;
	
	/**
	 * Folder for the links text file, from DATA_IMP0. The import action appends a slash and the
	 * app_main string plus ".txt".
	 */
	public static String dataImp0;
	
	public static String nameProgram;
	
	public static String programExts;
	
	public static String nameVideo;
	
	public static String videoExts;
	
	public static String musicName;
	
	public static String musicExts;
	
	public static String imageName;
	
	public static String imageExts;
	
	public static String nameText;
	
	public static String textExts;
	
	public static String nameOthers;
	
	/**
	 * Per-category folders from the PATH_* keys, all empty by default.
	 */
	public static String archivePath;
	
	public static String pathProgram;
	
	public static String pathVideo;
	
	public static String musicPath;
	
	public static String imagePath;
	
	public static String pathText;
	
	public static String otherPath;
	
	/**
	 * Parsed from the string COLR_THEM_2, default 1. Value 0 selects ThemeLightPref and the *Light
	 * colors; any other value selects ThemeBlackPref and the black* colors.
	 */
	public static int themeColor;
	
	/**
	 * Download folder from DOWN_DIRS. loadSettings writes a default under external storage when
	 * the stored value is empty.
	 */
	public static String downloadDir;
	
	/**
	 * buttonSettings and buttonExit mirror COLR_BUTT5 and COLR_BUTT6. With buttonBrowser they are
	 * only shown, and only counted in the summary, when edit_maxline is 3 or 5.
	 */
	public static boolean buttonSettings;
	
	public static boolean buttonExit;
	
	/**
	 * The store read by loadSettings and by the choice dialogs. It is assigned on every
	 * loadSettings call, so loadSettings must have run once before any instance or dialog code
	 * uses it.
	 */
	private static SharedPreferences preferences;
	
	/**
	 * Shared editor used by the check-box and radio dialogs. loadSettings and applySettingChange
	 * each replace it with a fresh edit() of the store they were given.
	 */
	private static SharedPreferences.Editor prefEditor;
	
	/**
	 * Folder from DATA_IMP1, used by both the database export and the database import, so both
	 * work on the same .db path.
	 */
	public static String dataImp1;
	
	/**
	 * Folder from DATA_IMP2, used by both the settings save and the settings restore.
	 */
	public static String dataImp2;
	
	/**
	 * The ten note flags mirror NOTE_* keys, all true by default, and are written back together by
	 * saveNotePreferences. Prompt dialogs 1, 2, 3, 4 and 7 set noteNewFile, noteNotIcon,
	 * notePlaning, noteKitKat and noteSdCard false when confirmed, so each of those hints keeps
	 * showing until acknowledged.
	 */
	public static boolean noteBigSize;
	
	public static boolean noteBadLink;
	
	public static boolean noteSetBrow;
	
	public static boolean noteUrlBrow;
	
	public static boolean noteNotIcon;
	
	public static boolean notePlaning;
	
	public static boolean noteNewFile;
	
	public static boolean noteKitKat;
	
	public static boolean noteSmartDl;
	
	public static boolean noteSdCard;
	
	/**
	 * Mirrors REME_FLAG, default false; remePath mirrors REME_PATH, default empty.
	 */
	public static boolean remeFlag;
	
	public static String remePath;
	
	/**
	 * Text from DOWN_CUSTOM, defaulting to the app_main string. Its item is enabled only while the
	 * active user-agent choice is 6, the seventh entry of AppUtils.browserNames.
	 */
	public static String customAgent;
	
	/**
	 * Browser toggles from the BROW_* keys. browHist defaults to true, and switching it off
	 * removes BookList entries of type 1.
	 */
	public static boolean browFind;
	
	public static boolean browImag;
	
	public static boolean browJava;
	
	public static boolean browHist;
	
	public static boolean browDesk;
	
	public static boolean browTabs;
	
	/**
	 * Mirrors BROW_LEFT. Like LIST_LEFT, its checkbox appears only when edit_maxline is 4, and a
	 * change calls Web.finishWeb.
	 */
	public static boolean browLeft;
	
	/**
	 * buttonActions, buttonAdd, buttonStartStop and buttonBrowser mirror COLR_BUTT1 to COLR_BUTT4
	 * and are edited in the type-4 dialog. Switching to theme 0 writes COLR_BUTT1 true.
	 */
	public static boolean buttonActions;
	
	public static boolean buttonAdd;
	
	public static boolean buttonStartStop;
	
	public static boolean buttonBrowser;
	
	/**
	 * Mirrors DOWN_FILENEW, default true. Switching it off while noteNewFile is set shows prompt
	 * 1.
	 */
	public static boolean downFileNew;
	
	/**
	 * Download settings come in three sets, chosen by key suffix: _3G is used in advanced mode on
	 * mobile data, _WF in advanced mode otherwise, and _3GWF when advanced mode is off. The
	 * getters and setters near the end pick among them by that rule.
	 */
	private static int downLoads3g;
	
	private static int downThreads3g;
	
	private static int downSpeed3g;
	
	private static int downMinSize3g;
	
	/**
	 * Mirrors DOWN_RESTART, default false.
	 */
	public static boolean downRestart;
	
	/**
	 * List colors for any non-zero theme, from the COLR_*_BLACK keys. applyThemeColors copies them
	 * into mainColor and its siblings when themeColor is not 0.
	 */
	private static int blackMainColor;
	
	private static int blackNameColor;
	
	private static int blackInfoColor;
	
	private static int blackProgColor;
	
	private static int blackBackColor;
	
	private static int blackCretColor;
	
	/**
	 * Min size, errors and timeout are stored as strings and read through loadIntPref. A bad
	 * stored value is replaced by its default: 256, 1024 or 512 for min size in the 3G, WF and
	 * 3GWF sets, 8192 for errors and 16 for timeout in every set.
	 */
	private static int downErrors3g;
	
	private static int downTimeout3g;
	
	private static int downLoadsWf;
	
	private static int downThreadsWf;
	
	/**
	 * Speed slider positions from the _DOWN_SPEED_* keys, 16 to 961 on the seek bar. 961 is the
	 * default and is shown as "MAX"; lower values go through AppUtils.sliderToText.
	 */
	private static int downSpeedWf;
	
	private static int downMinSizeWf;
	
	private static int downErrorsWf;
	
	private static int downTimeoutWf;
	
	private static int downLoads3gWf;
	
	private static int downThreads3gWf;
	
	private static int downSpeed3gWf;
	
	private static int downMinSize3gWf;
	
	private static int downErrors3gWf;
	
	private static int downTimeout3gWf;
	
	/**
	 * User-agent and algorithm indexes are stored as strings by the choice dialogs and parsed in
	 * loadSettings. The user-agent index spans 0–6 and the algorithm index 0–1.
	 */
	private static int userAgent3g;
	
	private static int algorithm3g;
	
	private static int userAgentWf;
	
	private static int algorithmWf;
	
	private static int userAgent3gWf;
	
	private static int algorithm3gWf;
	
	/**
	 * List colors for theme 0, from the COLR_*_LIGHT keys, copied into the public color fields by
	 * applyThemeColors.
	 */
	private static int colorMainLight;
	
	private static int colorNameLight;
	
	private static int colorInfoLight;
	
	private static int colorProgLight;
	
	private static int colorBackLight;
	
	private static int colorCretLight;
	
	/**
	 * Index from the string DOWN_ADD, default 1, selecting one of the two setb8/setb9 labels.
	 */
	public static int downAdd;
	
	/**
	 * Done actions from DOWN_NEXT1 to DOWN_NEXT5, all false by default. The key numbers do not
	 * follow field order: doneExit is DOWN_NEXT3, doneWifiOff DOWN_NEXT4 and doneMobileDataOff
	 * DOWN_NEXT5.
	 */
	public static boolean doneOpenFile;
	
	public static boolean doneRemove;
	
	public static boolean doneExit;
	
	public static boolean doneWifiOff;
	
	public static boolean doneMobileDataOff;
	
	/**
	 * Mirrors DOWN_PROFLAG. When true, the download items and getters use the per-connection sets;
	 * otherwise they use the shared _3GWF set.
	 */
	public static boolean advancedMode;
	
	/**
	 * Parsed from DOWN_PROFILE, default 1. On screen, 0 shows the _3G set and any other value the
	 * _WF set, while the getters choose by the live connection instead.
	 */
	public static int downProfile;
	
	/**
	 * Mirrors SCHD_FLAG. Every applyThemeColors call starts or stops the schedule service to match
	 * it, and the other SCHD_* items depend on it.
	 */
	public static boolean scheduleEnabled;
	
	/**
	 * Start and stop times, read as the strings SCHD_START and SCHD_STOP with defaults 00:01 and
	 * 07:59.
	 */
	public static String scheduleStart;
	
	public static String scheduleStop;
	
	/**
	 * Mirrors SCHD_MOBI. Above API 19, loadSettings forces it false and onCreate leaves out its
	 * checkbox.
	 */
	public static boolean schdMobile;
	
	public static boolean schdWifi;
	
	public static boolean schdRepeat;
	
	public static boolean schdExit;
	
	public static boolean schdMode;
	
	/**
	 * interruptSize and interruptFlag mirror _INTR_SIZE and _INTR_FLAG, both true by default.
	 */
	public static boolean interruptSize;
	
	public static boolean interruptFlag;
	
	/**
	 * Mirrors WIFI_FLAG, default false; WIFI_AUTO depends on it.
	 */
	public static boolean wifiFlag;
	
	/**
	 * Mirrors WIFI_AUTO. A change away from the value at screen open shows the set93 message.
	 */
	public static boolean wifiAuto;
	
	public static boolean browserAuto;
	
	/**
	 * Mirrors EDIT_FLAG, which EDIT_AUTO depends on.
	 */
	public static boolean editFlag;
	
	/**
	 * Six arrays in the order of the *Exts lists. loadSettings clears and refills the list on
	 * every call.
	 */
	public static ArrayList<String[]> extsLists = new ArrayList<>();

	/**
	 * MIME type to extension table. The map is final, so loadSettings clears and refills the same
	 * map on every call.
	 */
	public static final Map<String, String> mimeExts = new HashMap<>();
	
	/**
	 * Top screen built in onCreate. After setPreferenceScreen it is used to find items by key for
	 * dependencies.
	 */
	PreferenceScreen rootScreen;

	/**
	 * Must run before any field is trusted. onCreate, applyThemeColors and
	 * onSharedPreferenceChanged all call it, so every stored change reloads all fields. It keeps
	 * the given store and a new editor, and writes back a default folder, repaired int strings and
	 * two forced-off flags. It also rebuilds extsLists and mimeExts.
	 */
	private static void loadSettings(SharedPreferences sharedPreferences) {
		preferences = sharedPreferences;
		prefEditor = sharedPreferences.edit();
		// An empty DOWN_DIRS becomes the external storage path, a slash and the app_main string.
		// It is saved at once, so later loads and the folder item see a real path.
		if ((downloadDir = preferences.getString("DOWN_DIRS", "")).length() == 0) {
			downloadDir = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))
					.append("/")
					.append(AppUtils.getStringRes(R.string.app_main))
					.toString();
			prefEditor.putString("DOWN_DIRS", downloadDir).commit();
		}
		downFileNew = preferences.getBoolean("DOWN_FILENEW", true);
		downRestart = preferences.getBoolean("DOWN_RESTART", false);
		advancedMode = preferences.getBoolean("DOWN_PROFLAG", false);
		// The choice dialogs write "0" or "1" as strings, so choice keys are parsed from getString
		// rather than read with getInt.
		downProfile = Integer.parseInt(preferences.getString("DOWN_PROFILE", "1"));
		customAgent = preferences.getString("DOWN_CUSTOM",
				AppUtils.getStringRes(R.string.app_main));
		// Counts and thread numbers come from seek bars and are stored as ints. The defaults are 1
		// load and 4 threads for _3G, 2 and 6 for _WF, and 1 and 5 for _3GWF.
		downLoads3g = preferences.getInt("DOWN_LOADS_3G", 1);
		downThreads3g = preferences.getInt("DOWN_THREADS_3G", 4);
		// loadIntPref also writes the default back, so a repaired value is already in the store by
		// the time the screen shows it.
		downMinSize3g = loadIntPref("DOWN_MINSIZE_3G", "256");
		downErrors3g = loadIntPref("DOWN_ERRORS_3G", "8192");
		downTimeout3g = loadIntPref("DOWN_TIMEOUT_3G", "16");
		downLoadsWf = preferences.getInt("DOWN_LOADS_WF", 2);
		downThreadsWf = preferences.getInt("DOWN_THREADS_WF", 6);
		downMinSizeWf = loadIntPref("DOWN_MINSIZE_WF", "1024");
		downErrorsWf = loadIntPref("DOWN_ERRORS_WF", "8192");
		downTimeoutWf = loadIntPref("DOWN_TIMEOUT_WF", "16");
		downLoads3gWf = preferences.getInt("DOWN_LOADS_3GWF", 1);
		downThreads3gWf = preferences.getInt("DOWN_THREADS_3GWF", 5);
		downMinSize3gWf = loadIntPref("DOWN_MINSIZE_3GWF", "512");
		downErrors3gWf = loadIntPref("DOWN_ERRORS_3GWF", "8192");
		downTimeout3gWf = loadIntPref("DOWN_TIMEOUT_3GWF", "16");
		downSpeedWf = preferences.getInt("_DOWN_SPEED_WF", 961);
		downSpeed3g = preferences.getInt("_DOWN_SPEED_3G", 961);
		downSpeed3gWf = preferences.getInt("_DOWN_SPEED_3GWF", 961);
		userAgent3g = Integer.parseInt(preferences.getString("DOWN_USERAGENT_3G", "0"));
		algorithm3g = Integer.parseInt(preferences.getString("DOWN_ALGORITM_3G", "0"));
		userAgentWf = Integer.parseInt(preferences.getString("DOWN_USERAGENT_WF", "0"));
		algorithmWf = Integer.parseInt(preferences.getString("DOWN_ALGORITM_WF", "0"));
		userAgent3gWf = Integer.parseInt(preferences.getString("DOWN_USERAGENT_3GWF", "0"));
		algorithm3gWf = Integer.parseInt(preferences.getString("DOWN_ALGORITM_3GWF", "0"));
		downAdd = Integer.parseInt(preferences.getString("DOWN_ADD", "1"));
		doneOpenFile = preferences.getBoolean("DOWN_NEXT1", false);
		doneRemove = preferences.getBoolean("DOWN_NEXT2", false);
		doneExit = preferences.getBoolean("DOWN_NEXT3", false);
		doneWifiOff = preferences.getBoolean("DOWN_NEXT4", false);
		doneMobileDataOff = preferences.getBoolean("DOWN_NEXT5", false);
		vibrateAdd = preferences.getInt("VIBR_ADD_2", 50);
		vibrateFull = preferences.getInt("VIBR_FUL_2", 150);
		vibrateErr = preferences.getInt("VIBR_ERR_2", 300);
		servStop = preferences.getInt("SERV_STOP_2", 0);
		sondAdd = preferences.getString("SOND_ADD", "com.elderex.melvavo.Add.mp3");
		sondFul = preferences.getString("SOND_FUL", "com.elderex.melvavo.Done.mp3");
		sondErr = preferences.getString("SOND_ERR", "com.elderex.melvavo.Error.mp3");
		vibrFlag = preferences.getBoolean("VIBR_FLAG", true);
		sondFlag = preferences.getBoolean("SOND_FLAG", false);
		interruptSize = preferences.getBoolean("_INTR_SIZE", true);
		interruptFlag = preferences.getBoolean("_INTR_FLAG", true);
		wifiFlag = preferences.getBoolean("WIFI_FLAG", false);
		wifiAuto = preferences.getBoolean("WIFI_AUTO", false);
		browserAuto = preferences.getBoolean("BRWR_AUTO", true);
		editFlag = preferences.getBoolean("EDIT_FLAG", false);
		editAuto = preferences.getBoolean("EDIT_AUTO", false);
		servAuto = preferences.getBoolean("SERV_AUTO", false);
		serviceEnabled = preferences.getBoolean("SERV_FLAG", true);
		powerAuto = preferences.getBoolean("POWR_AUTO", false);
		powerStopPercent = preferences.getInt("POWR_STOP", 0);
		noteFlag = preferences.getBoolean("NOTE_FLAG", false);
		noteMess = preferences.getBoolean("NOTE_MESS", true);
		noteComm = preferences.getBoolean("NOTE_COMM", true);
		notifyPercent = preferences.getBoolean("NOTE_WINO_1", true);
		notifySpeed = preferences.getBoolean("NOTE_WINO_2", true);
		notifyDownloaded = preferences.getBoolean("NOTE_WINO_3", true);
		notifyTotalSize = preferences.getBoolean("NOTE_WINO_4", true);
		notifyElapsed = preferences.getBoolean("NOTE_WINO_5", false);
		notifyRemaining = preferences.getBoolean("NOTE_WINO_6", true);
		scheduleEnabled = preferences.getBoolean("SCHD_FLAG", false);
		scheduleStart = preferences.getString("SCHD_START", "00:01");
		scheduleStop = preferences.getString("SCHD_STOP", "07:59");
		schdMobile = preferences.getBoolean("SCHD_MOBI", false);
		schdWifi = preferences.getBoolean("SCHD_WIFI", false);
		schdRepeat = preferences.getBoolean("SCHD_REPE", true);
		schdExit = preferences.getBoolean("SCHD_EXIT", false);
		schdMode = preferences.getBoolean("SCHD_MODE", false);
		categoriesEnabled = preferences.getBoolean("CATS_FLAG", false);
		archiveName = preferences.getString("NAME_ARCHIVE", "Archives");
		nameProgram = preferences.getString("NAME_PROGRAM", "Programs");
		nameVideo = preferences.getString("NAME_VIDEO", "Video");
		musicName = preferences.getString("NAME_MUSIC", "Music");
		imageName = preferences.getString("NAME_IMAGE", "Images");
		nameText = preferences.getString("NAME_TEXT", "Documents");
		nameOthers = preferences.getString("NAME_OTH", "Others");
		// A user-edited list is used whole, so adding one extension means the stored text holds
		// the full list.
		archiveExts = preferences.getString("EXTS_ARCHIVE_7",
				"zip,rar,cab,tar,7z,gz,xz,zz,bz,b1,db,mdf,iso,nrg,ccd,gcd,dmg,img,mds,mdx,wim,win,bwi,bin,bkp,bpp,pbp,gho,uzip,shar,nm3,nm7,map,ozf2,cgmap,dgdat,mdb,vdb,pdb,sql,abs,dat,duc,pak,cav,sav,sqlite,aar,alz,ipk,pit,kgb,gpg,cbr,cbz,fwz,zim,arc,arj,bz2,taz,tgz,txz,tbz,tlz,lzh,lzo,tbz2,lzma,zipx,raes,file,part,jigdo,torrent,tor,md5,001,002,003,004,005,z01,z02,z03,r01,r02,r03,dd,dz,cdb,dbs,adf,bak,bup,dta,flp,hpk,jdb,kdb,lha,obf,pbf,rem,sit,sna,vhd,wna,xva,xsql,zpak,ask,dbc,dsn,esp,gpc,isz,mbd,msa,ov2,rte");
		programExts = preferences.getString("EXTS_PROGRAM_7",
				"apk,exe,sis,ipa,xap,jar,sisx,jd,cs,ko,so,sh,py,adb,bat,lnk,pif,inf,reg,deb,run,box,cap,dlc,dpk,mq5,war,jad,jnlp,dll,msi,msu,msp,air,pbi,rpm,dev,pkg,hta,asi,pyc,lua,pwn,cls,ops,dcp,ova,obb,odex,mcusw,ioioapp,ips,fir,elf,bar,w3g,w3x,cso,swc,chd,rom,mpk,nds,nes,gba,gbc,gci,a26,z64,z8,z80,pup,gme,dsv,aos,cbs,osz,pck,ps2,cdp,mbn,omod,p3t,ftf,hwt,nth,utz,lwt,tsk,wgz,kdz,smt,wmz,xpi,crx,oex,ipsw,upkg,theme,rmskin,gadget,themepack,safariextz,vbox-extpack,sbin,diff,gambas,myapp,unity3d,ws,awk,azl,bas,bif,bio,bs7,bsi,cod,csh,ctf,cvd,dsk,efi,ex4,gem,hex,hqx,inc,lsp,mlc,nbm,paf,pet,qmg,scr,sfs,sim,vdf,vlt,vpx,ymp,zxp,fpsx,fzip,gb,st,gct,gsv,ird,nfi,pk3,ppf,prx,ptf,sgf,smc,szb,wad,wbfs,cmd,cpp,fla,gcs,isu,mpq,nb0,nbh,npk,ocx,pde,pdl,qcn,rdp,smd,suo,tap,vmi,phar");
		videoExts = preferences.getString("EXTS_VIDEO_7",
				"avi,mp4,mkv,3gp,wmv,flv,swf,dv,ts,rv,qt,3g2,3gp2,3gpx,3gpp,3gpp2,3p2,a2e,amc,are,asf,asx,axv,f4v,fid,flc,fli,gvp,iva,m15,m2t,m2ts,m4u,m4v,mod,mov,mp2,mpe,mpg,mpl,mts,nsv,ogm,ogv,qtl,rms,rvx,sdp,smi,viv,vob,wmx,wvp,vivo,qtrv,webm,rmvb,divx,mpeg,vdat,moov,mp4v,mpls,bdmv,anim,movie,fmpeg,mpeg4,otrkey,gvi,ifo,kmv,qtz,tvs,wtv,arf,fbz,r3d,vep");
		musicExts = preferences.getString("EXTS_MUSIC_7",
				"mp3,aac,ac3,wma,ogg,flac,au,it,ra,rm,sw,wv,xi,xm,3ga,669,aif,aifc,aiff,alp,amr,amz,ape,awb,axa,caf,cda,cue,dts,f4a,f4b,gp2,gp3,gp4,gp5,gpk,gsm,gtp,kar,m3u,m4a,m4b,m4r,med,mid,mka,mmf,mo3,mpc,mtm,nwc,oga,pls,ram,rax,rbs,s3m,sf2,sid,snd,sns,spx,stm,syx,tta,ult,uni,vdj,vlc,voc,wav,wave,wax,wvc,wvx,xmf,mpga,m3u8,midi,xspf,psflib,minipsf,kfn,ksf,mus,ptb,rfl,sib,vpl,opus,mpcpl,sb,aax,adg,df2,dss,sap,sdx,svx");
		imageExts = preferences.getString("EXTS_IMAGE_7",
				"jpg,gif,png,jpeg,ai,mp,pd,ps,3dm,3ds,abr,bmp,cdr,cfm,cmp,dcr,dzp,emf,eps,ico,irs,kom,mng,mtx,mtz,ncd,nef,odg,pbw,psd,psf,raw,rd5,skp,svf,svg,szn,tga,thm,tif,wdp,wmf,wrl,xcf,webp,svgz,sh3d,jpgh,ma,ani,apm,ase,c4d,cdg,cr2,ddd,dgn,dwf,dxf,fig,fpx,i3d,ica,jps,m3d,max,pat,pcs,pgm,ras,rle,rpf,sai,vsd,xsf,jpgx,hip,pxs,rw2,sto,sva,tiff");
		textExts = preferences.getString("EXTS_TEXT_7",
				"doc,xls,pdf,txt,djvu,md,rb,vs,zw,acb,akn,anb,atc,axd,azw,bgl,bpm,ccf,cer,crt,clf,clu,cpi,csa,der,dic,dpt,dsc,dtd,dvi,dwg,enw,exp,f4m,fbl,fln,hmt,hsc,hwp,ics,inb,inp,ivs,jam,key,lit,lrc,lst,mcc,mdl,mft,mol,mrc,ns2,nzb,p12,p7b,p7m,p7s,pbk,pbz,pez,pgn,plf,prc,rbz,rdf,ris,rsa,sdt,sig,sks,spc,sps,spr,srf,ssu,tnf,wct,wif,wps,xdf,acsm,anki,binx,prop,ovpn,sign,sha1,sha256,md5sum,crypt5,checksum,btsearch,changelog,kmz,gpx,cup,kml,mps,ssf,avs,asc,apt,chr,ttf,phf,woff,rsdf,urls,json,tex,log,vcf,srt,ass,sub,nfo,csv,rss,css,xul,xml,ini,cfg,sdc,odm,odp,ods,odt,otf,ots,ott,sds,rtf,fb2,chm,xps,oxps,mobi,epub,plist,bibtex,docbook,contents,shs,wks,wdb,adp,asd,mat,mpp,pub,wcm,trx,wri,wiz,pps,ppt,dot,pot,xla,xlc,xld,xll,xlm,xlt,xlw,docm,dotm,docx,dotx,ppam,potm,pptm,pptx,ppsm,ppsx,xltm,xlsb,xlam,xlsx,xlsm,xltx,sldm,mw,nb,afs,aia,asl,atn,ava,biz,cal,cat,cdf,cfc,clt,crl,ddg,diz,dnl,dof,dvs,dwt,ef2,eot,etd,ett,ewb,ext,fdf,fed,flo,gdg,gsb,gtx,icf,ide,ixl,lay,lng,lok,mar,mbp,mcr,mdd,mdt,mfw,mpx,mrp,mso,nas,oms,opd,oxt,pac,pcf,pdc,pes,pka,pnd,prd,ptp,puz,qsc,rcf,rfa,sfv,smx,spk,stb,stk,stl,sty,svl,top,tpf,tpl,trc,tsv,ttp,upd,vce,vcs,vpp,vtt,wld,wmc,wsc,wzs,xab,xbk,xsd,xsn,xwp,xyz,azw3,potx,spl7,accdb,pkpass,awp,ens,fth,ftl,ggb,gmk,gpp,grx,gxs,itz,lay,mwf,nti,opf,pdo,pfx,pkt,prt,rrf,sch,sef,sfp,skc,slf,sss,sxc,tac,trk,vbk,vxp,wba,wbk,wpt,wss,xcm,xwp,zlp,dwfx,indd,wlmp");
		// Extension lists in category order: archive, program, video, music, image, text
		extsLists.clear();
		// Clearing first matters because this runs on every change; without it the list would grow
		// each time. String.split drops trailing empty items, so a list ending in a comma adds no
		// blank entry, but two commas in a row do add one.
		extsLists.add(archiveExts.split(","));
		extsLists.add(programExts.split(","));
		extsLists.add(videoExts.split(","));
		extsLists.add(musicExts.split(","));
		extsLists.add(imageExts.split(","));
		extsLists.add(textExts.split(","));
		// Empty paths are allowed. Paths.summaryFor receives the category name along with the path
		// to build the shown summary.
		archivePath = preferences.getString("PATH_ARCHIVE", "");
		pathProgram = preferences.getString("PATH_PROGRAM", "");
		pathVideo = preferences.getString("PATH_VIDEO", "");
		musicPath = preferences.getString("PATH_MUSIC", "");
		imagePath = preferences.getString("PATH_IMAGE", "");
		pathText = preferences.getString("PATH_TEXT", "");
		otherPath = preferences.getString("PATH_OTH", "");
		// The theme must be read before listButt below, whose default depends on it.
		themeColor = Integer.parseInt(preferences.getString("COLR_THEM_2", "1"));
		// Colors are read as ints and shown through colorToHexString. Only the set matching
		// themeColor appears on screen.
		colorMainLight = preferences.getInt("COLR_MAIN_LIGHT_2", -1118482);
		colorNameLight = preferences.getInt("COLR_NAME_LIGHT", -16777216);
		colorInfoLight = preferences.getInt("COLR_INFO_LIGHT", -16777216);
		colorProgLight = preferences.getInt("COLR_PROG_LIGHT", -10049007);
		colorBackLight = preferences.getInt("COLR_BACK_LIGHT", -2039584);
		colorCretLight = preferences.getInt("COLR_CRET_LIGHT", -13395474);
		blackMainColor = preferences.getInt("COLR_MAIN_BLACK_2", -14606047);
		blackNameColor = preferences.getInt("COLR_NAME_BLACK", -1);
		blackInfoColor = preferences.getInt("COLR_INFO_BLACK", -16777216);
		blackProgColor = preferences.getInt("COLR_PROG_BLACK", -10049007);
		blackBackColor = preferences.getInt("COLR_BACK_BLACK", -3355444);
		blackCretColor = preferences.getInt("COLR_CRET_BLACK", -13395474);
		showCurrentSpeed = preferences.getBoolean("COLR_WINI1", true);
		showAverageSpeed = preferences.getBoolean("COLR_WINI2", false);
		speedInBytes = preferences.getBoolean("COLR_WINI3", true);
		speedInBits = preferences.getBoolean("COLR_WINI4", false);
		listFlag = preferences.getBoolean("LIST_FLAG", false);
		// With nothing stored, theme 0 gives true and any other theme false.
		listButt = preferences.getBoolean("LIST_BUTT", themeColor == 0);
		listLeft = preferences.getBoolean("LIST_LEFT", false);
		topWindowEnabled = preferences.getBoolean("TOPW_FLAG", false);
		topWindowSize = preferences.getInt("_TOPW_SIZE", 9);
		topWindowHeight = preferences.getInt("_TOPW_HEIGHT", 33);
		topWindowWidth = preferences.getInt("_TOPW_WIDTH", 280);
		topWindowX = preferences.getInt("_TOPW_XCOORD", 0);
		topWindowY = preferences.getInt("_TOPW_YCOORD", 0);
		topWindowAlpha = preferences.getInt("_TOPW_ALPHA", 70);
		topWindowHori = Integer.parseInt(preferences.getString("TOPW_HORI", "0"));
		topWindowVert = Integer.parseInt(preferences.getString("TOPW_VERT", "0"));
		topWindowTextColor = preferences.getInt("TOPW_TCOLR", -16777216);
		topWindowBackColor = preferences.getInt("TOPW_BCOLR", -1179648);
		topWindowProgColor = preferences.getInt("TOPW_PCOLR", -8925184);
		topWindowPercent = preferences.getBoolean("TOPW_WINO1", true);
		topWindowSpeed = preferences.getBoolean("TOPW_WINO2", false);
		topWindowDownloaded = preferences.getBoolean("TOPW_WINO3", false);
		topWindowTotalSize = preferences.getBoolean("TOPW_WINO4", false);
		topWindowElapsed = preferences.getBoolean("TOPW_WINO5", false);
		topWindowRemaining = preferences.getBoolean("TOPW_WINO6", false);
		dataImp0 = preferences.getString("DATA_IMP0", "");
		dataImp1 = preferences.getString("DATA_IMP1", "");
		dataImp2 = preferences.getString("DATA_IMP2", "");
		noteBigSize = preferences.getBoolean("NOTE_BIGSIZE", true);
		noteBadLink = preferences.getBoolean("NOTE_BADLINK", true);
		noteSetBrow = preferences.getBoolean("NOTE_SETBROW", true);
		noteUrlBrow = preferences.getBoolean("NOTE_URLBROW", true);
		noteNotIcon = preferences.getBoolean("NOTE_NOTICON", true);
		notePlaning = preferences.getBoolean("NOTE_PLANING", true);
		noteNewFile = preferences.getBoolean("NOTE_NEWFILE", true);
		noteKitKat = preferences.getBoolean("NOTE_KITKATE", true);
		noteSmartDl = preferences.getBoolean("NOTE_SMARTDL", true);
		noteSdCard = preferences.getBoolean("NOTE_SDDCARD", true);
		remeFlag = preferences.getBoolean("REME_FLAG", false);
		remePath = preferences.getString("REME_PATH", "");
		browFind = preferences.getBoolean("BROW_FIND", false);
		browImag = preferences.getBoolean("BROW_IMAG", true);
		browJava = preferences.getBoolean("BROW_JAVA", true);
		browHist = preferences.getBoolean("BROW_HIST", true);
		browDesk = preferences.getBoolean("BROW_DESK", false);
		browTabs = preferences.getBoolean("BROW_TABS", true);
		browLeft = preferences.getBoolean("BROW_LEFT", false);
		buttonActions = preferences.getBoolean("COLR_BUTT1", false);
		buttonAdd = preferences.getBoolean("COLR_BUTT2", true);
		buttonStartStop = preferences.getBoolean("COLR_BUTT3", true);
		buttonBrowser = preferences.getBoolean("COLR_BUTT4", false);
		buttonSettings = preferences.getBoolean("COLR_BUTT5", false);
		buttonExit = preferences.getBoolean("COLR_BUTT6", false);
		// Above API 19 these two options are forced off and the stored values reset
		if (Build.VERSION.SDK_INT > 19) {
			// onCreate also adds the SCHD_MOBI box and its dependency only at API 19 or below, and
			// the type-1 dialog hides the DOWN_NEXT4 box above KitKat (API 19), so these values
			// cannot be switched back on from this screen.
			if (schdMobile) {
				schdMobile = false;
				prefEditor.putBoolean("SCHD_MOBI", false).commit();
			}
			if (doneWifiOff) {
				doneWifiOff = false;
				prefEditor.putBoolean("DOWN_NEXT4", false).commit();
			}
		}
		// MIME type to file extension
		mimeExts.clear();
		// Lookups go one way only, so several MIME types may share an extension: audio/ogg,
		// audio/vorbis and video/ogg all give ogg, and audio/x-wav and audio/vnd.wave both give
		// wav.
		mimeExts.put("application/zip", "zip");
		mimeExts.put("application/pdf", "pdf");
		mimeExts.put("application/msword", "doc");
		mimeExts.put("application/epub+zip", "epub");
		mimeExts.put("application/java-archive", "jar");
		mimeExts.put("application/vnd.ms-excel", "xls");
		mimeExts.put("application/vnd.ms-powerpoint", "ppt");
		mimeExts.put("application/vnd.ms-cab-compressed", "cab");
		mimeExts.put("application/vnd.android.package-archive", "apk");
		mimeExts.put("application/vnd.symbian.install", "sisx");
		mimeExts.put("application/x-msdownload", "exe");
		mimeExts.put("application/x-7z-compressed", "7z");
		mimeExts.put("application/x-rar-compressed", "rar");
		mimeExts.put("application/x-silverlight-app", "xap");
		mimeExts.put("application/x-shockwave-flash", "swf");
		mimeExts.put("audio/ac3", "ac3");
		mimeExts.put("audio/ogg", "ogg");
		mimeExts.put("audio/mpeg", "mp3");
		mimeExts.put("audio/flac", "flac");
		mimeExts.put("audio/webm", "webm");
		mimeExts.put("audio/vorbis", "ogg");
		mimeExts.put("audio/x-aac", "aac");
		mimeExts.put("audio/x-wav", "wav");
		mimeExts.put("audio/x-aiff", "aiff");
		mimeExts.put("audio/x-ms-wma", "wma");
		mimeExts.put("audio/vnd.wave", "wav");
		mimeExts.put("image/gif", "gif");
		mimeExts.put("image/png", "png");
		mimeExts.put("image/bmp", "bmp");
		mimeExts.put("image/jpeg", "jpeg");
		mimeExts.put("image/tiff", "tiff");
		mimeExts.put("image/svg+xml", "svg");
		mimeExts.put("image/vnd.djvu", "djvu");
		mimeExts.put("image/vnd.adobe.photoshop", "psd");
		mimeExts.put("text/rtf", "rtf");
		mimeExts.put("text/csv", "csv");
		mimeExts.put("text/plain", "txt");
		mimeExts.put("video/avi", "avi");
		mimeExts.put("video/mp4", "mp4");
		mimeExts.put("video/ogg", "ogg");
		mimeExts.put("video/3gpp", "3gp");
		mimeExts.put("video/mpeg", "mpg");
		mimeExts.put("video/webm", "webm");
		mimeExts.put("video/quicktime", "qt");
		mimeExts.put("video/x-flv", "flv");
		mimeExts.put("video/x-ms-wmv", "wmv");
		mimeExts.put("video/x-msvideo", "avi");
		mimeExts.put("video/x-matroska", "mkv");
	}
    /**
     * Colors for the current theme, filled by applyThemeColors from either the *Light or the
     * black* set.
     */
    public static int mainColor;
    public static int nameColor;
    public static int infoColor;
    public static int progColor;
    public static int backColor;
    public static int cretColor;
    /**
     * Set in onCreate and used by DialogHelper as the dialog owner. Dialogs are skipped while it
     * is null or finishing.
     */
    private static Activity activity;
    public static boolean downNextExit;
    /**
     * The download folder item; a DOWN_DIRS change rewrites its summary.
     */
    private Paths dirPref;
    /**
     * The profile choice item. It depends on DOWN_PROFLAG, and initNetworkPrefs sets its summary
     * to s2711 when advanced mode is off.
     */
    private PreferenceScreen downloadProfileScreen;
    private Seeks vibrateAddPref;
    private Seeks vibrateFullPref;
    private Seeks vibrateErrorPref;
    private Times schedStartPref;
    private Times schedStopPref;
    private Seeks servStopPref;
    private Seeks powerStopPref;
    private PreferenceScreen addPref;
    private PreferenceScreen imageCategory;
    private PreferenceScreen textCategory;
    private PreferenceScreen otherCategory;
    private Paths archivePathPref;
    private Paths programPathPref;
    private Paths videoPathPref;
    private Paths musicPathPref;
    private Paths imagePathPref;
    private Paths textPathPref;
    private Paths otherPathPref;
    private Tones topTextColorPref;
    private Tones topBackColorPref;
    private Tones topProgColorPref;
    private Tones mainColorPref;
    private Tones nameColorPref;
    private Tones infoColorPref;
    private Tones backColorPref;
    private Tones progColorPref;
    private Tones cretColorPref;
    private PreferenceScreen notePref;
    private PreferenceScreen topWindowScreen;
    private PreferenceScreen colorScreen;
    private TextPreference archiveExtsPref;
    private TextPreference programExtsPref;
    private TextPreference videoExtsPref;
    private TextPreference musicExtsPref;
    private TextPreference imageExtsPref;
    private TextPreference textExtsPref;
    private TextPreference archiveNamePref;
    private TextPreference programNamePref;
    private TextPreference videoNamePref;
    private TextPreference musicNamePref;
    private TextPreference imageNamePref;
    private TextPreference textNamePref;
    private TextPreference otherNamePref;
    private Seeks topSizePref;
    private Seeks topHeightPref;
    private Seeks topWidthPref;
    private Seeks topAlphaPref;
    private Seeks topWindowXSeek;
    private Seeks topWindowYSeek;
    private PreferenceScreen topHoriPref;
    private PreferenceScreen topVertPref;
    private PreferenceScreen downloadScreen;
    private PreferenceScreen archiveCategory;
    private PreferenceScreen programCategory;
    private PreferenceScreen videoCategory;
    private PreferenceScreen musicCategory;
    /**
     * Values captured in onCreate before any change. applySettingChange compares against them to
     * decide whether to show set93 and whether a theme change restarts the screen.
     */
    private boolean savedServiceFlag;
    private boolean savedWifiAuto;
    private boolean noteCommSaved;
    private int savedThemeMode;

    /** Reloads the settings and picks the list colors of the current theme. */
    public static void applyThemeColors() {
        SharedPreferences pref = AppUtils.getPreferences();
        loadSettings(pref);
        // Theme 0 takes the *Light colors; any other value takes the black* ones. For example,
        // themeColor 1 sets mainColor from COLR_MAIN_BLACK_2.
        mainColor = (themeColor == 0) ? colorMainLight : blackMainColor;
        nameColor = (themeColor == 0) ? colorNameLight : blackNameColor;
        infoColor = (themeColor == 0) ? colorInfoLight : blackInfoColor;
        progColor = (themeColor == 0) ? colorProgLight : blackProgColor;
        backColor = (themeColor == 0) ? colorBackLight : blackBackColor;
        cretColor = (themeColor == 0) ? colorCretLight : blackCretColor;
        // This runs on each call, so opening the screen also starts or stops the schedule service
        // to match SCHD_FLAG, and DownloadQueue.uncheckAll runs every time.
        if (scheduleEnabled) AppUtils.startServiceSchedule(); else AppUtils.stopServiceSchedule();
        DownloadQueue.uncheckAll();
    }

    /** Reads an int stored as a string; a missing or invalid value is replaced by the default and saved. */
    private static int loadIntPref(String key, String defValue) {
        String value = preferences.getString(key, defValue);
        // -1 marks "no value": "12" yields 12, while "" stays -1. Catching Throwable covers
        // NumberFormatException for text such as "1e3" or "3000000000", which is past the int
        // range; in every such case the default is used.
        int i = -1;
        if (value.length() != 0) {
            try { i = Integer.parseInt(value); } catch (Throwable e) {}
        }
        // Zero passes this test, so 0 is a valid stored value, and summaries show it as new41.
        if (i < 0) {
            i = Integer.parseInt(defValue);
            prefEditor.putString(key, defValue).commit();
        }
        return i;
    }

    /**
     * Builds the whole settings tree in code. Order matters: settings load and snapshots come
     * first, the theme is set before the AppCompat delegate and super.onCreate, items are added to
     * sub-screens, and dependencies are set only after setPreferenceScreen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resets Back.idleSeconds and fills AppUtils.context from the application context when it
        // is still null, before any AppUtils call below.
        Back.idleSeconds = 0;
        if (AppUtils.context == null) AppUtils.context = getApplicationContext();
        SharedPreferences pref = AppUtils.getPreferences();
        loadSettings(pref);
        // The snapshots are taken before anything can change, so later comparisons in
        // applySettingChange are against the values at screen open.
        savedThemeMode = themeColor;
        savedServiceFlag = serviceEnabled;
        savedWifiAuto = wifiAuto;
        noteCommSaved = noteComm;
        applyThemeColors();
        // The theme must be set before any view is created. installViewFactory is called before
        // super.onCreate, as AppCompatDelegate requires.
        setTheme((themeColor == 0) ? R.style.ThemeLightPref : R.style.ThemeBlackPref);
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Stored for DialogHelper, which builds its dialogs on this activity.
        activity = this;
        // maxDim is the longer display side and bounds the top-window width and X/Y seek bars. On
        // a 1080×1920 display, width runs 1–1920 and X/Y 0–1919.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int maxDim = Math.max(point.x, point.y);
        rootScreen = getPreferenceManager().createPreferenceScreen(this);

        // Each "category" is a nested PreferenceScreen created by addCategory, and its child items
        // are added directly to it.
        downloadScreen = addCategory(rootScreen, R.string.set01);
        dirPref = new Paths(this).setup(downloadScreen, "DOWN_DIRS", downloadDir);
        new CheckPreference(this).init(downloadScreen, R.string.setb5, R.string.setb6, "DOWN_FILENEW", downFileNew);
        new CheckPreference(this).init(downloadScreen, R.string.s3435, R.string.s3436, "DOWN_RESTART", downRestart);
        new CheckPreference(this).init(downloadScreen, R.string.s2761, R.string.s2762, "DOWN_PROFLAG", advancedMode);
        // addChoicePreference type codes: 11 profile, 12 algorithm, 13 user agent, 14 DOWN_ADD, 15
        // horizontal, 16 vertical, 17 theme.
        downloadProfileScreen = addChoicePreference(downloadScreen, 11, "DOWN_PROFILE");
        // This must follow the creation of downloadProfileScreen, because in simple mode it sets
        // that item's summary. The network items are appended after the profile item.
        initNetworkPrefs();
        PreferenceScreen serviceScreen = addCategory(rootScreen, R.string.set78);
        new CheckPreference(this).init(serviceScreen, R.string.s3540, R.string.s4001, "NOTE_MESS", noteMess);
        new CheckPreference(this).init(serviceScreen, R.string.set65, R.string.set92, "SERV_FLAG", serviceEnabled);
        new CheckPreference(this).init(serviceScreen, R.string.s5100, R.string.set92, "NOTE_COMM", noteComm);
        new CheckPreference(this).init(serviceScreen, R.string.set66, R.string.set92, "NOTE_FLAG", noteFlag);
        // The notification-fields screen (type 2) starts enabled only while the service or
        // notifications are on.
        notePref = createSettingScreen(serviceScreen, 2);
        notePref.setEnabled(serviceEnabled || noteFlag);
        new CheckPreference(this).init(serviceScreen, R.string.s4111, 0, "VIBR_FLAG", vibrFlag);
        // Summaries built here must match the text applySettingChange builds later for the same
        // key. For example, vibrateAdd 50 shows "50" plus seta8, and 0 shows new41.
        vibrateAddPref = new Seeks(this, 0, 900).configure(serviceScreen, R.string.new50, (vibrateAdd == 0) ? getString(R.string.new41) : vibrateAdd + " " + getString(R.string.seta8), "VIBR_ADD_2", vibrateAdd);
        vibrateFullPref = new Seeks(this, 0, 900).configure(serviceScreen, R.string.new51, (vibrateFull == 0) ? getString(R.string.new41) : vibrateFull + " " + getString(R.string.seta8), "VIBR_FUL_2", vibrateFull);
        vibrateErrorPref = new Seeks(this, 0, 900).configure(serviceScreen, R.string.new52, (vibrateErr == 0) ? getString(R.string.new41) : vibrateErr + " " + getString(R.string.seta8), "VIBR_ERR_2", vibrateErr);
        new CheckPreference(this).init(serviceScreen, R.string.s4112, 0, "SOND_FLAG", sondFlag);
        new RingtonePreference(this).init(serviceScreen, R.string.set24, "SOND_ADD", sondAdd);
        new RingtonePreference(this).init(serviceScreen, R.string.set29, "SOND_FUL", sondFul);
        new RingtonePreference(this).init(serviceScreen, R.string.set30, "SOND_ERR", sondErr);
        PreferenceScreen autoScreen = addCategory(rootScreen, R.string.set86);
        new CheckPreference(this).init(autoScreen, R.string.s2571, R.string.s2572, "SCHD_FLAG", scheduleEnabled);
        schedStartPref = new Times(this).configure(autoScreen, R.string.set13, "SCHD_START", scheduleStart);
        schedStopPref = new Times(this).configure(autoScreen, R.string.set14, "SCHD_STOP", scheduleStop);
        // The box exists only at API 19 or below, which is why the later dependency call for
        // SCHD_MOBI has the same guard; findPreference would otherwise return null.
        if (Build.VERSION.SDK_INT <= 19) {
            new CheckPreference(this).init(autoScreen, R.string.s2573, R.string.s4002, "SCHD_MOBI", schdMobile);
        }
        new CheckPreference(this).init(autoScreen, R.string.s2574, R.string.s4002, "SCHD_WIFI", schdWifi);
        new CheckPreference(this).init(autoScreen, R.string.s3671, R.string.s3672, "SCHD_MODE", schdMode);
        new CheckPreference(this).init(autoScreen, R.string.s2575, R.string.s2577, "SCHD_REPE", schdRepeat);
        new CheckPreference(this).init(autoScreen, R.string.s2576, R.string.s2577, "SCHD_EXIT", schdExit);
        PreferenceScreen browserScreen = addCategory(rootScreen, R.string.set73);
        new CheckPreference(this).init(browserScreen, R.string.set84, R.string.new35, "SERV_AUTO", servAuto);
        // For example, servStop 11 shows new42, "11" and new43, while 0 shows s3236.
        servStopPref = new Seeks(this, 0, 90).configure(browserScreen, R.string.new40, (servStop == 0) ? getString(R.string.s3236) : getString(R.string.new42) + " " + servStop + " " + getString(R.string.new43), "SERV_STOP_2", servStop);
        // The done-actions screen (type 1). Its reference is not kept, because its check-box
        // dialog refreshes its own summary.
        createSettingScreen(browserScreen, 1);
        // Kept so DOWN_ADD changes can update its summary.
        addPref = addChoicePreference(browserScreen, 14, "DOWN_ADD");
        new CheckPreference(this).init(browserScreen, R.string.s2491, R.string.s2492, "_INTR_FLAG", interruptFlag);
        new CheckPreference(this).init(browserScreen, R.string.s2493, R.string.s2494, "_INTR_SIZE", interruptSize);
        new CheckPreference(this).init(browserScreen, R.string.s2431, R.string.s2432, "BRWR_AUTO", browserAuto);
        new CheckPreference(this).init(browserScreen, R.string.s2241, R.string.s2242, "EDIT_FLAG", editFlag);
        new CheckPreference(this).init(browserScreen, R.string.s2243, R.string.s2244, "EDIT_AUTO", editAuto);
        new CheckPreference(this).init(browserScreen, R.string.set81, R.string.s4003, "WIFI_FLAG", wifiFlag);
        new CheckPreference(this).init(browserScreen, R.string.set82, R.string.new36, "WIFI_AUTO", wifiAuto);
        // This uses the same summary format that applySettingChange uses for POWR_STOP.
        powerStopPref = new Seeks(this, 0, 90).configure(browserScreen, R.string.s3231, (powerStopPercent == 0) ? getString(R.string.s3232) : getString(R.string.s3233) + " " + powerStopPercent + "%", "POWR_STOP", powerStopPercent);
        new CheckPreference(this).init(browserScreen, R.string.set82, R.string.s3235, "POWR_AUTO", powerAuto);
        PreferenceScreen sortingScreen = addCategory(rootScreen, R.string.set15);
        new CheckPreference(this).init(sortingScreen, R.string.set16, 0, "CATS_FLAG", categoriesEnabled);
        // Screens are titled with the current names and retitled in applySettingChange when a
        // NAME_ key changes.
        archiveCategory = addScreen(sortingScreen, archiveName);
        programCategory = addScreen(sortingScreen, nameProgram);
        videoCategory = addScreen(sortingScreen, nameVideo);
        musicCategory = addScreen(sortingScreen, musicName);
        imageCategory = addScreen(sortingScreen, imageName);
        textCategory = addScreen(sortingScreen, nameText);
        otherCategory = addScreen(sortingScreen, nameOthers);
        // Each category gets a name item and, except Others, an extension-list item, bound to the
        // same NAME_ and EXTS_ keys that loadSettings reads.
        archiveNamePref = new TextPreference(this).init(archiveCategory, R.string.new22, "NAME_ARCHIVE", archiveName);
        archiveExtsPref = new TextPreference(this).init(archiveCategory, R.string.new23, "EXTS_ARCHIVE_7", archiveExts);
        programNamePref = new TextPreference(this).init(programCategory, R.string.new22, "NAME_PROGRAM", nameProgram);
        programExtsPref = new TextPreference(this).init(programCategory, R.string.new23, "EXTS_PROGRAM_7", programExts);
        videoNamePref = new TextPreference(this).init(videoCategory, R.string.new22, "NAME_VIDEO", nameVideo);
        videoExtsPref = new TextPreference(this).init(videoCategory, R.string.new23, "EXTS_VIDEO_7", videoExts);
        musicNamePref = new TextPreference(this).init(musicCategory, R.string.new22, "NAME_MUSIC", musicName);
        musicExtsPref = new TextPreference(this).init(musicCategory, R.string.new23, "EXTS_MUSIC_7", musicExts);
        imageNamePref = new TextPreference(this).init(imageCategory, R.string.new22, "NAME_IMAGE", imageName);
        imageExtsPref = new TextPreference(this).init(imageCategory, R.string.new23, "EXTS_IMAGE_7", imageExts);
        textNamePref = new TextPreference(this).init(textCategory, R.string.new22, "NAME_TEXT", nameText);
        textExtsPref = new TextPreference(this).init(textCategory, R.string.new23, "EXTS_TEXT_7", textExts);
        otherNamePref = new TextPreference(this).init(otherCategory, R.string.new22, "NAME_OTH", nameOthers);
        // setupFull receives mode 1 and the category name here; the backup folders below use mode
        // 2 with a file name instead.
        archivePathPref = new Paths(this).setupFull(archiveCategory, R.string.set02, "PATH_ARCHIVE", archivePath, 1, archiveName);
        programPathPref = new Paths(this).setupFull(programCategory, R.string.set02, "PATH_PROGRAM", pathProgram, 1, nameProgram);
        videoPathPref = new Paths(this).setupFull(videoCategory, R.string.set02, "PATH_VIDEO", pathVideo, 1, nameVideo);
        musicPathPref = new Paths(this).setupFull(musicCategory, R.string.set02, "PATH_MUSIC", musicPath, 1, musicName);
        imagePathPref = new Paths(this).setupFull(imageCategory, R.string.set02, "PATH_IMAGE", imagePath, 1, imageName);
        textPathPref = new Paths(this).setupFull(textCategory, R.string.set02, "PATH_TEXT", pathText, 1, nameText);
        otherPathPref = new Paths(this).setupFull(otherCategory, R.string.set02, "PATH_OTH", otherPath, 1, nameOthers);
        // All items added here depend on TOPW_FLAG, set after attachment.
        PreferenceScreen topWindowScreenParent = addCategory(rootScreen, R.string.set48);
        new CheckPreference(this).init(topWindowScreenParent, R.string.set49, R.string.s4004, "TOPW_FLAG", topWindowEnabled);
        topWindowScreen = createSettingScreen(topWindowScreenParent, 3);
        // The upper bound comes from maxDim, so the width cannot exceed the longer display side.
        topWidthPref = new Seeks(this, 1, maxDim).configure(topWindowScreenParent, R.string.set52, topWindowWidth + " " + getString(R.string.new26), "_TOPW_WIDTH", topWindowWidth);
        topHeightPref = new Seeks(this, 1, 128).configure(topWindowScreenParent, R.string.set51, topWindowHeight + " " + getString(R.string.new26), "_TOPW_HEIGHT", topWindowHeight);
        topSizePref = new Seeks(this, 1, 32).configure(topWindowScreenParent, R.string.set50, topWindowSize + " " + getString(R.string.new26), "_TOPW_SIZE", topWindowSize);
        topTextColorPref = new Tones(this).configure(topWindowScreenParent, R.string.set58, "TOPW_TCOLR", topWindowTextColor);
        topBackColorPref = new Tones(this).configure(topWindowScreenParent, R.string.set59, "TOPW_BCOLR", topWindowBackColor);
        topProgColorPref = new Tones(this).configure(topWindowScreenParent, R.string.seta9, "TOPW_PCOLR", topWindowProgColor);
        topAlphaPref = new Seeks(this, 10, 100).configure(topWindowScreenParent, R.string.set57, topWindowAlpha + "%", "_TOPW_ALPHA", topWindowAlpha);
        // Horizontal and vertical placement choices store "0" or "1".
        topHoriPref = addChoicePreference(topWindowScreenParent, 15, "TOPW_HORI");
        topVertPref = addChoicePreference(topWindowScreenParent, 16, "TOPW_VERT");
        // X and Y range from 0 to maxDim - 1, so on a 1920-pixel side the largest position is
        // 1919.
        topWindowXSeek = new Seeks(this, 0, maxDim - 1).configure(topWindowScreenParent, R.string.set55, topWindowX + " " + getString(R.string.new26), "_TOPW_XCOORD", topWindowX);
        topWindowYSeek = new Seeks(this, 0, maxDim - 1).configure(topWindowScreenParent, R.string.set56, topWindowY + " " + getString(R.string.new26), "_TOPW_YCOORD", topWindowY);
        PreferenceScreen windowsScreen = addCategory(rootScreen, R.string.set79);
        // The theme choice writes COLR_THEM_2. A different value restarts the activity through
        // applySettingChange.
        addChoicePreference(windowsScreen, 17, "COLR_THEM_2");
        // Only the color set of the current theme is listed. After a theme switch, the restart
        // shows the other set.
        if (themeColor == 0) {
            mainColorPref = new Tones(this).configure(windowsScreen, R.string.s2769, "COLR_MAIN_LIGHT_2", colorMainLight);
            nameColorPref = new Tones(this).configure(windowsScreen, R.string.s2770, "COLR_NAME_LIGHT", colorNameLight);
            infoColorPref = new Tones(this).configure(windowsScreen, R.string.s2771, "COLR_INFO_LIGHT", colorInfoLight);
            backColorPref = new Tones(this).configure(windowsScreen, R.string.s2772, "COLR_BACK_LIGHT", colorBackLight);
            progColorPref = new Tones(this).configure(windowsScreen, R.string.s2773, "COLR_PROG_LIGHT", colorProgLight);
            cretColorPref = new Tones(this).configure(windowsScreen, R.string.s2774, "COLR_CRET_LIGHT", colorCretLight);
        } else {
            mainColorPref = new Tones(this).configure(windowsScreen, R.string.s2769, "COLR_MAIN_BLACK_2", blackMainColor);
            nameColorPref = new Tones(this).configure(windowsScreen, R.string.s2770, "COLR_NAME_BLACK", blackNameColor);
            infoColorPref = new Tones(this).configure(windowsScreen, R.string.s2771, "COLR_INFO_BLACK", blackInfoColor);
            backColorPref = new Tones(this).configure(windowsScreen, R.string.s2772, "COLR_BACK_BLACK", blackBackColor);
            progColorPref = new Tones(this).configure(windowsScreen, R.string.s2773, "COLR_PROG_BLACK", blackProgColor);
            cretColorPref = new Tones(this).configure(windowsScreen, R.string.s2774, "COLR_CRET_BLACK", blackCretColor);
        }
        // Kept in a field because a LIST_BUTT change refreshes this type-4 summary.
        colorScreen = createSettingScreen(windowsScreen, 4);
        // The speed display screen (type 5) refreshes its own summary from its dialog.
        createSettingScreen(windowsScreen, 5);
        new CheckPreference(this).init(windowsScreen, R.string.s5070, 0, "LIST_BUTT", listButt);
        // The left-side option is offered only when the edit_maxline integer resource equals 4.
        if (getResources().getInteger(R.integer.edit_maxline) == 4) {
            new CheckPreference(this).init(windowsScreen, R.string.s4061, R.string.s4062, "LIST_LEFT", listLeft);
        }
        PreferenceScreen browserControlsScreen = addCategory(rootScreen, R.string.s2463);
        new CheckPreference(this).init(browserControlsScreen, R.string.s3663, 0, "BROW_HIST", browHist);
        new CheckPreference(this).init(browserControlsScreen, R.string.s3660, 0, "BROW_FIND", browFind);
        new CheckPreference(this).init(browserControlsScreen, R.string.s3662, 0, "BROW_JAVA", browJava);
        new CheckPreference(this).init(browserControlsScreen, R.string.s3661, 0, "BROW_IMAG", browImag);
        new CheckPreference(this).init(browserControlsScreen, R.string.s3664, 0, "BROW_DESK", browDesk);
        new CheckPreference(this).init(browserControlsScreen, R.string.s4150, 0, "BROW_TABS", browTabs);
        if (getResources().getInteger(R.integer.edit_maxline) == 4) {
            new CheckPreference(this).init(browserControlsScreen, R.string.s4061, R.string.s4062, "BROW_LEFT", browLeft);
        }
        PreferenceScreen dataManagementScreen = addCategory(rootScreen, R.string.s2411);
        // Each backup action runs on a new thread and reports success or failure with
        // showMessageResourceAlways. The full path is the folder, a slash, the app_main string and
        // ".txt".
        new Paths(this).setupFull(dataManagementScreen, R.string.s2412, "DATA_IMP0", dataImp0, 2, AppUtils.getStringRes(R.string.app_main) + ".txt").setClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new Thread() {
                    @Override
                    public final void run() {
                        if (DataBackup.importLinks(dataImp0 + "/" + AppUtils.getStringRes(R.string.app_main) + ".txt"))
                            AppUtils.showMessageResourceAlways(R.string.s2402);
                        else
                            AppUtils.showMessageResourceAlways(R.string.s2404);
                    }
                }.start();
            }
        });
        // Database export writes app_main plus ".db" in the DATA_IMP1 folder and reports s2401 or
        // s2403.
        new Paths(this).setupFull(dataManagementScreen, R.string.s2413, "DATA_IMP1", dataImp1, 2, AppUtils.getStringRes(R.string.app_main) + ".db").setClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new Thread() {
                    @Override
                    public final void run() {
                        if (DataBackup.exportDatabase(dataImp1 + "/" + AppUtils.getStringRes(R.string.app_main) + ".db"))
                            AppUtils.showMessageResourceAlways(R.string.s2401);
                        else
                            AppUtils.showMessageResourceAlways(R.string.s2403);
                    }
                }.start();
            }
        });
        // Database import reads the same DATA_IMP1 folder and file name that the export above
        // writes.
        new Paths(this).setupFull(dataManagementScreen, R.string.s2414, "DATA_IMP1", dataImp1, 2, AppUtils.getStringRes(R.string.app_main) + ".db").setClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new Thread() {
                    @Override
                    public final void run() {
                        if (DataBackup.importDatabase(dataImp1 + "/" + AppUtils.getStringRes(R.string.app_main) + ".db"))
                            AppUtils.showMessageResourceAlways(R.string.s2402);
                        else
                            AppUtils.showMessageResourceAlways(R.string.s2404);
                    }
                }.start();
            }
        });
        // Settings save writes app_main plus ".xml" in the DATA_IMP2 folder.
        new Paths(this).setupFull(dataManagementScreen, R.string.s2415, "DATA_IMP2", dataImp2, 2, AppUtils.getStringRes(R.string.app_main) + ".xml").setClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new Thread() {
                    @Override
                    public final void run() {
                        if (DataBackup.saveSettings(dataImp2 + "/" + AppUtils.getStringRes(R.string.app_main) + ".xml"))
                            AppUtils.showMessageResourceAlways(R.string.s2401);
                        else
                            AppUtils.showMessageResourceAlways(R.string.s2403);
                    }
                }.start();
            }
        });
        // Settings restore reads the same file that the save above writes.
        new Paths(this).setupFull(dataManagementScreen, R.string.s2416, "DATA_IMP2", dataImp2, 2, AppUtils.getStringRes(R.string.app_main) + ".xml").setClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new Thread() {
                    @Override
                    public final void run() {
                        // After a successful restore, the screen is restarted so onCreate rebuilds
                        // every item from the restored values.
                        if (DataBackup.restoreSettings(dataImp2 + "/" + AppUtils.getStringRes(R.string.app_main) + ".xml")) {
                            AppUtils.showMessageResourceAlways(R.string.s2402);
                            restartActivity(Pref.this);
                        } else
                            AppUtils.showMessageResourceAlways(R.string.s2404);
                    }
                }.start();
            }
        });
        // Prompt 5 asks for confirmation, then clears every setting and restarts.
        addCategory(dataManagementScreen, R.string.s2417).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                DialogHelper.showPromptDialog(5);
                return true;
            }
        });
        // Prompt 6 asks for confirmation, then deletes cached data and reports the amount.
        addCategory(dataManagementScreen, R.string.s3630).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                DialogHelper.showPromptDialog(6);
                return true;
            }
        });
        // About items are disabled and show fixed summaries; only the last three respond to
        // clicks.
        PreferenceScreen aboutScreen = addCategory(rootScreen, R.string.s2291);
        PreferenceScreen versionPref = addCategory(aboutScreen, R.string.act34);
        versionPref.setSummary(AppUtils.getAppVersion());
        versionPref.setEnabled(false);
        PreferenceScreen authorPref = addCategory(aboutScreen, R.string.act31);
        authorPref.setSummary(R.string.act42);
        authorPref.setEnabled(false);
        PreferenceScreen dateCodePref = addCategory(aboutScreen, R.string.act41);
        dateCodePref.setSummary(R.string.act43);
        dateCodePref.setEnabled(false);
        PreferenceScreen apiVersionPref = addCategory(aboutScreen, R.string.act47);
        apiVersionPref.setSummary(R.string.act48);
        apiVersionPref.setEnabled(false);
        addCategory(aboutScreen, R.string.s2764).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                // Opens a SENDTO mailto intent addressed from the act44 resource, with the app
                // name and version as subject.
                Intent i = new Intent("android.intent.action.SENDTO");
                i.setData(Uri.fromParts("mailto", AppUtils.getStringRes(R.string.act44), null));
                i.putExtra("android.intent.extra.SUBJECT", AppUtils.getStringRes(R.string.app_name) + " " + AppUtils.getAppVersion());
                AppUtils.startIntentAsync(i);
                return true;
            }
        });
        addCategory(aboutScreen, R.string.s2765).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                // Both link items open a resource string through AppUtils.openResourceLink.
                AppUtils.openResourceLink(R.string.act45);
                return true;
            }
        });
        addCategory(aboutScreen, R.string.s2766).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                AppUtils.openResourceLink(R.string.act46);
                return true;
            }
        });
        // Attaching the tree has to happen before the setDependency calls below.
        setPreferenceScreen(rootScreen);

        // Dependencies can only be set once the preferences are attached to the screen
        downloadProfileScreen.setDependency("DOWN_PROFLAG");
        schedStartPref.setDependency("SCHD_FLAG");
        schedStopPref.setDependency("SCHD_FLAG");
        // SCHD_MOBI was only added at API 19 or below, so the lookup is guarded the same way.
        if (Build.VERSION.SDK_INT <= 19) {
            rootScreen.findPreference("SCHD_MOBI").setDependency("SCHD_FLAG");
        }
        rootScreen.findPreference("SOND_ADD").setDependency("SOND_FLAG");
        rootScreen.findPreference("SOND_FUL").setDependency("SOND_FLAG");
        rootScreen.findPreference("SOND_ERR").setDependency("SOND_FLAG");
        rootScreen.findPreference("WIFI_AUTO").setDependency("WIFI_FLAG");
        rootScreen.findPreference("EDIT_AUTO").setDependency("EDIT_FLAG");
        rootScreen.findPreference("SCHD_WIFI").setDependency("SCHD_FLAG");
        rootScreen.findPreference("SCHD_REPE").setDependency("SCHD_FLAG");
        rootScreen.findPreference("SCHD_EXIT").setDependency("SCHD_FLAG");
        rootScreen.findPreference("SCHD_MODE").setDependency("SCHD_FLAG");
        rootScreen.findPreference("NOTE_COMM").setDependency("SERV_FLAG");
        // createSettingScreen returns the screen that was added for type 3, so it can be made
        // dependent like the other top-window items.
        if (topWindowScreen != null) {
            topWindowScreen.setDependency("TOPW_FLAG");
        }
        topSizePref.setDependency("TOPW_FLAG");
        topWidthPref.setDependency("TOPW_FLAG");
        topHeightPref.setDependency("TOPW_FLAG");
        topHoriPref.setDependency("TOPW_FLAG");
        topVertPref.setDependency("TOPW_FLAG");
        topWindowXSeek.setDependency("TOPW_FLAG");
        topWindowYSeek.setDependency("TOPW_FLAG");
        topAlphaPref.setDependency("TOPW_FLAG");
        rootScreen.findPreference("TOPW_TCOLR").setDependency("TOPW_FLAG");
        rootScreen.findPreference("TOPW_BCOLR").setDependency("TOPW_FLAG");
        rootScreen.findPreference("TOPW_PCOLR").setDependency("TOPW_FLAG");
        // The seven category screens are disabled together while CATS_FLAG is off.
        archiveCategory.setDependency("CATS_FLAG");
        programCategory.setDependency("CATS_FLAG");
        videoCategory.setDependency("CATS_FLAG");
        musicCategory.setDependency("CATS_FLAG");
        imageCategory.setDependency("CATS_FLAG");
        textCategory.setDependency("CATS_FLAG");
        otherCategory.setDependency("CATS_FLAG");
        // The vibrate seek bars follow VIBR_FLAG.
        vibrateAddPref.setDependency("VIBR_FLAG");
        vibrateFullPref.setDependency("VIBR_FLAG");
        vibrateErrorPref.setDependency("VIBR_FLAG");
    }
	/**
	 * Items of the download set currently on screen. initNetworkPrefs replaces them, and
	 * applySettingChange removes these exact objects before rebuilding.
	 */
	private Seeks downloadsPref, threadsPref, speedPref;
	private PreferenceScreen userAgentPref, algorithmPref;
	private TextPreference customAgentPref;
	private NumberPreference minSizePref, errorsPref, timeoutPref;
	PreferenceScreen mainScreen;

	/**
	 * Reloads every field first, so applySettingChange reads the new value of the changed key from
	 * the static fields.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		// A full reload also rebuilds extsLists and mimeExts and replaces the shared editor.
		loadSettings(prefs);
		// a cleared file reports no key (reset all settings restarts the screen instead)
		if (key != null) applySettingChange(prefs, key);
	}

	// the change handler runs while the screen is shown
	@Override
	protected void onResume()
	{
		// Registered on the store kept by loadSettings, so at least one loadSettings call, made in
		// onCreate, must come before this.
		super.onResume();
		preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause()
	{
		// Paired with the registration in onResume, so the listener refers to this activity only
		// while it is in front.
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	/**
	 * The AppCompat delegate that supplies the compat views for this PreferenceActivity.
	 */
	private AppCompatDelegate delegate;

	private AppCompatDelegate getDelegate()
	{
		// Created on first use. onCreate calls installViewFactory and onCreate on it before
		// super.onCreate, and setContentView routes through it.
		if (delegate == null) delegate = AppCompatDelegate.create(this, null);
		return delegate;
	}

	// the delegate takes the content, so the list is found once it is installed
	@Override
	public void setContentView(int layoutResID)
	{
		getDelegate().setContentView(layoutResID);
	}

	/**
	 * Creates a sub-screen with the pref_item layout and the given title, appends it to screen and
	 * returns it so items can be added inside.
	 */
	private PreferenceScreen addScreen(PreferenceScreen screen, String name)
	{
		PreferenceScreen cat = this.getPreferenceManager().createPreferenceScreen(this);
		cat.setLayoutResource(R.layout.pref_item);
		cat.setTitle(name);
		screen.addPreference(cat);
		return cat;
	}

	/**
	 * Resolves the title through AppUtils.getStringRes before delegating to addScreen.
	 */
	private PreferenceScreen addCategory(PreferenceScreen screen, int stringID)
	{
		return addScreen(screen, AppUtils.getStringRes(stringID));
	}

	// Builds the download settings for the 3G profile, the WiFi profile, or the shared 3G/WiFi profile
	private void initNetworkPrefs()
	{
		// Every branch builds the same nine items in the same order, bound to one key set:
		// advanced with profile 0 uses _3G keys, advanced with any other profile uses _WF keys,
		// and simple mode uses _3GWF keys. All share DOWN_CUSTOM.
		if (advancedMode)
		{
			if (downProfile == 0)
			{
				// Loads range 1–3 and threads 1–9 on their seek bars.
				downloadsPref =
						new Seeks(this, 1, 3).configure(downloadScreen, R.string.set04, downLoads3g + " "
								+ getString(R.string.new24), "DOWN_LOADS_3G", downLoads3g);
				threadsPref =
						new Seeks(this, 1, 9).configure(downloadScreen, R.string.set69, downThreads3g + " "
								+ getString(R.string.new25), "DOWN_THREADS_3G", downThreads3g);
				// The speed seek bar spans 16–961; the top value 961 is shown as "MAX".
				speedPref =
						new Seeks(this, 16, 961).configure(downloadScreen, R.string.s3330, downSpeed3g == 961 ? "MAX"
								: AppUtils.sliderToText(downSpeed3g), "_DOWN_SPEED_3G", downSpeed3g);
				// Min size, errors and timeout are number items whose summary is new41 for 0,
				// otherwise the value with its unit string; for example, 256 shows "256" plus
				// seta2.
				minSizePref =
						new NumberPreference(this).init(downloadScreen, R.string.set72, downMinSize3g == 0 ? getString(R.string.new41)
								: downMinSize3g + " " + getString(R.string.seta2), "DOWN_MINSIZE_3G", downMinSize3g);
				errorsPref =
						new NumberPreference(this).init(downloadScreen, R.string.setb1, downErrors3g == 0 ? getString(R.string.new41)
								: downErrors3g + " " + getString(R.string.setb2), "DOWN_ERRORS_3G", downErrors3g);
				timeoutPref =
						new NumberPreference(this).init(downloadScreen, R.string.setb3, downTimeout3g == 0 ? getString(R.string.new41)
								: downTimeout3g + " " + getString(R.string.setb4), "DOWN_TIMEOUT_3G", downTimeout3g);

				// Choice items for the algorithm (type 12) and the user agent (type 13) use this
				// set's keys.
				algorithmPref = addChoicePreference(downloadScreen, 12, "DOWN_ALGORITM_3G");
				userAgentPref = addChoicePreference(downloadScreen, 13, "DOWN_USERAGENT_3G");
				customAgentPref =
						new TextPreference(this).init(downloadScreen, getString(R.string.s3392) + " " + getString(R.string.s3100),
								"DOWN_CUSTOM", customAgent);
				// Custom text is editable only while this set's user-agent index is 6.
				customAgentPref.setEnabled(userAgent3g == 6 ? true : false);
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
								: AppUtils.sliderToText(downSpeedWf), "_DOWN_SPEED_WF", downSpeedWf);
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
				customAgentPref =
						new TextPreference(this).init(downloadScreen, getString(R.string.s3392) + " " + getString(R.string.s3100),
								"DOWN_CUSTOM", customAgent);
				customAgentPref.setEnabled(userAgentWf == 6 ? true : false);
			}
		}
		else
		{
			// In simple mode the profile item shows s2711 instead of a profile name.
			downloadProfileScreen.setSummary(R.string.s2711);
			downloadsPref =
					new Seeks(this, 1, 3).configure(downloadScreen, R.string.set04, downLoads3gWf + " "
							+ getString(R.string.new24), "DOWN_LOADS_3GWF", downLoads3gWf);
			threadsPref =
					new Seeks(this, 1, 9).configure(downloadScreen, R.string.set69, downThreads3gWf + " "
							+ getString(R.string.new25), "DOWN_THREADS_3GWF", downThreads3gWf);
			speedPref =
					new Seeks(this, 16, 961).configure(downloadScreen, R.string.s3330, downSpeed3gWf == 961 ? "MAX"
							: AppUtils.sliderToText(downSpeed3gWf), "_DOWN_SPEED_3GWF", downSpeed3gWf);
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
			customAgentPref =
					new TextPreference(this).init(downloadScreen, getString(R.string.s3392) + " " + getString(R.string.s3100),
							"DOWN_CUSTOM", customAgent);
			customAgentPref.setEnabled(userAgent3gWf == 6 ? true : false);
		}
	}
    /**
     * adsDisabled gates the schedule prompt in applySettingChange.
     */
    public static boolean adsDisabled, pendingFlag;

    /**
     * Refreshes the summary of the item for key s and runs that key's side effects, reading values
     * from the static fields, so loadSettings must already have run for this change. Keys with no
     * case do nothing. It also replaces prefEditor with an editor of sp.
     */
    public final void applySettingChange(SharedPreferences sp, String s) {

        prefEditor = sp.edit();
        // The label arrays match the ones addChoicePreference uses, so a refreshed summary shows
        // the same text as the initial one.
        final CharSequence[] netAlgoNames = {getString(R.string.s3393), getString(R.string.s3394)};
        final CharSequence[] downAddVariants = {getString(R.string.setb8), getString(R.string.setb9)};
        final CharSequence[] profileVariants = {getString(R.string.s2652), getString(R.string.s2653)};
        final CharSequence[] topHoriVariants = {getString(R.string.set61), getString(R.string.set62)};
        final CharSequence[] topVertVariants = {getString(R.string.set63), getString(R.string.set64)};
        // Switching on a null String throws, which is why onSharedPreferenceChanged skips a null
        // key.
        switch (s) {
            case "DOWN_PROFLAG":
                DownloadQueue.adjustConcurrency();
                // falls through to rebuild the profile preferences
            case "DOWN_PROFILE":
                /** Rebuild download preferences for the selected profile */
                downloadProfileScreen.setSummary(profileVariants[downProfile]);
                // These are the nine items stored by the last initNetworkPrefs call. Removing them
                // first keeps the new set from being appended next to the old one; in simple mode
                // initNetworkPrefs then overrides the profile summary with s2711.
                downloadScreen.removePreference(downloadsPref);
                downloadScreen.removePreference(threadsPref);
                downloadScreen.removePreference(speedPref);
                downloadScreen.removePreference(minSizePref);
                downloadScreen.removePreference(errorsPref);
                downloadScreen.removePreference(timeoutPref);
                downloadScreen.removePreference(userAgentPref);
                downloadScreen.removePreference(algorithmPref);
                downloadScreen.removePreference(customAgentPref);
                initNetworkPrefs();
                break;
            // The custom user agent is shown as entered.
            case "DOWN_CUSTOM":
                customAgentPref.setSummary(customAgent);
                break;
            // Each speed key updates the same speedPref, since only one set is on screen at a
            // time.
            case "_DOWN_SPEED_3G":
                speedPref.setSummary(downSpeed3g == 961 ? "MAX" : AppUtils.sliderToText(downSpeed3g));
                break;
            case "_DOWN_SPEED_WF":
                speedPref.setSummary(downSpeedWf == 961 ? "MAX" : AppUtils.sliderToText(downSpeedWf));
                break;
            case "_DOWN_SPEED_3GWF":
                speedPref.setSummary(downSpeed3gWf == 961 ? "MAX" : AppUtils.sliderToText(downSpeed3gWf));
                break;
            // The min-size, error and timeout keys use the same format as initNetworkPrefs: new41
            // for 0, otherwise the number and its unit.
            case "DOWN_MINSIZE_3G":
                minSizePref.setSummary(downMinSize3g == 0 ? getString(R.string.new41) : downMinSize3g + " " + getString(R.string.seta2));
                break;
            case "DOWN_MINSIZE_WF":
                minSizePref.setSummary(downMinSizeWf == 0 ? getString(R.string.new41) : downMinSizeWf + " " + getString(R.string.seta2));
                break;
            case "DOWN_MINSIZE_3GWF":
                minSizePref.setSummary(downMinSize3gWf == 0 ? getString(R.string.new41) : downMinSize3gWf + " " + getString(R.string.seta2));
                break;
            case "DOWN_ERRORS_3G":
                errorsPref.setSummary(downErrors3g == 0 ? getString(R.string.new41) : downErrors3g + " " + getString(R.string.setb2));
                break;
            case "DOWN_ERRORS_WF":
                errorsPref.setSummary(downErrorsWf == 0 ? getString(R.string.new41) : downErrorsWf + " " + getString(R.string.setb2));
                break;
            case "DOWN_ERRORS_3GWF":
                errorsPref.setSummary(downErrors3gWf == 0 ? getString(R.string.new41) : downErrors3gWf + " " + getString(R.string.setb2));
                break;
            case "DOWN_TIMEOUT_3G":
                timeoutPref.setSummary(downTimeout3g == 0 ? getString(R.string.new41) : downTimeout3g + " " + getString(R.string.setb4));
                break;
            case "DOWN_TIMEOUT_WF":
                timeoutPref.setSummary(downTimeoutWf == 0 ? getString(R.string.new41) : downTimeoutWf + " " + getString(R.string.setb4));
                break;
            case "DOWN_TIMEOUT_3GWF":
                timeoutPref.setSummary(downTimeout3gWf == 0 ? getString(R.string.new41) : downTimeout3gWf + " " + getString(R.string.setb4));
                break;
            // A change to any load count also calls DownloadQueue.adjustConcurrency, as a
            // DOWN_PROFLAG change does.
            case "DOWN_LOADS_3G":
                downloadsPref.setSummary("" + downLoads3g + " " + getString(R.string.new24));
                DownloadQueue.adjustConcurrency();
                break;
            case "DOWN_LOADS_WF":
                downloadsPref.setSummary("" + downLoadsWf + " " + getString(R.string.new24));
                DownloadQueue.adjustConcurrency();
                break;
            case "DOWN_LOADS_3GWF":
                downloadsPref.setSummary("" + downLoads3gWf + " " + getString(R.string.new24));
                DownloadQueue.adjustConcurrency();
                break;
            // Thread counts only update their summary.
            case "DOWN_THREADS_3G":
                threadsPref.setSummary("" + downThreads3g + " " + getString(R.string.new25));
                break;
            case "DOWN_THREADS_WF":
                threadsPref.setSummary("" + downThreadsWf + " " + getString(R.string.new25));
                break;
            case "DOWN_THREADS_3GWF":
                threadsPref.setSummary("" + downThreads3gWf + " " + getString(R.string.new25));
                break;
            // The index reloaded from the string key selects one of the two algorithm labels.
            case "DOWN_ALGORITM_3G":
                algorithmPref.setSummary(netAlgoNames[algorithm3g]);
                break;
            case "DOWN_ALGORITM_WF":
                algorithmPref.setSummary(netAlgoNames[algorithmWf]);
                break;
            case "DOWN_ALGORITM_3GWF":
                algorithmPref.setSummary(netAlgoNames[algorithm3gWf]);
                break;
            // The summary shows the selected AppUtils.browserNames entry, and the custom text item
            // is enabled only for index 6.
            case "DOWN_USERAGENT_3G":
                userAgentPref.setSummary(AppUtils.browserNames[userAgent3g]);
                customAgentPref.setEnabled(userAgent3g == 6);
                break;
            case "DOWN_USERAGENT_WF":
                userAgentPref.setSummary(AppUtils.browserNames[userAgentWf]);
                customAgentPref.setEnabled(userAgentWf == 6);
                break;
            case "DOWN_USERAGENT_3GWF":
                userAgentPref.setSummary(AppUtils.browserNames[userAgent3gWf]);
                customAgentPref.setEnabled(userAgent3gWf == 6);
                break;
            case "PATH_ARCHIVE":
                archivePathPref.setSummary(archivePathPref.summaryFor(archiveName));
                break;
            // A rename updates the path summary, which also receives the name, as well as the name
            // item and the screen title.
            case "NAME_ARCHIVE":
                archivePathPref.setSummary(archivePathPref.summaryFor(archiveName));
                archiveNamePref.setSummary(archiveName);
                archiveCategory.setTitle(archiveName);
                break;
            // The extension list is shown whole as its summary.
            case "EXTS_ARCHIVE_7":
                archiveExtsPref.setSummary(archiveExts);
                break;
            case "PATH_PROGRAM":
                programPathPref.setSummary(programPathPref.summaryFor(nameProgram));
                break;
            case "NAME_PROGRAM":
                programPathPref.setSummary(programPathPref.summaryFor(nameProgram));
                programNamePref.setSummary(nameProgram);
                programCategory.setTitle(nameProgram);
                break;
            case "EXTS_PROGRAM_7":
                programExtsPref.setSummary(programExts);
                break;
            case "PATH_VIDEO":
                videoPathPref.setSummary(videoPathPref.summaryFor(nameVideo));
                break;
            case "NAME_VIDEO":
                videoPathPref.setSummary(videoPathPref.summaryFor(nameVideo));
                videoNamePref.setSummary(nameVideo);
                videoCategory.setTitle(nameVideo);
                break;
            case "EXTS_VIDEO_7":
                videoExtsPref.setSummary(videoExts);
                break;
            case "PATH_MUSIC":
                musicPathPref.setSummary(musicPathPref.summaryFor(musicName));
                break;
            case "NAME_MUSIC":
                musicPathPref.setSummary(musicPathPref.summaryFor(musicName));
                musicNamePref.setSummary(musicName);
                musicCategory.setTitle(musicName);
                break;
            case "EXTS_MUSIC_7":
                musicExtsPref.setSummary(musicExts);
                break;
            case "PATH_IMAGE":
                imagePathPref.setSummary(imagePathPref.summaryFor(imageName));
                break;
            case "NAME_IMAGE":
                imagePathPref.setSummary(imagePathPref.summaryFor(imageName));
                imageNamePref.setSummary(imageName);
                imageCategory.setTitle(imageName);
                break;
            case "EXTS_IMAGE_7":
                imageExtsPref.setSummary(imageExts);
                break;
            case "PATH_TEXT":
                textPathPref.setSummary(textPathPref.summaryFor(nameText));
                break;
            case "NAME_TEXT":
                textPathPref.setSummary(textPathPref.summaryFor(nameText));
                textNamePref.setSummary(nameText);
                textCategory.setTitle(nameText);
                break;
            case "EXTS_TEXT_7":
                textExtsPref.setSummary(textExts);
                break;
            case "PATH_OTH":
                otherPathPref.setSummary(otherPathPref.summaryFor(nameOthers));
                break;
            case "NAME_OTH":
                otherPathPref.setSummary(otherPathPref.summaryFor(nameOthers));
                otherNamePref.setSummary(nameOthers);
                otherCategory.setTitle(nameOthers);
                break;
            // Color summaries use colorToHexString, so an opaque color shows as six hex digits
            // after "0x".
            case "COLR_MAIN_BLACK_2":
                mainColorPref.setSummary(colorToHexString(blackMainColor));
                break;
            case "COLR_NAME_BLACK":
                nameColorPref.setSummary(colorToHexString(blackNameColor));
                break;
            case "COLR_INFO_BLACK":
                infoColorPref.setSummary(colorToHexString(blackInfoColor));
                break;
            case "COLR_BACK_BLACK":
                backColorPref.setSummary(colorToHexString(blackBackColor));
                break;
            case "COLR_CRET_BLACK":
                cretColorPref.setSummary(colorToHexString(blackCretColor));
                break;
            case "COLR_PROG_BLACK":
                progColorPref.setSummary(colorToHexString(blackProgColor));
                break;
            case "COLR_MAIN_LIGHT_2":
                mainColorPref.setSummary(colorToHexString(colorMainLight));
                break;
            case "COLR_NAME_LIGHT":
                nameColorPref.setSummary(colorToHexString(colorNameLight));
                break;
            case "COLR_INFO_LIGHT":
                infoColorPref.setSummary(colorToHexString(colorInfoLight));
                break;
            case "COLR_BACK_LIGHT":
                backColorPref.setSummary(colorToHexString(colorBackLight));
                break;
            case "COLR_CRET_LIGHT":
                cretColorPref.setSummary(colorToHexString(colorCretLight));
                break;
            case "COLR_PROG_LIGHT":
                progColorPref.setSummary(colorToHexString(colorProgLight));
                break;
            // Every top-window key clears Back.overlayReady; keys with a summary also refresh it
            // with the same text onCreate builds.
            case "_TOPW_SIZE":
                topSizePref.setSummary("" + topWindowSize + " " + getString(R.string.new26));
                Back.overlayReady = false;
                break;
            case "_TOPW_HEIGHT":
                topHeightPref.setSummary("" + topWindowHeight + " " + getString(R.string.new26));
                Back.overlayReady = false;
                break;
            case "_TOPW_WIDTH":
                topWidthPref.setSummary("" + topWindowWidth + " " + getString(R.string.new26));
                Back.overlayReady = false;
                break;
            case "_TOPW_ALPHA":
                topAlphaPref.setSummary("" + topWindowAlpha + "%");
                Back.overlayReady = false;
                break;
            case "_TOPW_XCOORD":
                topWindowXSeek.setSummary("" + topWindowX + " " + getString(R.string.new26));
                Back.overlayReady = false;
                break;
            case "_TOPW_YCOORD":
                topWindowYSeek.setSummary("" + topWindowY + " " + getString(R.string.new26));
                Back.overlayReady = false;
                break;
            case "TOPW_HORI":
                topHoriPref.setSummary(topHoriVariants[topWindowHori]);
                Back.overlayReady = false;
                break;
            case "TOPW_VERT":
                topVertPref.setSummary(topVertVariants[topWindowVert]);
                Back.overlayReady = false;
                break;
            case "TOPW_TCOLR":
                topTextColorPref.setSummary(colorToHexString(topWindowTextColor));
                Back.overlayReady = false;
                break;
            case "TOPW_BCOLR":
                topBackColorPref.setSummary(colorToHexString(topWindowBackColor));
                Back.overlayReady = false;
                break;
            case "TOPW_PCOLR":
                topProgColorPref.setSummary(colorToHexString(topWindowProgColor));
                Back.overlayReady = false;
                break;
            case "TOPW_FLAG":
                Back.overlayReady = false;
                break;
            // The field flags are written by the type-3 dialog, and their change events land here
            // through the registered listener.
            case "TOPW_WINO1":
            case "TOPW_WINO2":
            case "TOPW_WINO3":
            case "TOPW_WINO4":
            case "TOPW_WINO5":
            case "TOPW_WINO6":
                Back.overlayReady = false;
                break;
            // Switching notifications off cancels the current ones. The fields screen stays
            // enabled while either the service or notifications are on.
            case "NOTE_FLAG":
                if (!noteFlag) DownloadQueue.cancelNotifications();
                if (notePref != null) notePref.setEnabled(serviceEnabled || noteFlag);
                break;
            // Times are shown exactly as stored.
            case "SCHD_START":
                schedStartPref.setSummary(scheduleStart);
                break;
            case "SCHD_STOP":
                schedStopPref.setSummary(scheduleStop);
                break;
            // This runs on any change of SCHD_FLAG, on or off. The prompt clears notePlaning when
            // confirmed, so it appears only until acknowledged.
            case "SCHD_FLAG":
                if (notePlaning && adsDisabled) DialogHelper.showPromptDialog(3);
                break;
            // The comparison is against the theme captured in onCreate, and the restarted activity
            // captures the new value, so another event with the same theme does not restart again.
            case "COLR_THEM_2":
                if (savedThemeMode != themeColor) {
                    if (themeColor == 0) {
                        // Choosing theme 0 also turns on LIST_BUTT and the first button option
                        // before the restart, so the new screen loads them as true.
                        prefEditor.putBoolean("LIST_BUTT", true).putBoolean("COLR_BUTT1", true).commit();
                    }
                    restartActivity(this);
                }
                break;
            // Refreshes the button-options summary (type 4) kept in colorScreen.
            case "LIST_BUTT":
                DialogHelper.updateSummary(colorScreen, 4);
                break;
            // A side change closes the main activity through Main.closeActivity.
            case "LIST_LEFT":
                Main.closeActivity();
                break;
            // The browser's side change calls Web.finishWeb.
            case "BROW_LEFT":
                Web.finishWeb();
                break;
            // The set93 message appears only when the value differs from the one at screen open;
            // switching back does not show it.
            case "NOTE_COMM":
                if (noteCommSaved != noteComm) AppUtils.showMessageResource(R.string.set93);
                break;
            // Turning history off deletes BookList entries of type 1; turning it back on restores
            // nothing.
            case "BROW_HIST":
                if (!browHist) BookList.removeBooksByType(1);
                break;
            // Prompt 1 appears only while noteNewFile is still set and the option was turned off.
            case "DOWN_FILENEW":
                if (noteNewFile && !downFileNew) DialogHelper.showPromptDialog(1);
                break;
            // Besides the summary, the new duration is played once through AppUtils.vibrate; 0
            // passes 0.
            case "VIBR_ADD_2":
                vibrateAddPref.setSummary(vibrateAdd == 0 ? getString(R.string.new41) : vibrateAdd + " " + getString(R.string.seta8));
                AppUtils.vibrate(vibrateAdd);
                break;
            case "VIBR_FUL_2":
                vibrateFullPref.setSummary(vibrateFull == 0 ? getString(R.string.new41) : vibrateFull + " " + getString(R.string.seta8));
                AppUtils.vibrate(vibrateFull);
                break;
            case "VIBR_ERR_2":
                vibrateErrorPref.setSummary(vibrateErr == 0 ? getString(R.string.new41) : vibrateErr + " " + getString(R.string.seta8));
                AppUtils.vibrate(vibrateErr);
                break;
            // The same snapshot rule as NOTE_COMM applies.
            case "WIFI_AUTO":
                if (savedWifiAuto != wifiAuto) AppUtils.showMessageResource(R.string.set93);
                break;
            // The stored index picks one of the two setb8/setb9 labels.
            case "DOWN_ADD":
                addPref.setSummary(downAddVariants[downAdd]);
                break;
            // This matches the POWR_STOP summary format used in onCreate.
            case "POWR_STOP":
                powerStopPref.setSummary(powerStopPercent == 0 ? getString(R.string.s3232) : getString(R.string.s3233) + " " + powerStopPercent + "%");
                break;
            case "SERV_STOP_2":
                servStopPref.setSummary(servStop == 0 ? getString(R.string.s3236) : getString(R.string.new42) + " " + servStop + " " + getString(R.string.new43));
                break;
            case "DOWN_DIRS":
                final String z = getCardPath();
                dirPref.setSummary(z.length() == 0 ? downloadDir : Uri.parse(z).getLastPathSegment());
                // Prompt 4 appears only while noteKitKat is set, external storage is ready and
                // downloadDir equals AppUtils.externalStoragePath exactly.
                if (noteKitKat && AppUtils.ensureExternalStorage() && AppUtils.externalStoragePath.compareTo(downloadDir) == 0)
                    DialogHelper.showPromptDialog(4);
                break;
            // The message and the prompt are independent: set93 needs a change from the value at
            // open, while prompt 2 needs noteNotIcon and the service off.
            case "SERV_FLAG":
                if (savedServiceFlag != serviceEnabled) {
                    AppUtils.showMessageResource(R.string.set93);
                }
                if (noteNotIcon && !serviceEnabled) DialogHelper.showPromptDialog(2);
                // The stop delay follows the service flag only at its edge values. Service off
                // with 0 stores 11; service on with 11 stores 0; any other value, such as 30, is
                // left as it is.
                if (!serviceEnabled && servStop == 0) {
                    servStop = 11;
                    prefEditor.putInt("SERV_STOP_2", servStop).commit();
                    servStopPref.setSummary(getString(R.string.new42) + " " + servStop + " " + getString(R.string.new43));
                    // The seek bar's default value is updated along with the stored value and the
                    // summary.
                    servStopPref.setDefaultValue(servStop);
                } else if (serviceEnabled && servStop == 11) {
                    servStop = 0;
                    prefEditor.putInt("SERV_STOP_2", servStop).commit();
                    servStopPref.setSummary(getString(R.string.s3236));
                    servStopPref.setDefaultValue(servStop);
                }
                /** Notification screen is enabled while the service or notifications are on */
                if (notePref != null) notePref.setEnabled(serviceEnabled || noteFlag);
                break;
        }
    }
	/**
	 * When true, the type-4 dialog hides the second button option, and its summary skips that
	 * option.
	 */
	public static boolean hideSetting;
	public static int downloadCount;

	/**
	 * Formats a color int as a hex string for summaries; Color.TRANSPARENT gives "Transparent".
	 */
	@SuppressWarnings("null")
	public static String colorToHexString(int color) {
		String retString = null;
		if (color == Color.TRANSPARENT) {
			retString = "Transparent";
		} else if (color == Color.BLACK) {
			retString = "0x000000";
		} else {
			// Subtracting Color.BLACK removes the alpha byte of an opaque color: Color.WHITE gives
			// "0xFFFFFF". toHexString does not pad, so opaque blue gives "0xFF", and Color.BLACK
			// itself is handled above because it would give "0x0".
			retString = "0x" + Integer.toHexString(color - Color.BLACK).toUpperCase();
		}
		return retString;
	}

	/**
	 * Restarts by finishing this instance and starting the same intent, with no animation in
	 * either direction, so the new onCreate rebuilds everything from the store.
	 */
	private static void restartActivity(Activity context) {
		Intent localIntent = context.getIntent();
		context.overridePendingTransition(0, 0);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.finish();
		context.overridePendingTransition(0, 0);
		context.startActivity(localIntent);
	}

	/**
	 * Adds a sub-screen whose summary lists the enabled options of group whichScreen (1 done
	 * actions, 2 notification fields, 3 top-window fields, 4 buttons, 5 speed display). A click
	 * opens a pref_check dialog of up to six boxes; each box writes its key and field at once and
	 * refreshes the summary.
	 */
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
					// Done actions use five boxes, so the sixth is hidden.
					p6.setVisibility(View.GONE);


					// Above KitKat, the WiFi-off box is hidden, matching loadSettings forcing
					// DOWN_NEXT4 false there.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
						p3.setVisibility(View.GONE);
					}
					p1.setText(R.string.set19);
					p2.setText(R.string.set20);
					p3.setText(R.string.s3530);
					p4.setText(R.string.s3531);
					p5.setText(R.string.set21);
					// Initial states are set before the listeners are attached, so filling the
					// boxes writes nothing.
					p1.setChecked(doneOpenFile);
					p2.setChecked(doneRemove);
					p3.setChecked(doneWifiOff);
					p4.setChecked(doneMobileDataOff);
					p5.setChecked(doneExit);

					// Each listener assigns the field and commits the key in one expression, then
					// rebuilds the summary from the fields.
					p1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton localCompoundButton, boolean checked) {
							prefEditor.putBoolean("DOWN_NEXT1",
									(doneOpenFile = checked)).commit();
							DialogHelper.updateSummary(pref, 1);
						}
					});

					p2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1, boolean paramBoolean) {
							prefEditor.putBoolean("DOWN_NEXT2", (doneRemove = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 1);
						}
					});

					p3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1,boolean paramBoolean) {
							prefEditor.putBoolean("DOWN_NEXT4", (doneWifiOff = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 1);
						}
					});
					p4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1,boolean paramBoolean) {
							prefEditor.putBoolean("DOWN_NEXT5", (doneMobileDataOff = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 1);
						}
					});
					p5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1,boolean paramBoolean) {
							// The fifth box maps to DOWN_NEXT3, because the key numbers do not
							// follow box order.
							prefEditor.putBoolean("DOWN_NEXT3",(doneExit = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 1);
						}
					});
					// The dialog has no OK step; every change is saved as the box is ticked.
					DialogHelper.showDialogWithView(R.string.set17,view);
					return true;
				}
			});
			break;

		// Box order (percent, downloaded, total size, speed, elapsed, remaining) differs from key
		// order, so box 2 writes NOTE_WINO_3 and box 4 writes NOTE_WINO_2. The order matches
		// updateSummary type 2.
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
					p1.setChecked(notifyPercent);
					p2.setChecked(notifyDownloaded);
					p3.setChecked(notifyTotalSize);
					p4.setChecked(notifySpeed);
					p5.setChecked(notifyElapsed);
					p6.setChecked(notifyRemaining);
					p1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							// Box 1 writes NOTE_WINO_1, the percent flag.
							prefEditor.putBoolean("NOTE_WINO_1",(notifyPercent = isChecker)).commit();
							DialogHelper.updateSummary(pref, 2);
						}
					});

					p2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("NOTE_WINO_3", (notifyDownloaded = isChecker)).commit();
							DialogHelper.updateSummary(pref, 2);
						}
					});

					p3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("NOTE_WINO_4",(notifyTotalSize = isChecker)).commit();
							DialogHelper.updateSummary(pref, 2);
						}
					});

					p4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							// Box 4 writes NOTE_WINO_2, the speed flag.
							prefEditor.putBoolean("NOTE_WINO_2",(notifySpeed = isChecker)).commit();
							DialogHelper.updateSummary(pref, 2);
						}
					});

					p5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("NOTE_WINO_5", (notifyElapsed = isChecker)).commit();
							DialogHelper.updateSummary(pref, 2);
						}
					});

					p6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("NOTE_WINO_6", (notifyRemaining = isChecker)).commit();
							DialogHelper.updateSummary(pref, 2);
						}
					});

					DialogHelper.showDialogWithView(R.string.s2592,view);

					return true;
				}
			});

			break;

		// The top-window fields reuse the labels, title and box order of type 2 but write the
		// TOPW_WINO keys; the listener in applySettingChange then clears Back.overlayReady.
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
					p1.setChecked(topWindowPercent);
					p2.setChecked(topWindowDownloaded);
					p3.setChecked(topWindowTotalSize);
					p4.setChecked(topWindowSpeed);
					p5.setChecked(topWindowElapsed);
					p6.setChecked(topWindowRemaining);

					p1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							// Box 1 writes TOPW_WINO1, and box 4 below writes TOPW_WINO2.
							prefEditor.putBoolean("TOPW_WINO1",(topWindowPercent = isChecker)).commit();
							DialogHelper.updateSummary(pref, 3);
						}
					});

					p2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("TOPW_WINO3",(topWindowDownloaded = isChecker)).commit();
							DialogHelper.updateSummary(pref, 3);
						}
					});

					p3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("TOPW_WINO4",(topWindowTotalSize = isChecker)).commit();
							DialogHelper.updateSummary(pref, 3);
						}
					});

					p4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("TOPW_WINO2",(topWindowSpeed = isChecker)).commit();
							DialogHelper.updateSummary(pref, 3);
						}
					});

					p5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("TOPW_WINO5",(topWindowElapsed = isChecker)).commit();
							DialogHelper.updateSummary(pref, 3);
						}
					});

					p6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton friendView,boolean isChecker) {
							prefEditor.putBoolean("TOPW_WINO6",(topWindowRemaining = isChecker)).commit();
							DialogHelper.updateSummary(pref, 3);
						}
					});
					DialogHelper.showDialogWithView(R.string.s2592,view);
					return true;
				}
			});

			break;

		// Button options. Box visibility must match the isVisible and hideSetting checks in
		// updateSummary type 4, so the summary never lists a hidden option.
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
					p1.setChecked(buttonActions);
					p2.setChecked(buttonAdd);
					p3.setChecked(buttonStartStop);
					p4.setChecked(buttonBrowser);
					p5.setChecked(buttonSettings);
					p6.setChecked(buttonExit);
					// The second option is hidden while hideSetting is true.
					p2.setVisibility(hideSetting ? View.GONE : View.VISIBLE);

					// The last three options are only offered for layouts with edit_maxline 3 or 5
					boolean isDonate = (AppUtils.context.getResources().getInteger(R.integer.edit_maxline) == 3 ||
							AppUtils.context.getResources().getInteger(R.integer.edit_maxline) == 5);

					p4.setVisibility(isDonate ? View.VISIBLE :View.GONE);
					p5.setVisibility(isDonate ? View.VISIBLE :View.GONE);
					p6.setVisibility(isDonate ? View.VISIBLE : View.GONE);
					p1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1, boolean paramBoolean) {
							prefEditor.putBoolean("COLR_BUTT1", (buttonActions = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 4);
						}
					});

					p2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1, boolean paramBoolean) {
							prefEditor.putBoolean("COLR_BUTT2", (buttonAdd = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 4);
						}
					});

					p3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1, boolean paramBoolean) {
							prefEditor.putBoolean("COLR_BUTT3", (buttonStartStop = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 4);
						}
					});

					p4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1, boolean paramBoolean) {
							prefEditor.putBoolean("COLR_BUTT4", (buttonBrowser = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 4);
						}
					});

					p5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1, boolean paramBoolean) {
							prefEditor.putBoolean("COLR_BUTT5", (buttonSettings = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 4);
						}
					});

					p6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1, boolean paramBoolean) {
							prefEditor.putBoolean("COLR_BUTT6", (buttonExit = paramBoolean)).commit();
							DialogHelper.updateSummary(pref, 4);
						}
					});
					DialogHelper.showDialogWithView(R.string.s3670,view);
					return true;
				}
			});
			break;
		// Speed display uses four boxes in two pairs, so boxes 5 and 6 are hidden.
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
					// Both unused boxes are hidden.
					p5.setVisibility(View.GONE);
					p6.setVisibility(View.GONE);
					p1.setText(R.string.s3173);
					p2.setText(R.string.s3174);
					p3.setText(R.string.s3175);
					p4.setText(R.string.s3176);
					p1.setChecked(showCurrentSpeed);
					p2.setChecked(showAverageSpeed);
					p3.setChecked(speedInBytes);
					p4.setChecked(speedInBits);
					// Options 1/2 and 3/4 form mutually exclusive pairs
					p1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1,boolean paramBoolean) {
							// Ticking box 1 stores WINI1 true and WINI2 false, then unticks box 2,
							// whose listener stores WINI2 false and WINI1 true and sets box 1 to
							// true. Box 1 is already true, so no further event fires and the pair
							// stays opposite.
							prefEditor.putBoolean("COLR_WINI1",(showCurrentSpeed = paramBoolean)).commit();
							prefEditor.putBoolean("COLR_WINI2",(showAverageSpeed = !paramBoolean)).commit();
							p2.setChecked(!paramBoolean);
							DialogHelper.updateSummary(pref, 5);
						}
					});

					p2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1,boolean paramBoolean) {
							prefEditor.putBoolean("COLR_WINI2",(showAverageSpeed = paramBoolean)).commit();
							prefEditor.putBoolean("COLR_WINI1",(showCurrentSpeed = !paramBoolean)).commit();
							p1.setChecked(!paramBoolean);
							DialogHelper.updateSummary(pref, 5);
						}
					});

					p3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1,boolean paramBoolean) {
							prefEditor.putBoolean("COLR_WINI3",(speedInBytes = paramBoolean)).commit();
							prefEditor.putBoolean("COLR_WINI4",(speedInBits = !paramBoolean)).commit();
							p4.setChecked(!paramBoolean);
							DialogHelper.updateSummary(pref, 5);
						}
					});

					p4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton param1,boolean paramBoolean) {
							prefEditor.putBoolean("COLR_WINI4",(speedInBits = paramBoolean)).commit();
							prefEditor.putBoolean("COLR_WINI3",(speedInBytes = !paramBoolean)).commit();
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

		// Every type, including an unknown number, is added to root and returned.
		root.addPreference(pref);
		return pref;
	}

	public static int prefState;

	// DOWNLOADS COUNT
	public static int getDownloadCount() {
		// Advanced mode on mobile data gives the _3G value, advanced mode otherwise the _WF value,
		// and simple mode the shared _3GWF value. The connection is checked on every call, so the
		// result can change without any setting change.
		return advancedMode ? AppUtils.isOnMobileData() ? downLoads3g : downLoadsWf : downLoads3gWf;
	}

	// DOWNLOADS THREADS
	public static int getDownloadThreads() {
		return advancedMode ? AppUtils.isOnMobileData() ? downThreads3g : downThreadsWf : downThreads3gWf;
	}

	// DOWNLOADS MAX SPEED
	public static int getDownloadSpeed () {
		// A result of 961 is the slider's top, which the screen shows as "MAX".
		return advancedMode ? AppUtils.isOnMobileData() ? downSpeed3g : downSpeedWf : downSpeed3gWf;
	}

	// DOWNLOADS MIN FILE SIZE
	public static int getMinPartSize() {
		return advancedMode ? AppUtils.isOnMobileData() ? downMinSize3g : downMinSizeWf : downMinSize3gWf;
	}

	// DOWNLOADS ERRORS
	public static int getRetryLimit() {
		return advancedMode ? AppUtils.isOnMobileData() ? downErrors3g : downErrorsWf : downErrors3gWf;
	}

	// DOWNLOADS TIMEOUT
	public static int getTimeout() {		
		return advancedMode ? AppUtils.isOnMobileData() ? downTimeout3g : downTimeoutWf : downTimeout3gWf;
	}

	// Per-connection value in advanced mode, else the mixed value
	public static int getUserAgentChoice() {
		// The result indexes AppUtils.browserNames; 6 is the value for which the DOWN_CUSTOM item
		// is enabled.
		return advancedMode ? AppUtils.isOnMobileData() ? userAgent3g : userAgentWf : userAgent3gWf;
	}

	// DOWNLOADS ALGORITHM.
	// in advanced mode the value depends on the connection type,
	// otherwise the mixed 3g & wifi value is returned
	public static int getDownloadAlgorithm() {
		return advancedMode ? AppUtils.isOnMobileData() ? algorithm3g : algorithmWf : algorithm3gWf;
	}

	// DOWNLOADS COUNT
	public static void setDownloadCount(int downLoads) {
		// The key and the field are picked by the same rule as the getters. The field is updated
		// at once, so the getters see the new count without waiting for loadSettings.
		final String keyString = advancedMode ? AppUtils.isOnMobileData()
				? "DOWN_LOADS_3G" : "DOWN_LOADS_WF" : "DOWN_LOADS_3GWF";
				if (advancedMode) {
					if (AppUtils.isOnMobileData()) Pref.downLoads3g = downLoads;
					else downLoadsWf = downLoads;
				} else {
					downLoads3gWf = downLoads;
				}
				// Writes through AppUtils.getPreferencesEditor, not prefEditor, so it works
				// without this screen ever having been opened.
				AppUtils.getPreferencesEditor().putInt(keyString, downLoads).commit();
	}

	// DOWNLOADS THREADS
	public static void setDownloadThreads(int downThreads) {
		final String keyString = advancedMode ? AppUtils.isOnMobileData()
				? "DOWN_THREADS_3G" : "DOWN_THREADS_WF" : "DOWN_THREADS_3GWF";
				if (advancedMode) {
					if (AppUtils.isOnMobileData()) Pref.downThreads3g = downThreads;
					else downThreadsWf = downThreads;
				} else {
					downThreads3gWf = downThreads;
				}
				AppUtils.getPreferencesEditor().putInt(keyString, downThreads).commit();
	}

	// DOWNLOAD BANDWIDTH LIMIT
	public static void setDownloadSpeed(int downSpeed) {
		final String keyString = advancedMode ? AppUtils.isOnMobileData()
				? "_DOWN_SPEED_3G" : "_DOWN_SPEED_WF" : "_DOWN_SPEED_3GWF";
				if (advancedMode) {
					if (AppUtils.isOnMobileData()) Pref.downSpeed3g = downSpeed;
					else downSpeedWf = downSpeed;
				} else {
					downSpeed3gWf = downSpeed;
				}
				AppUtils.getPreferencesEditor().putInt(keyString, downSpeed).commit();
	}

	// DOWNLOAD ALGORITHM
	public static void setDownloadAlgorithm(int downAlgorithm) {
		final String keyString = advancedMode ? AppUtils.isOnMobileData()
				? "DOWN_ALGORITM_3G" : "DOWN_ALGORITM_WF" : "DOWN_ALGORITM_3GWF";
				if (advancedMode) {
					if (AppUtils.isOnMobileData()) Pref.algorithm3g = downAlgorithm;
					else algorithmWf = downAlgorithm;
				} else {
					algorithm3gWf = downAlgorithm;
				}
				// Stored as a string because loadSettings and the algorithm choice dialog both
				// parse this key from text.
				AppUtils.getPreferencesEditor().putString(keyString, downAlgorithm+"").commit();
	}

	// Saves notifications preferences
	public static void saveNotePreferences() {
		// Writes all ten note flags in one commit. The prompt dialogs change one flag in memory
		// and call this to persist it.
		Editor ed = AppUtils.getPreferencesEditor();
		ed.putBoolean("NOTE_BIGSIZE", noteBigSize);
		ed.putBoolean("NOTE_BADLINK", noteBadLink);
		ed.putBoolean("NOTE_SETBROW", noteSetBrow);
		ed.putBoolean("NOTE_URLBROW", noteUrlBrow);
		ed.putBoolean("NOTE_NOTICON", noteNotIcon);
		ed.putBoolean("NOTE_PLANING", notePlaning);
		ed.putBoolean("NOTE_NEWFILE", noteNewFile);
		ed.putBoolean("NOTE_KITKATE", noteKitKat);
		ed.putBoolean("NOTE_SMARTDL", noteSmartDl);
		ed.putBoolean("NOTE_SDDCARD", noteSdCard);
		ed.commit();
	}

	// Adds a Radio-Choice titled controlling preference
	private PreferenceScreen addChoicePreference(PreferenceScreen category, int ln, String key) {
		// Builds one radio-choice item for type code ln and key. The summary comes from the stored
		// index; a click opens a pref_radio dialog whose buttons write the index as a string and
		// call applySettingChange for key.
		final PreferenceScreen rootScreen = getPreferenceManager().createPreferenceScreen(this);
		rootScreen.setLayoutResource(R.layout.pref_item);
		// All six label arrays are built for every type, although each type reads only one of
		// them.
		final CharSequence[] lab = {getString(R.string.s2652), getString(R.string.s2653)};
		final CharSequence[] res = {getString(R.string.s3393), getString(R.string.s3394)};
		final CharSequence[] map = {getString(R.string.setb8), getString(R.string.setb9)};
		final CharSequence[] notesize = {getString(R.string.set61), getString(R.string.set62)};
		final CharSequence[] noteplan = {getString(R.string.set63), getString(R.string.set64)};
		final CharSequence[] removenote = {getString(R.string.s2312), getString(R.string.s2313)};
		// Unknown codes fall to default and add an untitled item with no click action.
		switch (ln) {
		case 11:
			rootScreen.setTitle(R.string.s2763);
			// The fallback "1" matches the DOWN_PROFILE default in loadSettings, so an empty store
			// shows the same choice the getters use.
			int pos = Integer.parseInt(preferences.getString(key, "1"));
			rootScreen.setSummary(lab[pos]);
			rootScreen.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// The index is read again at click time, so the dialog reflects changes made
					// since the item was built.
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
							// Only the newly checked button writes; the false event from a button
							// being cleared returns here.
							if (!arg1) return;
							Pref.prefEditor.putString(key, "0").commit();
							// The direct call refreshes the summary at once with the same code the
							// change listener uses.
							applySettingChange(preferences, key);
						}
					});
					q2.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "1").commit();
							applySettingChange(preferences, key);
						}
					});
					DialogHelper.showDialogWithView(R.string.s2763, qView);
					return true;
				}			
			});
			break;
		case 12:
			rootScreen.setTitle(R.string.s3101);
			// Algorithm and user agent fall back to "0", matching loadSettings.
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
							applySettingChange(preferences, key);
						}
					});
					q2.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "1").commit();
							applySettingChange(preferences, key);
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
			// The summary shows the browser name at the stored index, 0 to 6.
			rootScreen.setSummary(AppUtils.browserNames[resp1]);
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
					// The user-agent dialog shows seven buttons; the two-option types use only the
					// first two.
					q3.setVisibility(View.VISIBLE);		
					q4.setVisibility(View.VISIBLE);
					q5.setVisibility(View.VISIBLE);
					q6.setVisibility(View.VISIBLE);
					q7.setVisibility(View.VISIBLE);
					q1.setText(AppUtils.browserNames[0]);
					q2.setText(AppUtils.browserNames[1]);
					q3.setText(AppUtils.browserNames[2]);
					q4.setText(AppUtils.browserNames[3]);
					q5.setText(AppUtils.browserNames[4]);
					q6.setText(AppUtils.browserNames[5]);
					q7.setText(AppUtils.browserNames[6]);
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
							applySettingChange(preferences, key);
						}
					});
					q2.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "1").commit();
							applySettingChange(preferences, key);
						}
					});
					q3.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "2").commit();
							applySettingChange(preferences, key);
						}
					});
					q4.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "3").commit();
							applySettingChange(preferences, key);
						}
					});
					q5.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "4").commit();
							applySettingChange(preferences, key);
						}
					});
					q6.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "5").commit();
							applySettingChange(preferences, key);
						}
					});
					q7.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "6").commit();
							applySettingChange(preferences, key);
						}
					});
					DialogHelper.showDialogWithView(R.string.s3100, qView);
					return true;
				}			
			});
			break;
		case 14:
			rootScreen.setTitle(R.string.setb7);
			// The DOWN_ADD fallback "1" matches loadSettings.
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
							applySettingChange(preferences, key);
						}
					});
					q2.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "1").commit();
							applySettingChange(preferences, key);
						}
					});
					DialogHelper.showDialogWithView(R.string.setb7, qView);
					return true;
				}			
			});
			break;
		case 15:
			rootScreen.setTitle(R.string.set53);
			// Horizontal and vertical placement fall back to "0", matching loadSettings.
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
							applySettingChange(preferences, key);
						}
					});
					q2.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "1").commit();
							applySettingChange(preferences, key);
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
							applySettingChange(preferences, key);
						}
					});
					q2.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "1").commit();
							applySettingChange(preferences, key);
						}
					});
					DialogHelper.showDialogWithView(R.string.set54, qView);
					return true;
				}			
			});
			break;
		case 17:
			rootScreen.setTitle(R.string.s2311);
			// The theme fallback "1" matches loadSettings, so an empty store shows the non-zero
			// theme.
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
							applySettingChange(preferences, key);
						}
					});
					q2.setOnCheckedChangeListener(new OnCheckedChangeListener() {						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							if (!arg1) return;
							Pref.prefEditor.putString(key, "1").commit();
							applySettingChange(preferences, key);
						}
					});
					DialogHelper.showDialogWithView(R.string.s2311, qView);
					return true;
				}			
			});
			break;
		// No title, summary or listener is set for other codes.
		default:
			break;
		}

		// The item is appended at the end of category, after anything already added there.
		category.addPreference(rootScreen);
		return rootScreen;
	}
    PreferenceScreen preferenceScreen;
    public static int rateCount;
    public static int settingsMode;

    /**
     * Reads only the theme and the two side flags, for callers that need them without a full load;
     * this overload does not touch the store field or the editor.
     */
    public static void loadSettings() {
        themeColor = Integer.parseInt(AppUtils.getPreferences().getString("COLR_THEM_2", "1"));
        listLeft = AppUtils.getPreferences().getBoolean("LIST_LEFT", false);
        browLeft = AppUtils.getPreferences().getBoolean("BROW_LEFT", false);
    }

    public static int getRateCounter() {
        // Returns 9 once INTER_CLICKS is above 0 or the stored rating is above 3. A rating of 4.0
        // gives 9; a rating of exactly 3.0 with no clicks gives the stored RATE_APP6 counter.
        if (AppUtils.getPreferences().getInt("INTER_CLICKS", 0) > 0 || AppUtils.getPreferences().getFloat("MAIN_APP1", 0.0f) > 3.0f) {
            return 9;
        }
        return AppUtils.getPreferences().getInt("RATE_APP6", 0);
    }

    public static void setRateCounter(int count) {
        AppUtils.getPreferencesEditor().putInt("RATE_APP6", count).commit();
    }

    public static int getRateAdsCounter() {
        // Returns 9 once disableAds has set MAIN_ADS4; otherwise it returns the stored RATE_ADS18
        // counter.
        return AppUtils.getPreferences().getBoolean("MAIN_ADS4", false) ? 9 : AppUtils.getPreferences().getInt("RATE_ADS18", 0);
    }

    public static void setRateAdsCounter(int count) {
        AppUtils.getPreferencesEditor().putInt("RATE_ADS18", count).commit();
    }

    /**
     * Stores the rating that getRateCounter compares against 3.0.
     */
    public static void setMainAppRating(float rating) {
        AppUtils.getPreferencesEditor().putFloat("MAIN_APP1", rating).commit();
    }

    public static void disableAds() {
        // After this, getRateAdsCounter always returns 9.
        AppUtils.getPreferencesEditor().putBoolean("MAIN_ADS4", true).commit();
    }

    /**
     * FOAD_FULL is a plain int with default 0.
     */
    public static int getFoadFull() {
        return AppUtils.getPreferences().getInt("FOAD_FULL", 0);
    }

    public static void setFoadFull(int iri) {
        AppUtils.getPreferencesEditor().putInt("FOAD_FULL", iri).commit();
    }

    /**
     * The stored CARD_PATH URI; empty means none, and the DOWN_DIRS summary then shows
     * downloadDir.
     */
    public static String getCardPath() {
        return AppUtils.getPreferences().getString("CARD_PATH", "");
    }

    public static void setCardPath(String path) {
        AppUtils.getPreferencesEditor().putString("CARD_PATH", path).commit();
    }

    /**
     * Shows the settings dialogs on Pref.activity and keeps a single currentDialog reference
     * shared by every dialog it opens.
     */
    public static final class DialogHelper {
        /**
         * The last dialog shown, or null after dismissal or a failed show.
         */
        public static AlertDialog currentDialog;

        /**
         * Errors from dismiss are swallowed, and the reference is cleared whether or not dismiss
         * succeeded.
         */
        public static void dismissDialog() {
            if (currentDialog != null) {
                try {
                    currentDialog.dismiss();
                } catch (Throwable e) {
                }
            }
            currentDialog = null;
        }

        /**
         * Wraps a caller's view in the activity_dialog layout, titled with string i. The OK and
         * cancel buttons are hidden, and the dialog_temp button labelled s2591 closes it; back
         * also closes it, since it is cancelable.
         */
        public static void showDialogWithView(int i, final View view) {
            if (activity != null && !activity.isFinishing()) {
                currentDialog = new AlertDialog.Builder(activity).setCancelable(true).create();
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.activity_dialog, null);
                ((TextView) dialogView.findViewById(R.id.dialog_text)).setText(i);
                ((Button) dialogView.findViewById(R.id.dialog_okay)).setVisibility(View.GONE);
                ((Button) dialogView.findViewById(R.id.dialog_canc)).setVisibility(View.GONE);
                Button temp = (Button) dialogView.findViewById(R.id.dialog_temp);
                temp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dismissDialog();
                    }
                });
                // The close button is enabled and labelled through Main helpers before being
                // shown.
                Main.setButtonEnabled(temp, true);
                Main.setButtonLabel(temp, R.string.s2591);
                temp.setVisibility(View.VISIBLE);
                // The caller's view goes into the dialog_pref area, which is made visible for it.
                LinearLayout prefSpace = (LinearLayout) dialogView.findViewById(R.id.dialog_pref);
                prefSpace.setVisibility(View.VISIBLE);
                prefSpace.addView(view);
                try{
                    // setContentView is called after show, so it replaces the layout AlertDialog
                    // installs when first shown. Any failure leaves currentDialog null.
                    currentDialog.show();
                    currentDialog.setContentView(dialogView);
                    currentDialog.getWindow().setBackgroundDrawableResource(AppUtils.getDialogBackground());
                }catch (Throwable th) {
                    currentDialog = null;
                }
            }
        }

        /**
         * Joins the labels of the enabled options of one group with "; " and sets the result as
         * the summary. With no option enabled, the summary is empty.
         */
        public static void updateSummary(PreferenceScreen prefSummary, int summaryType) {
            String summary = "";
            switch (summaryType) {
                case 1:
                    if (doneOpenFile) {
                        summary += AppUtils.getStringRes(R.string.set19) + "; ";
                    }
                    if (doneRemove) {
                        summary += AppUtils.getStringRes(R.string.set20) + "; ";
                    }
                    if (doneWifiOff) {
                        summary += AppUtils.getStringRes(R.string.s3530) + "; ";
                    }
                    if (doneMobileDataOff) {
                        summary += AppUtils.getStringRes(R.string.s3531) + "; ";
                    }
                    if (doneExit) {
                        summary += AppUtils.getStringRes(R.string.set21) + "; ";
                        break;
                    }
                    break;
                case 2:
                    if (notifyPercent) {
                        summary += AppUtils.getStringRes(R.string.s2581) + "; ";
                    }
                    if (notifyDownloaded) {
                        summary += AppUtils.getStringRes(R.string.s2583) + "; ";
                    }
                    if (notifyTotalSize) {
                        summary += AppUtils.getStringRes(R.string.s2584) + "; ";
                    }
                    if (notifySpeed) {
                        summary += AppUtils.getStringRes(R.string.s2582) + "; ";
                    }
                    if (notifyElapsed) {
                        summary += AppUtils.getStringRes(R.string.s2585) + "; ";
                    }
                    if (notifyRemaining) {
                        summary += AppUtils.getStringRes(R.string.s2586) + "; ";
                        break;
                    }
                    break;
                case 3:
                    if (topWindowPercent) {
                        summary += AppUtils.getStringRes(R.string.s2581) + "; ";
                    }
                    if (topWindowDownloaded) {
                        summary += AppUtils.getStringRes(R.string.s2583) + "; ";
                    }
                    if (topWindowTotalSize) {
                        summary += AppUtils.getStringRes(R.string.s2584) + "; ";
                    }
                    if (topWindowSpeed) {
                        summary += AppUtils.getStringRes(R.string.s2582) + "; ";
                    }
                    if (topWindowElapsed) {
                        summary += AppUtils.getStringRes(R.string.s2585) + "; ";
                    }
                    if (topWindowRemaining) {
                        summary += AppUtils.getStringRes(R.string.s2586) + "; ";
                        break;
                    }
                    break;
                case 4:
                    // the last three button options only count on layouts with 3 or 5 edit lines
                    boolean isVisible;
                    // The last three button options count only when edit_maxline is 3 or 5,
                    // matching their visibility in the dialog.
                    if (AppUtils.context.getResources().getInteger(R.integer.edit_maxline) == 3 || AppUtils.context.getResources().getInteger(R.integer.edit_maxline) == 5) {
                        isVisible = true;
                    } else {
                        isVisible = false;
                    }
                    if (buttonActions) {
                        summary += AppUtils.getStringRes(R.string.s3541) + "; ";
                    }
                    // The add option is skipped while hideSetting is true, because its box is
                    // hidden then.
                    if (buttonAdd && !Pref.hideSetting) {
                        summary += AppUtils.getStringRes(R.string.s2461) + "; ";
                    }
                    if (buttonStartStop) {
                        summary += AppUtils.getStringRes(R.string.s2462) + "; ";
                    }
                    if (buttonBrowser && isVisible) {
                        summary += AppUtils.getStringRes(R.string.s2463) + "; ";
                    }
                    if (buttonSettings && isVisible) {
                        summary += AppUtils.getStringRes(R.string.s2464) + "; ";
                    }
                    if (buttonExit && isVisible) {
                        summary += AppUtils.getStringRes(R.string.s2467) + "; ";
                        break;
                    }
                    break;
                case 5:
                    if (showCurrentSpeed) {
                        summary += AppUtils.getStringRes(R.string.s3173) + "; ";
                    }
                    if (showAverageSpeed) {
                        summary += AppUtils.getStringRes(R.string.s3174) + "; ";
                    }
                    if (speedInBytes) {
                        summary += AppUtils.getStringRes(R.string.s3175) + "; ";
                    }
                    if (speedInBits) {
                        summary += AppUtils.getStringRes(R.string.s3176) + "; ";
                        break;
                    }
                    break;
            }
            // Drops the separator after the last label; for example "A; B; " becomes "A; B".
            if (summary.endsWith("; ")) {
                summary = summary.substring(0, summary.length() - 2);
            }
            prefSummary.setSummary(summary);
        }

        /**
         * Shows a non-cancelable s2251 prompt for one type. Types 1, 2, 3, 4 and 7 are one-time
         * hints with a single s2252 button that clears their note flag and saves it. Types 5 and 6
         * ask for confirmation before resetting all settings or deleting cached data.
         */
        public static void showPromptDialog(int type) {
            if (activity != null && !activity.isFinishing()) {
                // Not cancelable, so the dialog closes only through its buttons.
                currentDialog = new AlertDialog.Builder(activity).setCancelable(false).create();
                View dialogView = activity.getLayoutInflater().inflate(R.layout.activity_dialog, null);
                TextView dialogText = (TextView) dialogView.findViewById(R.id.dialog_text);
                TextView messageMess = (TextView) dialogView.findViewById(R.id.dialog_mess);
                dialogText.setText(R.string.s2251);
                Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_canc);
                Button okayButton = (Button) dialogView.findViewById(R.id.dialog_okay);
                Main.setButtonEnabled(cancelButton, true);
                Main.setButtonEnabled(okayButton, true);
                Main.setButtonLabel(cancelButton, R.string.canc);
                Main.setButtonLabel(okayButton, R.string.okay);
                // Cancel just closes the dialog; it is hidden for the hint types.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dismissDialog();
                    }
                });
                switch (type) {
                    // Hint types show their message under a larger 22sp title and keep only the OK
                    // button.
                    case 1:
                        messageMess.setText(R.string.s2782);
                        messageMess.setVisibility(View.VISIBLE);
                        dialogText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                        cancelButton.setVisibility(View.GONE);
                        okayButton.setText(R.string.s2252);
                        okayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dismissDialog();
                                noteNewFile = false;
                                saveNotePreferences();
                            }
                        });
                        break;
                    case 2:
                        messageMess.setText(R.string.s2692);
                        messageMess.setVisibility(View.VISIBLE);
                        dialogText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                        cancelButton.setVisibility(View.GONE);
                        okayButton.setText(R.string.s2252);
                        okayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dismissDialog();
                                noteNotIcon = false;
                                saveNotePreferences();
                            }
                        });
                        break;
                    case 3:
                        messageMess.setText(R.string.s2781);
                        messageMess.setVisibility(View.VISIBLE);
                        dialogText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                        cancelButton.setVisibility(View.GONE);
                        okayButton.setText(R.string.s2252);
                        okayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dismissDialog();
                                notePlaning = false;
                                saveNotePreferences();
                            }
                        });
                        break;
                    case 4:
                        messageMess.setText(R.string.s3601);
                        messageMess.setVisibility(View.VISIBLE);
                        dialogText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                        cancelButton.setVisibility(View.GONE);
                        okayButton.setText(R.string.s2252);
                        okayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dismissDialog();
                                noteKitKat = false;
                                saveNotePreferences();
                            }
                        });
                        break;
                    case 5:
                        // For the reset, OK clears every key, reports success and restarts the
                        // activity.
                        dialogText.setText(R.string.s2418);
                        okayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dismissDialog();
                                // This clears the store behind prefEditor. The restarted onCreate
                                // then reloads defaults and writes back the default download
                                // folder.
                                prefEditor.clear().commit();
                                AppUtils.showMessageResourceAlways(R.string.s2402);
                                restartActivity(activity);
                            }
                        });
                        break;
                    case 6:
                        // For the cache cleanup, OK deletes data under the parent of the cache
                        // directory and posts the amount it freed.
                        dialogText.setText(R.string.s3631);
                        okayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dismissDialog();
                                // The amount is the value DataBackup.deleteCache returns,
                                // formatted by AppUtils.formatSize after the new11 text.
                                AppUtils.postMessage(AppUtils.getStringRes(R.string.new11) + " " + AppUtils.formatSize(DataBackup.deleteCache(AppUtils.context.getCacheDir().getParentFile())), true);
                            }
                        });
                        break;
                    case 7:
                        messageMess.setText(R.string.s5122);
                        messageMess.setVisibility(View.VISIBLE);
                        dialogText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                        cancelButton.setVisibility(View.GONE);
                        okayButton.setText(R.string.s2252);
                        okayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dismissDialog();
                                noteSdCard = false;
                                saveNotePreferences();
                            }
                        });
                        break;
                }
                // Content and background are set after show, as in showDialogWithView; on failure
                // currentDialog is cleared.
                try {
                    currentDialog.show();
                    currentDialog.setContentView(dialogView);
                    currentDialog.getWindow().setBackgroundDrawableResource(AppUtils.getDialogBackground());
                } catch (Throwable th) {
                    currentDialog = null;
                }
            }
        }
    }
}

package com.elderex.melvavo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Display;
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

public class Pref extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static boolean editAuto;
    public static boolean servAuto;
    public static int servStop;
    public static boolean serviceEnabled;
    public static int powerStopPercent;
    public static boolean powerAuto;
    public static boolean noteFlag;
    public static boolean noteMess;
    public static boolean noteComm;
    public static int vibrateAdd;
    public static int vibrateFull;
    public static int vibrateError;
    public static String sondAdd;
    public static String sondFul;
    public static String sondErr;
    public static boolean vibrFlag;
    public static boolean sondFlag;
    public static boolean categoriesEnabled;
    public static String archiveName;
    public static String archiveExts;
    public static boolean listButtons;
    public static boolean listLeft;
    public static boolean topWindowEnabled;
    public static int topWindowSize;
    public static int topWindowHeight;
    public static int topWindowWidth;
    public static int topWindowX;
    public static int topWindowY;
    public static int topWindowTextColor;
    public static int topWindowBackColor;
    public static int topWindowProgColor;
    public static int topWindowAlpha;
    public static String dataImp0;
    public static String programName;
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
    public static String archivePath;
    public static String programPath;
    public static String videoPath;
    public static String musicPath;
    public static String imagePath;
    public static String textPath;
    public static String otherPath;
    public static int themeColor;
    public static int mainColor;
    public static int nameColor;
    public static int infoColor;
    public static int progColor;
    public static int backColor;
    public static int cretColor;
    public static String downloadDir;
    private static Activity activity;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor prefEditor;
    public static String dataImp1;
    public static String dataImp2;
    public static boolean browFind;
    public static boolean browImag;
    public static boolean browJava;
    public static boolean browHist;
    public static boolean browDesk;
    public static boolean browTabs;
    public static boolean browLeft;
    public static boolean downFileNew;
    public static boolean downRestart;
    private static int blackMainColor;
    private static int blackNameColor;
    private static int blackInfoColor;
    private static int blackProgColor;
    private static int blackBackColor;
    private static int blackCretColor;
    private static int colorMainLight;
    private static int colorNameLight;
    private static int colorInfoLight;
    private static int colorProgLight;
    private static int colorBackLight;
    private static int colorCretLight;
    public static int downAdd;
    public static boolean downNextExit;
    public static boolean advancedMode;
    public static boolean scheduleEnabled;
    public static String scheduleStart;
    public static String scheduleStop;
    public static boolean schdMobile;
    public static boolean schdWifi;
    public static boolean schdRepeat;
    public static boolean schdExit;
    public static boolean schdMode;
    public static boolean interruptSize;
    public static boolean interruptFlag;
    public static boolean wifiFlag;
    public static boolean wifiAuto;
    public static boolean browserAuto;
    public static boolean editFlag;
    PreferenceScreen rootScreen;
    private Paths dirPref;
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
    private PreferenceScreen notifyScreen;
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
    private boolean savedServiceFlag;
    private boolean savedWifiAuto;
    private boolean noteCommSaved;
    private int savedThemeMode;

    /** Reloads the settings and picks the list colors of the current theme. */
    public static void applyThemeColors() {
        SharedPreferences pref = AppUtils.getSharedPrefs();
        loadSettings(pref);
        mainColor = (themeColor == 0) ? colorMainLight : blackMainColor;
        nameColor = (themeColor == 0) ? colorNameLight : blackNameColor;
        infoColor = (themeColor == 0) ? colorInfoLight : blackInfoColor;
        progColor = (themeColor == 0) ? colorProgLight : blackProgColor;
        backColor = (themeColor == 0) ? colorBackLight : blackBackColor;
        cretColor = (themeColor == 0) ? colorCretLight : blackCretColor;
        if (scheduleEnabled) AppUtils.startScheduler(); else AppUtils.stopScheduler();
        DownloadQueue.uncheckAll();
    }

    /** Reads an int stored as a string; a missing or invalid value is replaced by the default and saved. */
    private static int loadIntPref(String key, String defValue) {
        String value = preferences.getString(key, defValue);
        int i = -1;
        if (value.length() != 0) {
            try { i = Integer.parseInt(value); } catch (Throwable e) {}
        }
        if (i < 0) {
            i = Integer.parseInt(defValue);
            prefEditor.putString(key, defValue).commit();
        }
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Back.idleSeconds = 0;
        if (AppUtils.appContext == null) AppUtils.appContext = getApplicationContext();
        SharedPreferences pref = AppUtils.getSharedPrefs();
        loadSettings(pref);
        savedThemeMode = themeColor;
        savedServiceFlag = serviceEnabled;
        savedWifiAuto = wifiAuto;
        noteCommSaved = noteComm;
        updateSettings();
        setTheme((themeColor == 0) ? R.style.ThemeLightPref : R.style.ThemeBlackPref);
        getDelegate().j();
        getDelegate().c();
        super.onCreate(savedInstanceState);
        activity = this;
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int maxDim = Math.max(point.x, point.y);
        rootScreen = getPreferenceManager().createPreferenceScreen(this);

        downloadScreen = addCategory(rootScreen, R.string.set01);
        dirPref = new Paths(this).add(downloadScreen, "DOWN_DIRS", downloadDir);
        new CheckPreference(this).add(downloadScreen, R.string.setb5, R.string.setb6, "DOWN_FILENEW", downFileNew);
        new CheckPreference(this).add(downloadScreen, R.string.s3435, R.string.s3436, "DOWN_RESTART", downRestart);
        new CheckPreference(this).add(downloadScreen, R.string.s2761, R.string.s2762, "DOWN_PROFLAG", advancedMode);
        downloadProfileScreen = addChoicePreference(downloadScreen, 11, "DOWN_PROFILE");
        initNetworkPrefs();
        PreferenceScreen serviceScreen = addCategory(rootScreen, R.string.set78);
        new CheckPreference(this).add(serviceScreen, R.string.s3540, R.string.s4001, "NOTE_MESS", noteMess);
        new CheckPreference(this).add(serviceScreen, R.string.set65, R.string.set92, "SERV_FLAG", serviceEnabled);
        new CheckPreference(this).add(serviceScreen, R.string.s5100, R.string.set92, "NOTE_COMM", noteComm);
        new CheckPreference(this).add(serviceScreen, R.string.set66, R.string.set92, "NOTE_FLAG", noteFlag);
        notifyScreen = createSettingScreen(serviceScreen, 2);
        notifyScreen.setEnabled(serviceEnabled || noteFlag);
        new CheckPreference(this).add(serviceScreen, R.string.s4111, 0, "VIBR_FLAG", vibrFlag);
        vibrateAddPref = new Seeks(this, 0, 900).add(serviceScreen, R.string.new50, (vibrateAdd == 0) ? getString(R.string.new41) : vibrateAdd + " " + getString(R.string.seta8), "VIBR_ADD_2", vibrateAdd);
        vibrateFullPref = new Seeks(this, 0, 900).add(serviceScreen, R.string.new51, (vibrateFull == 0) ? getString(R.string.new41) : vibrateFull + " " + getString(R.string.seta8), "VIBR_FUL_2", vibrateFull);
        vibrateErrorPref = new Seeks(this, 0, 900).add(serviceScreen, R.string.new52, (vibrateError == 0) ? getString(R.string.new41) : vibrateError + " " + getString(R.string.seta8), "VIBR_ERR_2", vibrateError);
        new CheckPreference(this).add(serviceScreen, R.string.s4112, 0, "SOND_FLAG", sondFlag);
        new RingtonePreference(this).add(serviceScreen, R.string.set24, "SOND_ADD", sondAdd);
        new RingtonePreference(this).add(serviceScreen, R.string.set29, "SOND_FUL", sondFul);
        new RingtonePreference(this).add(serviceScreen, R.string.set30, "SOND_ERR", sondErr);
        PreferenceScreen autoScreen = addCategory(rootScreen, R.string.set86);
        new CheckPreference(this).add(autoScreen, R.string.s2571, R.string.s2572, "SCHD_FLAG", scheduleEnabled);
        schedStartPref = new Times(this).add(autoScreen, R.string.set13, "SCHD_START", scheduleStart);
        schedStopPref = new Times(this).add(autoScreen, R.string.set14, "SCHD_STOP", scheduleStop);
        if (Build.VERSION.SDK_INT <= 19) {
            new CheckPreference(this).add(autoScreen, R.string.s2573, R.string.s4002, "SCHD_MOBI", schdMobile);
        }
        new CheckPreference(this).add(autoScreen, R.string.s2574, R.string.s4002, "SCHD_WIFI", schdWifi);
        new CheckPreference(this).add(autoScreen, R.string.s3671, R.string.s3672, "SCHD_MODE", schdMode);
        new CheckPreference(this).add(autoScreen, R.string.s2575, R.string.s2577, "SCHD_REPE", schdRepeat);
        new CheckPreference(this).add(autoScreen, R.string.s2576, R.string.s2577, "SCHD_EXIT", schdExit);
        PreferenceScreen browserScreen = addCategory(rootScreen, R.string.set73);
        new CheckPreference(this).add(browserScreen, R.string.set84, R.string.new35, "SERV_AUTO", servAuto);
        servStopPref = new Seeks(this, 0, 90).add(browserScreen, R.string.new40, (servStop == 0) ? getString(R.string.s3236) : getString(R.string.new42) + " " + servStop + " " + getString(R.string.new43), "SERV_STOP_2", servStop);
        createSettingScreen(browserScreen, 1);
        addPref = addChoicePreference(browserScreen, 14, "DOWN_ADD");
        new CheckPreference(this).add(browserScreen, R.string.s2491, R.string.s2492, "_INTR_FLAG", interruptFlag);
        new CheckPreference(this).add(browserScreen, R.string.s2493, R.string.s2494, "_INTR_SIZE", interruptSize);
        new CheckPreference(this).add(browserScreen, R.string.s2431, R.string.s2432, "BRWR_AUTO", browserAuto);
        new CheckPreference(this).add(browserScreen, R.string.s2241, R.string.s2242, "EDIT_FLAG", editFlag);
        new CheckPreference(this).add(browserScreen, R.string.s2243, R.string.s2244, "EDIT_AUTO", editAuto);
        new CheckPreference(this).add(browserScreen, R.string.set81, R.string.s4003, "WIFI_FLAG", wifiFlag);
        new CheckPreference(this).add(browserScreen, R.string.set82, R.string.new36, "WIFI_AUTO", wifiAuto);
        powerStopPref = new Seeks(this, 0, 90).add(browserScreen, R.string.s3231, (powerStopPercent == 0) ? getString(R.string.s3232) : getString(R.string.s3233) + " " + powerStopPercent + "%", "POWR_STOP", powerStopPercent);
        new CheckPreference(this).add(browserScreen, R.string.set82, R.string.s3235, "POWR_AUTO", powerAuto);
        PreferenceScreen sortingScreen = addCategory(rootScreen, R.string.set15);
        new CheckPreference(this).add(sortingScreen, R.string.set16, 0, "CATS_FLAG", categoriesEnabled);
        archiveCategory = addScreen(sortingScreen, archiveName);
        programCategory = addScreen(sortingScreen, programName);
        videoCategory = addScreen(sortingScreen, nameVideo);
        musicCategory = addScreen(sortingScreen, musicName);
        imageCategory = addScreen(sortingScreen, imageName);
        textCategory = addScreen(sortingScreen, nameText);
        otherCategory = addScreen(sortingScreen, nameOthers);
        archiveNamePref = new TextPreference(this).add(archiveCategory, R.string.new22, "NAME_ARCHIVE", archiveName);
        archiveExtsPref = new TextPreference(this).add(archiveCategory, R.string.new23, "EXTS_ARCHIVE_7", archiveExts);
        programNamePref = new TextPreference(this).add(programCategory, R.string.new22, "NAME_PROGRAM", programName);
        programExtsPref = new TextPreference(this).add(programCategory, R.string.new23, "EXTS_PROGRAM_7", programExts);
        videoNamePref = new TextPreference(this).add(videoCategory, R.string.new22, "NAME_VIDEO", nameVideo);
        videoExtsPref = new TextPreference(this).add(videoCategory, R.string.new23, "EXTS_VIDEO_7", videoExts);
        musicNamePref = new TextPreference(this).add(musicCategory, R.string.new22, "NAME_MUSIC", musicName);
        musicExtsPref = new TextPreference(this).add(musicCategory, R.string.new23, "EXTS_MUSIC_7", musicExts);
        imageNamePref = new TextPreference(this).add(imageCategory, R.string.new22, "NAME_IMAGE", imageName);
        imageExtsPref = new TextPreference(this).add(imageCategory, R.string.new23, "EXTS_IMAGE_7", imageExts);
        textNamePref = new TextPreference(this).add(textCategory, R.string.new22, "NAME_TEXT", nameText);
        textExtsPref = new TextPreference(this).add(textCategory, R.string.new23, "EXTS_TEXT_7", textExts);
        otherNamePref = new TextPreference(this).add(otherCategory, R.string.new22, "NAME_OTH", nameOthers);
        archivePathPref = new Paths(this).addTitled(archiveCategory, R.string.set02, "PATH_ARCHIVE", archivePath, 1, archiveName);
        programPathPref = new Paths(this).addTitled(programCategory, R.string.set02, "PATH_PROGRAM", programPath, 1, programName);
        videoPathPref = new Paths(this).addTitled(videoCategory, R.string.set02, "PATH_VIDEO", videoPath, 1, nameVideo);
        musicPathPref = new Paths(this).addTitled(musicCategory, R.string.set02, "PATH_MUSIC", musicPath, 1, musicName);
        imagePathPref = new Paths(this).addTitled(imageCategory, R.string.set02, "PATH_IMAGE", imagePath, 1, imageName);
        textPathPref = new Paths(this).addTitled(textCategory, R.string.set02, "PATH_TEXT", textPath, 1, nameText);
        otherPathPref = new Paths(this).addTitled(otherCategory, R.string.set02, "PATH_OTH", otherPath, 1, nameOthers);
        PreferenceScreen topWindowScreenParent = addCategory(rootScreen, R.string.set48);
        new CheckPreference(this).add(topWindowScreenParent, R.string.set49, R.string.s4004, "TOPW_FLAG", topWindowEnabled);
        topWindowScreen = createSettingScreen(topWindowScreenParent, 3);
        topWidthPref = new Seeks(this, 1, maxDim).add(topWindowScreenParent, R.string.set52, topWindowWidth + " " + getString(R.string.new26), "_TOPW_WIDTH", topWindowWidth);
        topHeightPref = new Seeks(this, 1, 128).add(topWindowScreenParent, R.string.set51, topWindowHeight + " " + getString(R.string.new26), "_TOPW_HEIGHT", topWindowHeight);
        topSizePref = new Seeks(this, 1, 32).add(topWindowScreenParent, R.string.set50, topWindowSize + " " + getString(R.string.new26), "_TOPW_SIZE", topWindowSize);
        topTextColorPref = new Tones(this).add(topWindowScreenParent, R.string.set58, "TOPW_TCOLR", topWindowTextColor);
        topBackColorPref = new Tones(this).add(topWindowScreenParent, R.string.set59, "TOPW_BCOLR", topWindowBackColor);
        topProgColorPref = new Tones(this).add(topWindowScreenParent, R.string.seta9, "TOPW_PCOLR", topWindowProgColor);
        topAlphaPref = new Seeks(this, 10, 100).add(topWindowScreenParent, R.string.set57, topWindowAlpha + "%", "_TOPW_ALPHA", topWindowAlpha);
        topHoriPref = addChoicePreference(topWindowScreenParent, 15, "TOPW_HORI");
        topVertPref = addChoicePreference(topWindowScreenParent, 16, "TOPW_VERT");
        topWindowXSeek = new Seeks(this, 0, maxDim - 1).add(topWindowScreenParent, R.string.set55, topWindowX + " " + getString(R.string.new26), "_TOPW_XCOORD", topWindowX);
        topWindowYSeek = new Seeks(this, 0, maxDim - 1).add(topWindowScreenParent, R.string.set56, topWindowY + " " + getString(R.string.new26), "_TOPW_YCOORD", topWindowY);
        PreferenceScreen windowsScreen = addCategory(rootScreen, R.string.set79);
        addChoicePreference(windowsScreen, 17, "COLR_THEM_2");
        if (themeColor == 0) {
            mainColorPref = new Tones(this).add(windowsScreen, R.string.s2769, "COLR_MAIN_LIGHT_2", colorMainLight);
            nameColorPref = new Tones(this).add(windowsScreen, R.string.s2770, "COLR_NAME_LIGHT", colorNameLight);
            infoColorPref = new Tones(this).add(windowsScreen, R.string.s2771, "COLR_INFO_LIGHT", colorInfoLight);
            backColorPref = new Tones(this).add(windowsScreen, R.string.s2772, "COLR_BACK_LIGHT", colorBackLight);
            progColorPref = new Tones(this).add(windowsScreen, R.string.s2773, "COLR_PROG_LIGHT", colorProgLight);
            cretColorPref = new Tones(this).add(windowsScreen, R.string.s2774, "COLR_CRET_LIGHT", colorCretLight);
        } else {
            mainColorPref = new Tones(this).add(windowsScreen, R.string.s2769, "COLR_MAIN_BLACK_2", blackMainColor);
            nameColorPref = new Tones(this).add(windowsScreen, R.string.s2770, "COLR_NAME_BLACK", blackNameColor);
            infoColorPref = new Tones(this).add(windowsScreen, R.string.s2771, "COLR_INFO_BLACK", blackInfoColor);
            backColorPref = new Tones(this).add(windowsScreen, R.string.s2772, "COLR_BACK_BLACK", blackBackColor);
            progColorPref = new Tones(this).add(windowsScreen, R.string.s2773, "COLR_PROG_BLACK", blackProgColor);
            cretColorPref = new Tones(this).add(windowsScreen, R.string.s2774, "COLR_CRET_BLACK", blackCretColor);
        }
        colorScreen = createSettingScreen(windowsScreen, 4);
        createSettingScreen(windowsScreen, 5);
        new CheckPreference(this).add(windowsScreen, R.string.s5070, 0, "LIST_BUTT", listButtons);
        if (getResources().getInteger(R.integer.edit_maxline) == 4) {
            new CheckPreference(this).add(windowsScreen, R.string.s4061, R.string.s4062, "LIST_LEFT", listLeft);
        }
        PreferenceScreen browserControlsScreen = addCategory(rootScreen, R.string.s2463);
        new CheckPreference(this).add(browserControlsScreen, R.string.s3663, 0, "BROW_HIST", browHist);
        new CheckPreference(this).add(browserControlsScreen, R.string.s3660, 0, "BROW_FIND", browFind);
        new CheckPreference(this).add(browserControlsScreen, R.string.s3662, 0, "BROW_JAVA", browJava);
        new CheckPreference(this).add(browserControlsScreen, R.string.s3661, 0, "BROW_IMAG", browImag);
        new CheckPreference(this).add(browserControlsScreen, R.string.s3664, 0, "BROW_DESK", browDesk);
        new CheckPreference(this).add(browserControlsScreen, R.string.s4150, 0, "BROW_TABS", browTabs);
        if (getResources().getInteger(R.integer.edit_maxline) == 4) {
            new CheckPreference(this).add(browserControlsScreen, R.string.s4061, R.string.s4062, "BROW_LEFT", browLeft);
        }
        PreferenceScreen dataManagementScreen = addCategory(rootScreen, R.string.s2411);
        new Paths(this).addTitled(dataManagementScreen, R.string.s2412, "DATA_IMP0", dataImp0, 2, AppUtils.getResString(R.string.app_main) + ".txt").setButtonListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new Thread() {
                    @Override
                    public final void run() {
                        if (DataBackup.importLinks(dataImp0 + "/" + AppUtils.getResString(R.string.app_main) + ".txt"))
                            AppUtils.showToast(R.string.s2402);
                        else
                            AppUtils.showToast(R.string.s2404);
                    }
                }.start();
            }
        });
        new Paths(this).addTitled(dataManagementScreen, R.string.s2413, "DATA_IMP1", dataImp1, 2, AppUtils.getResString(R.string.app_main) + ".db").setButtonListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new Thread() {
                    @Override
                    public final void run() {
                        if (DataBackup.exportDatabase(dataImp1 + "/" + AppUtils.getResString(R.string.app_main) + ".db"))
                            AppUtils.showToast(R.string.s2401);
                        else
                            AppUtils.showToast(R.string.s2403);
                    }
                }.start();
            }
        });
        new Paths(this).addTitled(dataManagementScreen, R.string.s2414, "DATA_IMP1", dataImp1, 2, AppUtils.getResString(R.string.app_main) + ".db").setButtonListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new Thread() {
                    @Override
                    public final void run() {
                        if (DataBackup.importDatabase(dataImp1 + "/" + AppUtils.getResString(R.string.app_main) + ".db"))
                            AppUtils.showToast(R.string.s2402);
                        else
                            AppUtils.showToast(R.string.s2404);
                    }
                }.start();
            }
        });
        new Paths(this).addTitled(dataManagementScreen, R.string.s2415, "DATA_IMP2", dataImp2, 2, AppUtils.getResString(R.string.app_main) + ".xml").setButtonListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new Thread() {
                    @Override
                    public final void run() {
                        if (DataBackup.saveSettings(dataImp2 + "/" + AppUtils.getResString(R.string.app_main) + ".xml"))
                            AppUtils.showToast(R.string.s2401);
                        else
                            AppUtils.showToast(R.string.s2403);
                    }
                }.start();
            }
        });
        new Paths(this).addTitled(dataManagementScreen, R.string.s2416, "DATA_IMP2", dataImp2, 2, AppUtils.getResString(R.string.app_main) + ".xml").setButtonListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new Thread() {
                    @Override
                    public final void run() {
                        if (DataBackup.restoreSettings(dataImp2 + "/" + AppUtils.getResString(R.string.app_main) + ".xml")) {
                            AppUtils.showToast(R.string.s2402);
                            restartActivity(Pref.this);
                        } else
                            AppUtils.showToast(R.string.s2404);
                    }
                }.start();
            }
        });
        addCategory(dataManagementScreen, R.string.s2417).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                DialogHelper.showPromptDialog(5);
                return true;
            }
        });
        addCategory(dataManagementScreen, R.string.s3630).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                DialogHelper.showPromptDialog(6);
                return true;
            }
        });
        PreferenceScreen aboutScreen = addCategory(rootScreen, R.string.s2291);
        PreferenceScreen versionPref = addCategory(aboutScreen, R.string.act34);
        versionPref.setSummary(AppUtils.getVersion());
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
                Intent i = new Intent("android.intent.action.SENDTO");
                i.setData(Uri.fromParts("mailto", AppUtils.getResString(R.string.act44), null));
                i.putExtra("android.intent.extra.SUBJECT", AppUtils.getResString(R.string.app_name) + " " + AppUtils.getVersion());
                AppUtils.startIntent(i);
                return true;
            }
        });
        addCategory(aboutScreen, R.string.s2765).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                AppUtils.openLink(R.string.act45);
                return true;
            }
        });
        addCategory(aboutScreen, R.string.s2766).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                AppUtils.openLink(R.string.act46);
                return true;
            }
        });
        setPreferenceScreen(rootScreen);

        // Dependencies can only be set once the preferences are attached to the screen
        downloadProfileScreen.setDependency("DOWN_PROFLAG");
        schedStartPref.setDependency("SCHD_FLAG");
        schedStopPref.setDependency("SCHD_FLAG");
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
        archiveCategory.setDependency("CATS_FLAG");
        programCategory.setDependency("CATS_FLAG");
        videoCategory.setDependency("CATS_FLAG");
        musicCategory.setDependency("CATS_FLAG");
        imageCategory.setDependency("CATS_FLAG");
        textCategory.setDependency("CATS_FLAG");
        otherCategory.setDependency("CATS_FLAG");
        vibrateAddPref.setDependency("VIBR_FLAG");
        vibrateFullPref.setDependency("VIBR_FLAG");
        vibrateErrorPref.setDependency("VIBR_FLAG");
    }
}

package com.elderex.melvavo;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.elderex.melvavo.download.BookList;
import com.elderex.melvavo.download.DownloadQueue;
import com.elderex.melvavo.pref.NumberPreference;
import com.elderex.melvavo.pref.Paths;
import com.elderex.melvavo.pref.Seeks;
import com.elderex.melvavo.pref.TextPreference;
import com.elderex.melvavo.pref.Times;
import com.elderex.melvavo.pref.Tones;

/**
 * Application preferences
 */
public class Pref extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static int servStop, powerStopPercent, vibrateAdd, vibrateFull, vibrateError, topWindowSize, topWindowHeight, topWindowWidth,
            topWindowHori, topWindowVert, topWindowX, topWindowY, topWindowTextColor, topWindowBackColor, topWindowProgColor,
            topWindowAlpha, themeColor, downAdd, downProfile;
    public static String archiveName, archiveExts, nameProgram, programExts, videoName, videoExts, musicName, musicExts,
            imageName, imageExts, nameText, textExts, nameOthers, currentLabel, customPath, scheduleStart, scheduleStop;
    public static boolean serviceEnabled, noteFlag, noteComm, noteNotIcon, notePlaning, noteNewFile, dirFlag, browHist,
            downFileNew, adsDisabled, pendingFlag, interruptSize, wifiAuto;
    private static SharedPreferences.Editor prefEditor;
    private static int downLoads3g, downThreads3g, downSpeed3g, downMinSize3g, downErrors3g, downTimeout3g, downLoadsWf,
            downThreadsWf, downSpeedWf, downMinSizeWf, downErrorsWf, downTimeoutWf, downLoads3gWf, downThreads3gWf,
            downSpeed3gWf, downMinSize3gWf, downErrors3gWf, downTimeout3gWf, userAgent3g, algorithm3g, userAgentWf, algorithmWf,
            userAgent3gWf, algorithm3gWf, colorMainLight, colorNameLight, colorInfoLight, colorProgLight, colorBackLight, colorCretLight,
            blackMainColor, blackNameColor, blackInfoColor, blackProgColor, blackBackColor, blackCretColor;
    PreferenceScreen rootScreen;
    private PreferenceScreen downloadProfileScreen, userAgentPref, algorithmPref, addPref, imageCategory, textCategory,
            otherCategory, notePref, colorScreen, topHoriPref, topVertPref, downloadScreen, archiveCategory, programCategory,
            videoCategory, musicCategory;
    private Seeks downloadsPref, threadsPref, speedPref, vibrateAddPref, vibrateFullPref, vibrateErrorPref, servStopPref,
            powerStopPref, topSizePref, topHeightPref, topWidthPref, topAlphaPref, topWindowXSeek, topWindowYSeek;
    private Tones topTextColorPref, topBackColorPref, topProgColorPref, mainColorPref, nameColorPref, infoColorPref,
            backColorPref, progColorPref, cretColorPref;
    private TextPreference customAgentPref, archiveExtsPref, programExtsPref, videoExtsPref, musicExtsPref, imageExtsPref,
            textExtsPref, archiveNamePref, programNamePref, videoNamePref, musicNamePref, imageNamePref, textNamePref, otherNamePref;
    private NumberPreference minSizePref, errorsPref, timeoutPref;
    private Times schedStartPref, schedStopPref;
    private Paths dirPref, archivePathPref, programPathPref, videoPathPref, musicPathPref, imagePathPref, textPathPref, otherPathPref;
    private boolean savedServiceFlag, savedWifiAuto, noteCommSaved;
    private int savedThemeMode;

    public final void handlePreferenceChange(SharedPreferences sp, String s) {

        prefEditor = sp.edit();
        final CharSequence[] netAlgoNames = {getString(R.string.s3393), getString(R.string.s3394)};
        final CharSequence[] downAddVariants = {getString(R.string.setb8), getString(R.string.setb9)};
        final CharSequence[] profileVariants = {getString(R.string.s2652), getString(R.string.s2653)};
        final CharSequence[] topHoriVariants = {getString(R.string.set61), getString(R.string.set62)};
        final CharSequence[] topVertVariants = {getString(R.string.set63), getString(R.string.set64)};
        switch (s) {
            case "DOWN_PROFLAG":
                DownloadQueue.adjustConcurrency();
                // falls through to rebuild the profile preferences
            case "DOWN_PROFILE":
                /** Rebuild download preferences for the selected profile */
                downloadProfileScreen.setSummary(profileVariants[downProfile]);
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
            case "DOWN_CUSTOM":
                customAgentPref.setSummary(customPath);
                break;
            case "_DOWN_SPEED_3G":
                speedPref.setSummary(downSpeed3g == 961 ? "MAX" : AppUtils.formatSpeed(downSpeed3g));
                break;
            case "_DOWN_SPEED_WF":
                speedPref.setSummary(downSpeedWf == 961 ? "MAX" : AppUtils.formatSpeed(downSpeedWf));
                break;
            case "_DOWN_SPEED_3GWF":
                speedPref.setSummary(downSpeed3gWf == 961 ? "MAX" : AppUtils.formatSpeed(downSpeed3gWf));
                break;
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
            case "DOWN_THREADS_3G":
                threadsPref.setSummary("" + downThreads3g + " " + getString(R.string.new25));
                break;
            case "DOWN_THREADS_WF":
                threadsPref.setSummary("" + downThreadsWf + " " + getString(R.string.new25));
                break;
            case "DOWN_THREADS_3GWF":
                threadsPref.setSummary("" + downThreads3gWf + " " + getString(R.string.new25));
                break;
            case "DOWN_ALGORITM_3G":
                algorithmPref.setSummary(netAlgoNames[algorithm3g]);
                break;
            case "DOWN_ALGORITM_WF":
                algorithmPref.setSummary(netAlgoNames[algorithmWf]);
                break;
            case "DOWN_ALGORITM_3GWF":
                algorithmPref.setSummary(netAlgoNames[algorithm3gWf]);
                break;
            case "DOWN_USERAGENT_3G":
                userAgentPref.setSummary(AppUtils.userAgentNames[userAgent3g]);
                customAgentPref.setEnabled(userAgent3g == 6);
                break;
            case "DOWN_USERAGENT_WF":
                userAgentPref.setSummary(AppUtils.userAgentNames[userAgentWf]);
                customAgentPref.setEnabled(userAgentWf == 6);
                break;
            case "DOWN_USERAGENT_3GWF":
                userAgentPref.setSummary(AppUtils.userAgentNames[userAgent3gWf]);
                customAgentPref.setEnabled(userAgent3gWf == 6);
                break;
            case "PATH_ARCHIVE":
                archivePathPref.setSummary(archivePathPref.summaryFor(archiveName));
                break;
            case "NAME_ARCHIVE":
                archivePathPref.setSummary(archivePathPref.summaryFor(archiveName));
                archiveNamePref.setSummary(archiveName);
                archiveCategory.setTitle(archiveName);
                break;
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
                videoPathPref.setSummary(videoPathPref.summaryFor(videoName));
                break;
            case "NAME_VIDEO":
                videoPathPref.setSummary(videoPathPref.summaryFor(videoName));
                videoNamePref.setSummary(videoName);
                videoCategory.setTitle(videoName);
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
            case "TOPW_WINO1":
            case "TOPW_WINO2":
            case "TOPW_WINO3":
            case "TOPW_WINO4":
            case "TOPW_WINO5":
            case "TOPW_WINO6":
                Back.overlayReady = false;
                break;
            case "NOTE_FLAG":
                if (!noteFlag) DownloadQueue.resetAll();
                if (notePref != null) notePref.setEnabled(serviceEnabled || noteFlag);
                break;
            case "SCHD_START":
                schedStartPref.setSummary(scheduleStart);
                break;
            case "SCHD_STOP":
                schedStopPref.setSummary(scheduleStop);
                break;
            case "SCHD_FLAG":
                if (notePlaning && adsDisabled) DialogHelper.showPromptDialog(3);
                break;
            case "COLR_THEM_2":
                if (savedThemeMode != themeColor) {
                    if (themeColor == 0) {
                        prefEditor.putBoolean("LIST_BUTT", true).putBoolean("COLR_BUTT1", true).commit();
                    }
                    restartActivity(this);
                }
                break;
            case "LIST_BUTT":
                DialogHelper.updateSummary(colorScreen, 4);
                break;
            case "LIST_LEFT":
                Main.closeActivity();
                break;
            case "BROW_LEFT":
                Web.closeActivity();
                break;
            case "NOTE_COMM":
                if (noteCommSaved != noteComm) AppUtils.showMessage(R.string.set93);
                break;
            case "BROW_HIST":
                if (!browHist) BookList.removeBooksByType(1);
                break;
            case "DOWN_FILENEW":
                if (noteNewFile && !downFileNew) DialogHelper.showPromptDialog(1);
                break;
            case "VIBR_ADD_2":
                vibrateAddPref.setSummary(vibrateAdd == 0 ? getString(R.string.new41) : vibrateAdd + " " + getString(R.string.seta8));
                AppUtils.vibrate(vibrateAdd);
                break;
            case "VIBR_FUL_2":
                vibrateFullPref.setSummary(vibrateFull == 0 ? getString(R.string.new41) : vibrateFull + " " + getString(R.string.seta8));
                AppUtils.vibrate(vibrateFull);
                break;
            case "VIBR_ERR_2":
                vibrateErrorPref.setSummary(vibrateError == 0 ? getString(R.string.new41) : vibrateError + " " + getString(R.string.seta8));
                AppUtils.vibrate(vibrateError);
                break;
            case "WIFI_AUTO":
                if (savedWifiAuto != wifiAuto) AppUtils.showMessage(R.string.set93);
                break;
            case "DOWN_ADD":
                addPref.setSummary(downAddVariants[downAdd]);
                break;
            case "POWR_STOP":
                powerStopPref.setSummary(powerStopPercent == 0 ? getString(R.string.s3232) : getString(R.string.s3233) + " " + powerStopPercent + "%");
                break;
            case "SERV_STOP_2":
                servStopPref.setSummary(servStop == 0 ? getString(R.string.s3236) : getString(R.string.new42) + " " + servStop + " " + getString(R.string.new43));
                break;
            case "DOWN_DIRS":
                final String z = getCardPath();
                dirPref.setSummary(z.length() == 0 ? currentLabel : Uri.parse(z).getLastPathSegment());
                if (dirFlag && AppUtils.isCardAvailable() && AppUtils.cardLabel.compareTo(currentLabel) == 0)
                    DialogHelper.showPromptDialog(4);
                break;
            case "SERV_FLAG":
                if (savedServiceFlag != serviceEnabled) {
                    AppUtils.showMessage(R.string.set93);
                }
                if (noteNotIcon && !serviceEnabled) DialogHelper.showPromptDialog(2);
                if (!serviceEnabled && servStop == 0) {
                    servStop = 11;
                    prefEditor.putInt("SERV_STOP_2", servStop).commit();
                    servStopPref.setSummary(getString(R.string.new42) + " " + servStop + " " + getString(R.string.new43));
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
}

package com.elderex.melvavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderex.melvavo.download.DataBackup;

public class Pref extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static boolean advancedMode;
    public static boolean adsDisabled;
    public static boolean browLeft;
    private static Activity activity;
    private static SharedPreferences.Editor prefEditor;
    PreferenceScreen preferenceScreen;

    public static boolean colrButt1;
    public static boolean colrButt2;
    public static boolean colrButt3;
    public static boolean colrButt4;
    public static boolean colrButt5;
    public static boolean colrButt6;
    public static boolean colrWini1;
    public static boolean colrWini2;
    public static boolean colrWini3;
    public static boolean colrWini4;
    public static boolean hideSetting;
    public static String currentLabel;
    public static boolean listLeft;
    public static boolean noteWino1;
    public static boolean noteWino2;
    public static boolean noteWino3;
    public static boolean noteWino4;
    public static boolean noteWino5;
    public static boolean noteWino6;
    public static int themeColor;
    public static int rateCount;
    public static int settingsMode;

    public static void loadSettings() {
        themeColor = Integer.parseInt(AppUtils.getPreferences().getString("COLR_THEM_2", "1"));
        listLeft = AppUtils.getPreferences().getBoolean("LIST_LEFT", false);
        browLeft = AppUtils.getPreferences().getBoolean("BROW_LEFT", false);
    }

    public static boolean dirFlag;

    public static int getRateCounter() {
        if (AppUtils.getPreferences().getInt("INTER_CLICKS", 0) > 0 || AppUtils.getPreferences().getFloat("MAIN_APP1", 0.0f) > 3.0f) {
            return 9;
        }
        return AppUtils.getPreferences().getInt("RATE_APP6", 0);
    }

    public static void setRateCounter(int count) {
        AppUtils.getEditor().putInt("RATE_APP6", count).commit();
    }

    public static int getRateAdsCounter() {
        return AppUtils.getPreferences().getBoolean("MAIN_ADS4", false) ? 9 : AppUtils.getPreferences().getInt("RATE_ADS18", 0);
    }

    public static void setRateAdsCounter(int count) {
        AppUtils.getEditor().putInt("RATE_ADS18", count).commit();
    }

    public static void setMainAppRating(float rating) {
        AppUtils.getEditor().putFloat("MAIN_APP1", rating).commit();
    }

    public static void disableAds() {
        AppUtils.getEditor().putBoolean("MAIN_ADS4", true).commit();
    }

    public static int getFoadFull() {
        return AppUtils.getPreferences().getInt("FOAD_FULL", 0);
    }

    public static void setFoadFull(int iri) {
        AppUtils.getEditor().putInt("FOAD_FULL", iri).commit();
    }
    public static boolean noteNotIcon;

    public static String getCardPath() {
        return AppUtils.getPreferences().getString("CARD_PATH", "");
    }

    public static void setCardPath(String path) {
        AppUtils.getEditor().putString("CARD_PATH", path).commit();
    }

    public static boolean noteNewFile;
    public static boolean noteSdCard;
    public static boolean notePlaning;
    public static boolean downProfile;
    public static boolean browseFilterOne;
    public static boolean browseFilterTwo;
    public static boolean browseFilterThree;
    public static boolean browseFilterSix;
    public static boolean browseFilterFour;
    public static boolean browseFilterFive;
    public static boolean downNext1;
    public static boolean downNext2;
    public static boolean downNext3;
    public static boolean downNext4;
    public static boolean downNext5;
    public static String scheduleStart;
    public static String scheduleStop;
    public static boolean pendingFlag;

    public static final class DialogHelper {
        public static AlertDialog currentDialog;

        public static void dismissDialog() {
            if (currentDialog != null) {
                try {
                    currentDialog.dismiss();
                } catch (Throwable e) {
                }
            }
            currentDialog = null;
        }

        public static void showDialogWithView(int i, final View view) {
            if (activity != null && !activity.isFinishing()) {
                currentDialog = new AlertDialog.Builder(activity).setCancelable(true).create();
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.activity_dialog, null);
                ((TextView) dialogView.findViewById(R.id.dialog_text)).setText(i);
                ((Button) dialogView.findViewById(R.id.dialog_okay)).setVisibility(8);
                ((Button) dialogView.findViewById(R.id.dialog_canc)).setVisibility(8);
                Button temp = (Button) dialogView.findViewById(R.id.dialog_temp);
                temp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dismissDialog();
                    }
                });
                Main.setButtonEnabled(temp, true);
                Main.setButtonLabel(temp, R.string.s2591);
                temp.setVisibility(View.VISIBLE);
                LinearLayout prefSpace = (LinearLayout) dialogView.findViewById(R.id.dialog_pref);
                prefSpace.setVisibility(View.VISIBLE);
                prefSpace.addView(view);
                try{
                    currentDialog.show();
                    currentDialog.setContentView(dialogView);
                    currentDialog.getWindow().setBackgroundDrawableResource(AppUtils.getDialogBackground());
                }catch (Throwable th) {
                    currentDialog = null;
                }
            }
        }

        public static void updateSummary(PreferenceScreen prefSummary, int summaryType) {
            String summary = "";
            switch (summaryType) {
                case 1:
                    if (downNext1) {
                        summary += AppUtils.getString(R.string.set19) + "; ";
                    }
                    if (downNext2) {
                        summary += AppUtils.getString(R.string.set20) + "; ";
                    }
                    if (downNext4) {
                        summary += AppUtils.getString(R.string.s3530) + "; ";
                    }
                    if (downNext5) {
                        summary += AppUtils.getString(R.string.s3531) + "; ";
                    }
                    if (downNext3) {
                        summary += AppUtils.getString(R.string.set21) + "; ";
                        break;
                    }
                    break;
                case 2:
                    if (noteWino1) {
                        summary += AppUtils.getString(R.string.s2581) + "; ";
                    }
                    if (noteWino3) {
                        summary += AppUtils.getString(R.string.s2583) + "; ";
                    }
                    if (noteWino4) {
                        summary += AppUtils.getString(R.string.s2584) + "; ";
                    }
                    if (noteWino2) {
                        summary += AppUtils.getString(R.string.s2582) + "; ";
                    }
                    if (noteWino5) {
                        summary += AppUtils.getString(R.string.s2585) + "; ";
                    }
                    if (noteWino6) {
                        summary += AppUtils.getString(R.string.s2586) + "; ";
                        break;
                    }
                    break;
                case 3:
                    if (browseFilterOne) {
                        summary += AppUtils.getString(R.string.s2581) + "; ";
                    }
                    if (browseFilterTwo) {
                        summary += AppUtils.getString(R.string.s2583) + "; ";
                    }
                    if (browseFilterThree) {
                        summary += AppUtils.getString(R.string.s2584) + "; ";
                    }
                    if (browseFilterFour) {
                        summary += AppUtils.getString(R.string.s2582) + "; ";
                    }
                    if (browseFilterFive) {
                        summary += AppUtils.getString(R.string.s2585) + "; ";
                    }
                    if (browseFilterSix) {
                        summary += AppUtils.getString(R.string.s2586) + "; ";
                        break;
                    }
                    break;
                case 4:
                    // the last three button options only count on layouts with 3 or 5 edit lines
                    boolean isVisible;
                    if (AppUtils.context.getResources().getInteger(R.integer.edit_maxline) == 3 || AppUtils.context.getResources().getInteger(R.integer.edit_maxline) == 5) {
                        isVisible = true;
                    } else {
                        isVisible = false;
                    }
                    if (colrButt1) {
                        summary += AppUtils.getString(R.string.s3541) + "; ";
                    }
                    if (colrButt2 && !Pref.hideSetting) {
                        summary += AppUtils.getString(R.string.s2461) + "; ";
                    }
                    if (colrButt3) {
                        summary += AppUtils.getString(R.string.s2462) + "; ";
                    }
                    if (colrButt4 && isVisible) {
                        summary += AppUtils.getString(R.string.s2463) + "; ";
                    }
                    if (colrButt5 && isVisible) {
                        summary += AppUtils.getString(R.string.s2464) + "; ";
                    }
                    if (colrButt6 && isVisible) {
                        summary += AppUtils.getString(R.string.s2467) + "; ";
                        break;
                    }
                    break;
                case 5:
                    if (colrWini1) {
                        summary += AppUtils.getString(R.string.s3173) + "; ";
                    }
                    if (colrWini2) {
                        summary += AppUtils.getString(R.string.s3174) + "; ";
                    }
                    if (colrWini3) {
                        summary += AppUtils.getString(R.string.s3175) + "; ";
                    }
                    if (colrWini4) {
                        summary += AppUtils.getString(R.string.s3176) + "; ";
                        break;
                    }
                    break;
            }
            if (summary.endsWith("; ")) {
                summary = summary.substring(0, summary.length() - 2);
            }
            prefSummary.setSummary(summary);
        }

        public static void showPromptDialog(int type) {
            if (activity != null && !activity.isFinishing()) {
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
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dismissDialog();
                    }
                });
                switch (type) {
                    case 1:
                        messageMess.setText(R.string.s2782);
                        messageMess.setVisibility(View.VISIBLE);
                        dialogText.setTextSize(2, 22.0f);
                        cancelButton.setVisibility(8);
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
                        dialogText.setTextSize(2, 22.0f);
                        cancelButton.setVisibility(8);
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
                        dialogText.setTextSize(2, 22.0f);
                        cancelButton.setVisibility(8);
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
                        dialogText.setTextSize(2, 22.0f);
                        cancelButton.setVisibility(8);
                        okayButton.setText(R.string.s2252);
                        okayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dismissDialog();
                                dirFlag = false;
                                saveNotePreferences();
                            }
                        });
                        break;
                    case 5:
                        dialogText.setText(R.string.s2418);
                        okayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dismissDialog();
                                prefEditor.clear().commit();
                                AppUtils.showToast((int) R.string.s2402);
                                restartActivity(activity);
                            }
                        });
                        break;
                    case 6:
                        dialogText.setText(R.string.s3631);
                        okayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dismissDialog();
                                AppUtils.showToast(AppUtils.getString(R.string.new11) + " " + AppUtils.getString(DataBackup.deleteCache(AppUtils.context.getCacheDir().getParentFile())));
                            }
                        });
                        break;
                    case 7:
                        messageMess.setText(R.string.s5122);
                        messageMess.setVisibility(View.VISIBLE);
                        dialogText.setTextSize(2, 22.0f);
                        cancelButton.setVisibility(8);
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

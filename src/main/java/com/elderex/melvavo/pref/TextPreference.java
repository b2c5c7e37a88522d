/*
 * Free-text setting edited in the same custom dialog layout as the number setting and persisted as
 * a string. Two init overloads register it on a screen, and the resource-id form resolves the text
 * and delegates to the string form. init fills the title and value fields that showDialog reads.
 * The OK handler writes the edited text back to value and persists it. value must be non-null
 * before the dialog opens, because showDialog reads its length.
 */
package com.elderex.melvavo.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderex.melvavo.AppUtils;
import com.elderex.melvavo.Main;
import com.elderex.melvavo.Pref;
import com.elderex.melvavo.R;

public final class TextPreference extends EditTextPreference {
    private Context context;
    private Button okayButton;
    private EditText editText;
    /**
     * The resolved title text, used for the row, the dialog title and the text above the input.
     */
    private String title;
    /**
     * The last confirmed text. It seeds the input each time the dialog opens.
     */
    private String value;

    public TextPreference(Context context) {
        super(context);
        this.context = context;
    }

    public final TextPreference init(PreferenceScreen screen, int titleRes, String key, String value) {
        // The resource is resolved to a string once here, so later changes to the resource do not
        // reach this preference.
        return this.init(screen, AppUtils.getStringRes(titleRes), key, value);
    }

    public final TextPreference init(PreferenceScreen screen, String titleStr, String key, String value) {
        this.title = titleStr;
        this.value = value;
        this.setTitle(titleStr);
        this.setDialogTitle(titleStr);
        // The summary is set from the starting text in init only, and the OK handler does not
        // change it.
        this.setSummary(value);
        this.setKey(key);
        this.setDefaultValue(value);
        screen.addPreference(this);
        return this;
    }

    @Override
    protected final View onCreateView(final ViewGroup parent) {
        return ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(R.layout.pref_item, parent, false);
    }

    @Override
    protected final void showDialog(final Bundle bundle) {
        final AlertDialog dialog = new AlertDialog.Builder(this.context).setCancelable(true).create();
        final View dialogView = LayoutInflater.from(this.context).inflate(R.layout.activity_dialog, (ViewGroup)null);
        ((TextView)dialogView.findViewById(R.id.dialog_text)).setText(this.title);
        final Button btnCancel = (Button)dialogView.findViewById(R.id.dialog_canc);
        final Button btnOkay = (Button)dialogView.findViewById(R.id.dialog_okay);
        Main.setButtonEnabled(btnCancel, true);
        Main.setButtonEnabled(btnOkay, true);
        Main.setButtonLabel(btnCancel, R.string.canc);
        Main.setButtonLabel(btnOkay, R.string.okay);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The raw text is stored, including any leading or trailing spaces, because
                // trimming is used only to decide whether OK is enabled.
                value = editText.getText().toString();
                persistString(value);
                dialog.dismiss();
            }
        });
        final View contentView = LayoutInflater.from(this.context).inflate(R.layout.pref_text, (ViewGroup)null);
        this.okayButton = btnOkay;
        // This first check does not trim, so a value of "  " starts with OK enabled and an empty
        // value starts with it disabled, until the first edit applies the trimmed rule below.
        Main.setButtonEnabled(this.okayButton, this.value.length() != 0);
        this.editText = (EditText)contentView.findViewById(R.id.pref_edittext);
        this.editText.setText(this.value);
        // The cursor is placed after the existing text so typing appends to it.
        this.editText.setSelection(this.editText.length());
        this.editText.setOnKeyListener(new Main.EnterKeyListener());
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(final Editable editable) {
                // For example, typing " a " enables OK, and deleting back to "   " disables it
                // again.
                Main.setButtonEnabled(TextPreference.this.okayButton, editable.toString().trim().length() != 0);
            }

            @Override
            public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }

            @Override
            public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }
        });
        final LinearLayout linearLayout = (LinearLayout)dialogView.findViewById(R.id.dialog_pref);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.addView(contentView);
        try {
            // The custom view is set after show() so it replaces the layout the AlertDialog
            // installs on first show. Any failure while showing is swallowed.
            dialog.show();
            dialog.setContentView(dialogView);
            dialog.getWindow().setBackgroundDrawableResource(AppUtils.getDialogBackground());
            // Publishes the open dialog through the same static field the other dialog preferences
            // use.
            Pref.DialogHelper.currentDialog = dialog;
            Main.configureDialogWindow(dialog);
        }
        catch (Throwable t) {}
    }
}

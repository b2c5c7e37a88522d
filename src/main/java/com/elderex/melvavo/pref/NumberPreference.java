/*
 * Integer setting that the user edits in the app's own dialog and that is stored as a string. init
 * registers it on a screen with the number as its default. showDialog builds the dialog from the
 * activity_dialog layout and embeds a numeric input from pref_numb. The OK handler parses the
 * input and persists it. The value field is shared by init, the dialog setup and the OK handler,
 * so init must run before the dialog is first opened.
 */
package com.elderex.melvavo.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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

public final class NumberPreference extends EditTextPreference {
    /**
     * Kept from the constructor and used to build the AlertDialog and to inflate its views.
     */
    private Context context;
    /**
     * okayButton and numberInput are reassigned each time showDialog runs, so the listeners always
     * act on the views of the dialog shown last.
     */
    private Button okayButton;
    private EditText numberInput;
    /**
     * A string resource id used both as the row title and as the text above the input.
     */
    private int dialogTextRes;
    /**
     * The last accepted number. It seeds the input text and is the fallback when parsing fails.
     */
    private int value;

    public NumberPreference(final Context context) {
        super(context);
        this.context = context;
    }

    public final NumberPreference init(final PreferenceScreen screen, final int titleRes, final String summary, final String key, final int value) {
        this.dialogTextRes = titleRes;
        this.value = value;
        this.setTitle(titleRes);
        this.setDialogTitle(titleRes);
        this.setSummary(summary);
        this.setKey(key);
        // The default is stored in text form because the value is persisted with persistString, so
        // a value of 30 becomes "30".
        this.setDefaultValue(new StringBuilder(String.valueOf(value)).toString());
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
        ((TextView)dialogView.findViewById(R.id.dialog_text)).setText(this.dialogTextRes);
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
                // Keeps the previous value if the input is not a valid number
                try {
                    // For example, "0042" parses to 42 and is persisted as "42". Empty text makes
                    // parseInt throw, so the old value is written again.
                    value = Integer.parseInt(numberInput.getText().toString());
                }
                catch (Throwable t) {}
                // The value is persisted on every OK press, even when it is unchanged.
                persistString(new StringBuilder(String.valueOf(value)).toString());
                dialog.dismiss();
            }
        });
        final View contentView = LayoutInflater.from(this.context).inflate(R.layout.pref_numb, (ViewGroup)null);
        this.okayButton = btnOkay;
        // The decimal form of an int always has at least one character, so OK starts enabled.
        Main.setButtonEnabled(this.okayButton, new StringBuilder(String.valueOf(this.value)).toString().length() != 0);
        this.numberInput = (EditText)contentView.findViewById(R.id.pref_numbtext);
        // With at most 9 digits the largest input is 999,999,999, which is below Integer.MAX_VALUE
        // (2,147,483,647), so parseInt cannot overflow.
        this.numberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
        this.numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.numberInput.setText(new StringBuilder(String.valueOf(this.value)).toString());
        this.numberInput.setSelection(this.numberInput.length());
        this.numberInput.setOnKeyListener(new Main.EnterKeyListener());
        this.numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(final Editable editable) {
                // The text is trimmed before the check, so clearing the field disables OK until a
                // digit is typed again.
                Main.setButtonEnabled(NumberPreference.this.okayButton, editable.toString().trim().length() != 0);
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
            // An AlertDialog installs its own layout when it is first shown, so the custom view is
            // set after show() to replace it. Any failure while showing is swallowed and leaves no
            // dialog open.
            dialog.show();
            dialog.setContentView(dialogView);
            dialog.getWindow().setBackgroundDrawableResource(AppUtils.getDialogBackground());
            // The open dialog is kept in a static field of Pref.DialogHelper, where other code can
            // reach it.
            Pref.DialogHelper.currentDialog = dialog;
            Main.configureDialogWindow(dialog);
        }
        catch (Throwable t2) {}
    }
}

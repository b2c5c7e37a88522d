/*
 * Check-box setting that registers itself on a preference screen through a chainable init and
 * draws its row from the app's pref_item layout.
 */
package com.elderex.melvavo.pref;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.elderex.melvavo.R;

public final class CheckPreference extends CheckBoxPreference {
    public CheckPreference(final Context context) {
        super(context);
    }

    /**
     * A summary resource id of 0 leaves the summary unset. The preference is added to the screen
     * last, after its key and default are in place, and the same object is returned so calls can
     * chain.
     */
    public final CheckPreference init(final PreferenceScreen screen, final int title, final int summary, final String key, final Boolean defaultValue) {
        this.setTitle(title);
        if (summary != 0) {
            this.setSummary(summary);
        }
        this.setKey(key);
        this.setDefaultValue(defaultValue);
        screen.addPreference(this);
        return this;
    }

    @Override
    protected final View onCreateView(final ViewGroup parent) {
        final View inflate = ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(R.layout.pref_item, parent,
                false);
        ((CheckBox)inflate.findViewById(android.R.id.checkbox)).setVisibility(View.VISIBLE);
        return inflate;
    }
}

/*
 * Lets the user choose a sound from three bundled entries, the device's internal media or its
 * external media, and stores the chosen identifier string. init records the current value and
 * summary. Each time showDialog runs, it rebuilds both candidate lists from MediaStore, and a
 * toggle button swaps which list the RingAdapter shows and remembers that choice under
 * EXTERNAL_STORAGE_MELODIES. Tapping a row sets pendingValue and plays that sound. OK copies
 * pendingValue into value, persists it and refreshes the summary, while Cancel discards it. The
 * listeners and the adapter share value, pendingValue, selectedItem and both lists.
 */
package com.elderex.melvavo.pref;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elderex.melvavo.AppUtils;
import com.elderex.melvavo.Main;
import com.elderex.melvavo.Pref;
import com.elderex.melvavo.R;

import java.util.ArrayList;

public final class RingtonePreference extends DialogPreference {
    private int titleResId;
    private Context context;
    /**
     * The committed identifier. It must be non-null because updateSummary and showDialog call
     * methods on it.
     */
    private String value;
    /**
     * The selection made while the dialog is open. It only becomes value when OK is pressed.
     */
    private String pendingValue;
    private Button toggleButton;
    private ListView ringList;
    private RingAdapter ringAdapter;
    /**
     * Bundled and internal-media entries. Internal entries use a content URI as their identifier.
     */
    private ArrayList<RingItem> internalItems;
    /**
     * External-media entries, identified by the file path from the _data column.
     */
    private ArrayList<RingItem> externalItems;
    /**
     * Which list the adapter shows: true means external media.
     */
    private boolean externalStorage;
    /**
     * The item whose radio button is drawn checked. The adapter compares it by uri, not by
     * reference.
     */
    private RingItem selectedItem;

    public RingtonePreference(Context context) {
        super(context, null, 0);
        this.context = context;
    }

    /**
     * The value passed in becomes the default, and updateSummary runs before the preference is
     * added to the screen.
     */
    public final RingtonePreference init(PreferenceScreen screen, final int titleRes, final String key, String pref) {
        this.titleResId = titleRes;
        this.value = pref;
        this.updateSummary();
        this.setTitle(titleRes);
        this.setKey(key);
        this.setDefaultValue(pref);
        screen.addPreference(this);
        return this;
    }

    public final void updateSummary() {
        String strPref;
        // An empty string and "none" both show the resource new41, so the "None" entry and a blank
        // value read the same.
        if (this.value.length() == 0 || this.value.compareTo("none") == 0) {
            strPref = AppUtils.getStringRes(R.string.new41);
            this.setSummary(strPref);
            return;
        }
        // Bundled sounds are shown by their file name only
        if (this.value.startsWith("com.elderex.melvavo.")) {
            // For example, "com.elderex.melvavo.Done.mp3" is shown as "Done.mp3".
            strPref = this.value.replace("com.elderex.melvavo.", "");
            this.setSummary(strPref);
            return;
        }
        strPref = AppUtils.getDisplayName(this.value);
        this.setSummary(strPref);
    }

    /**
     * Stops and releases the shared AppUtils.player only while it is playing. Any exception is
     * swallowed so the dialog buttons still work. It is static and can be called from anywhere.
     */
    public static void stopRingtone() {
        try {
            if (AppUtils.player != null && AppUtils.player.isPlaying()) {
                AppUtils.player.stop();
                AppUtils.player.release();
            }
        }
        catch (Throwable t) {}
    }

    @Override
    protected final View onCreateView(final ViewGroup parent) {
        return ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(R.layout.pref_item, parent, false);
    }

    @Override
    protected final void showDialog(final Bundle bundle) {
        final AlertDialog dialog = new AlertDialog.Builder(this.context).setCancelable(true).create();
        final View dialogView = LayoutInflater.from(this.context).inflate(R.layout.activity_dialog, (ViewGroup)null);
        ((TextView)dialogView.findViewById(R.id.dialog_text)).setVisibility(View.GONE);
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
                stopRingtone();
            }
        });
        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // substring(0) yields a string equal to pendingValue. value and the stored
                // preference change only here, on OK.
                value = pendingValue.substring(0);
                persistString(value);
                dialog.dismiss();
                updateSummary();
                stopRingtone();
            }
        });
        final View viewRing = ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(R.layout.pref_ring, (ViewGroup)null);
        ((TextView)viewRing.findViewById(R.id.ring_title)).setText(this.titleResId);
        // The lists are rebuilt on every opening, so media added since the last opening appears.
        this.internalItems = new ArrayList<RingItem>();
        this.internalItems.add(new RingItem("None", "none"));
        this.internalItems.add(new RingItem("Add.mp3", "com.elderex.melvavo.Add.mp3"));
        this.internalItems.add(new RingItem("Done.mp3", "com.elderex.melvavo.Done.mp3"));
        this.internalItems.add(new RingItem("Error.mp3", "com.elderex.melvavo.Error.mp3"));
        // Display names already listed, so each sound appears only once
        final ArrayList<String> titles = new ArrayList<String>();
        // The internal URI plus "/" plus the row's _id forms each internal entry's identifier,
        // giving the form INTERNAL_CONTENT_URI/<id>.
        final String string = MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/";
        Cursor query = null;
        try {
            // A failed query or a missing column ends the loop early and keeps the entries read so
            // far.
            query = AppUtils.context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, (String[])null, (String)null, (String[])null, (String)null);
            query.moveToFirst();
            while (!query.isAfterLast()) {
                final String string2 = query.getString(query.getColumnIndexOrThrow("_display_name"));
                if (!titles.contains(string2)) {
                    titles.add(string2);
                    // Only display names are recorded in titles. The four fixed entries are not,
                    // so a media file named "Add.mp3" is still listed beside the bundled one.
                    this.internalItems.add(new RingItem(string2, new StringBuilder(String.valueOf(string)).append(query.getString(query.getColumnIndexOrThrow("_id"))).toString()));
                }
                query.moveToNext();
            }
        }
        catch (Throwable t) {}
        if (query != null) {
            query.close();
        }
        this.externalItems = new ArrayList<RingItem>();
        try {
            query = AppUtils.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, (String[])null, (String)null, (String[])null, (String)null);
            query.moveToFirst();
            while (!query.isAfterLast()) {
                final String string2 = query.getString(query.getColumnIndexOrThrow("_display_name"));
                // titles carries over from the internal pass, so an external file whose display
                // name matches an internal sound is left out.
                if (!titles.contains(string2)) {
                    titles.add(string2);
                    this.externalItems.add(new RingItem(string2, query.getString(query.getColumnIndexOrThrow("_data"))));
                }
                query.moveToNext();
            }
        }
        catch (Throwable t2) {}
        if (query != null) {
            query.close();
        }
        // The pending choice starts as the committed value, so pressing OK without tapping a row
        // keeps it.
        this.pendingValue = this.value.substring(0);
        this.ringAdapter = new RingAdapter();
        (this.ringList = (ListView)viewRing.findViewById(R.id.ring_list)).setDividerHeight(0);
        this.ringList.setAdapter(this.ringAdapter);
        this.ringList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long n) {
                // getItem returns null for a position past the end of the list, which the check
                // below guards against.
                selectedItem = (RingItem)ringAdapter.getItem(position);
                if (selectedItem != null) {
                    pendingValue = selectedItem.uri;
                    // The tap both selects the sound and plays it as a preview. The adapter is
                    // then refreshed so only this row shows as checked.
                    AppUtils.playSound(pendingValue);
                }
                ringAdapter.notifyDataSetChanged();
            }
        });
        // Inverted here because the listener flips it again on its first call below
        this.externalStorage = !AppUtils.getPreferences().getBoolean("EXTERNAL_STORAGE_MELODIES", false);
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                stopRingtone();
                externalStorage = !externalStorage;
                // Worked trace: if the stored flag is false, the field starts true, this first
                // call flips it to false, the internal list is shown, and false is written back.
                final ArrayList<RingItem> list = externalStorage ? externalItems : internalItems;
                ringAdapter.items.clear();
                ringAdapter.items.addAll(list);
                ringAdapter.notifyDataSetChanged();
                int indexOf = 0;
                // If pendingValue is not in the new list, the index stays 0, the list scrolls to
                // the top and selectedItem keeps its earlier item.
                for (RingItem selectedItem : list) {
                    if (selectedItem.uri.compareTo(pendingValue) == 0) {
                        indexOf = list.indexOf(selectedItem);
                        RingtonePreference.this.selectedItem = selectedItem;
                        break;
                    }
                }
                ringList.setSelection(indexOf);
                // The label names the list that one more press would switch to.
                Main.setButtonLabel(toggleButton, !externalStorage ? R.string.s5072 : R.string.s5071);
                AppUtils.getPreferencesEditor().putBoolean("EXTERNAL_STORAGE_MELODIES", externalStorage).commit();
            }
        };
        (this.toggleButton = (Button)dialogView.findViewById(R.id.dialog_temp)).setOnClickListener(listener);
        this.toggleButton.setVisibility(View.VISIBLE);
        Main.setButtonEnabled(this.toggleButton, true);
        // Called directly once so the adapter is filled and the label is set before the dialog
        // appears.
        listener.onClick(this.toggleButton);
        final LinearLayout linearLayout = (LinearLayout)dialogView.findViewById(R.id.dialog_pref);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.addView(viewRing);
        try {
            // As in the other dialogs, the custom view is set after show() so it replaces the
            // AlertDialog's own layout. Failures are swallowed.
            dialog.show();
            dialog.setContentView(dialogView);
            dialog.getWindow().setBackgroundDrawableResource(AppUtils.getDialogBackground());
            Pref.DialogHelper.currentDialog = dialog;
        }
        catch (Throwable t3) {}
    }

    /**
     * Draws one radio button per RingItem from items, which the toggle listener refills.
     */
    private final class RingAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<RingItem> items;
        private RingItem currentItem;

        private RingAdapter() {
            this.items = new ArrayList<RingItem>();
        }

        @Override
        public final View getView(final int n, final View view, final ViewGroup viewGroup) {
            View inflate = view;
            // The inflater is created lazily from the context, which must be an Activity or the
            // cast fails.
            if (this.mInflater == null) {
                this.mInflater =
                        ((Activity) RingtonePreference.this.context)
                                .getLayoutInflater();
            }
            try {
                this.currentItem = this.items.get(n);
                ViewHolder tag = null;
                // A recycled view is reused only if it carries a ViewHolder tag. Fallback rows
                // from item_empty have no tag, so they are inflated again.
                if (view != null) {
                    tag = (ViewHolder)view.getTag();
                }
                View view2;
                if (tag != null) {
                    view2 = view;
                } else {
                    view2 = null;
                }
                inflate = view2;
                if (view2 == null) {
                    inflate = this.mInflater.inflate(R.layout.item_pref_ring, (ViewGroup)null);
                    tag = new ViewHolder();
                    tag.radio = (RadioButton)inflate.findViewById(R.id.ring_radio);
                    inflate.setTag(tag);
                }
                tag.radio.setText(this.currentItem.title);
                // A row is checked when its uri equals the selected item's uri, so after a tap or
                // a list swap exactly the matching row is drawn checked.
                tag.radio.setChecked(RingtonePreference.this.selectedItem != null && RingtonePreference.this.selectedItem.uri.compareTo(this.currentItem.uri) == 0);
            }
            catch (Throwable t) {
                // Any failure while binding a row yields a blank item_empty row instead of an
                // exception.
                inflate = this.mInflater.inflate(R.layout.item_empty, (ViewGroup)null);
            }
            return inflate;
        }

        @Override
        public final int getCount() {
            return this.items.size();
        }

        @Override
        public final Object getItem(final int index) {
            RingItem item;
            // An index past the end yields null instead of throwing, and onItemClick checks for
            // that null.
            if (this.items.size() > index) {
                item = this.items.get(index);
            } else {
                item = null;
            }
            return item;
        }

        @Override
        public final long getItemId(final int n) {
            return n;
        }
    }

    private final class RingItem {
        public String title;
        public String uri;

        public RingItem(final String title, String uri) {
            this.title = title;
            this.uri = uri;
        }
    }

    private final class ViewHolder {
        public RadioButton radio;
    }
}

/*
 * Lets the user browse folders in a dialog and stores the chosen one as a string preference. setup
 * or setupFull adds it to a PreferenceScreen, onCreateView fills the summary, and showDialog
 * builds an AlertDialog around a folder list. refreshList rebuilds that list whenever currentPath
 * changes, from a row tap, the extra button or restored state. OK persists currentPath and Cancel
 * returns to the last persisted value. mode picks the extras: 0 adds a second button and a
 * card-path summary, 1 appends subPath to the download folder, and 2 calls a listener on OK.
 */
package com.elderex.melvavo.pref;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elderex.melvavo.AppUtils;
import com.elderex.melvavo.Main;
import com.elderex.melvavo.Pref;
import com.elderex.melvavo.R;
import com.elderex.melvavo.download.DownloadQueue;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class Paths extends DialogPreference implements AdapterView.OnItemClickListener, Comparator<File>
{
	private Context context;
    /**
     * Last value persisted or loaded; Cancel falls back to it.
     */
    private String savedPath = "";
    /**
     * Folder shown in the dialog; it becomes the preference value only when OK is pressed.
     */
    private String currentPath = "";
    private String defaultPath = "";
    private String subPath = "";
    private int mode = 0;
    private Button okButton = null, tempButton = null;
    private ListView dirList = null;
    private TextView pathText = null;
    private View.OnClickListener clickListener;
    
	/**
	 * Shorthand for setupFull with title set02, mode 0 and no subPath.
	 */
	public final Paths setup(PreferenceScreen parentPref, final String key, final String defaultPath)
	{
		setupFull(parentPref, R.string.set02, key, defaultPath, 0, "");
		return this;
	}
	
	public final Paths setupFull(PreferenceScreen parentPref, final int titleId, final String key, final String defaultPath, final int mode, final String subPath)
	{
		setTitle(titleId);
        setKey(key);
        setDefaultValue(defaultPath);
        parentPref.addPreference(this);
        this.mode = mode;
        this.subPath = subPath;
        return this;
	}

	/**
	 * Also stores path as the new subPath. The suffix appears only when currentPath equals
	 * Pref.downloadDir ignoring case: "/sdcard/Download" with "video" gives "/sdcard/Download +
	 * /video".
	 */
	public final String summaryFor(String path)
	{
		subPath = path;
		return currentPath + (currentPath.compareToIgnoreCase(Pref.downloadDir) == 0 ? " + /" + subPath : "");
	}

	/**
	 * Carries currentPath across recreation, written after the superclass state and read back in
	 * the same order.
	 */
	private static class SavedState extends BaseSavedState
	{
        String path;

        public SavedState(Parcelable superState)
        {
            super(superState);
        }

        public SavedState(Parcel source)
        {
            super(source);
            path = source.readString();
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
        {
            public SavedState createFromParcel(Parcel in)
            {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };

		@Override
        public void writeToParcel(Parcel dest, int flags)
		{
            super.writeToParcel(dest, flags);
            dest.writeString(path);
        }
    }

    public Paths(Context context)
    {
        super(context, null, 0);
        
        this.context = context;
    }

    @Override
    protected final View onCreateView(ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pref_item, parent, false);

        // An empty stored value and an empty default both fall back to the download folder.
        currentPath = getPersistedString(defaultPath);
        if (currentPath.length() == 0)
        {
        	currentPath = Pref.downloadDir.substring(0);
        }
        if (mode == 0)
        {
        	String cardPath = Pref.getCardPath();
        	// In mode 0 a stored card path takes precedence, and only its last path segment is
        	// shown.
        	setSummary(cardPath.length() == 0 ? currentPath : Uri.parse(cardPath).getLastPathSegment());
        }
        else if (mode == 1)
        {
            setSummary(summaryFor(subPath));
        }
        
        return view;
    }
    
    public final void setClickListener(View.OnClickListener listener)
    {
		clickListener = listener;
	}
	
    @Override
    protected final void showDialog(Bundle state)
    {
    	final AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(true).create();

    	final LayoutInflater dialogInflater = LayoutInflater.from(context);
        View dialogView = dialogInflater.inflate(R.layout.activity_dialog, null);

        TextView dialogText = (TextView)dialogView.findViewById(R.id.dialog_text);
        dialogText.setVisibility(View.GONE);

        final Button dialogCanc = (Button)dialogView.findViewById(R.id.dialog_canc);
        final Button dialogOkay = (Button)dialogView.findViewById(R.id.dialog_okay);
        Main.setButtonEnabled(dialogCanc, true);
        Main.setButtonEnabled(dialogOkay, true);
        Main.setButtonLabel(dialogCanc, R.string.canc);
        Main.setButtonLabel(dialogOkay, R.string.okay);

        dialogCanc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
            	// Cancel drops any browsing done in the dialog by returning to the persisted
            	// folder.
            	currentPath = savedPath;
            	dialog.dismiss();
            }
        });
        
        final Paths paths = this;
        dialogOkay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
            	persistString(currentPath);
            	savedPath = currentPath;
            	// Saving a folder in mode 0 clears any card path so the folder shows as the
            	// summary; mode 2 needs setClickListener called first and hands the folder list
            	// view to the listener.
            	if (mode == 0 && Pref.getCardPath().length() != 0)
            	{
            		paths.setSummary(currentPath);
            		Pref.setCardPath("");
            	}
            	else if (mode == 2)
            	{
            		clickListener.onClick(dirList);
            	}
            	dialog.dismiss();
            }
        });
        
        // Kept so refreshList can enable or disable OK for each folder visited.
        okButton = dialogOkay;
        
        currentPath = getPersistedString(defaultPath);
        if (currentPath.length() == 0)
        {
        	currentPath = Pref.downloadDir.substring(0);
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pref_path, null);
        
        pathText = (TextView)view.findViewById(R.id.pref_path);
        dirList = (ListView)view.findViewById(R.id.pref_dirs);
        dirList.setOnItemClickListener(this);
        dirList.setDividerHeight(0);

        if (mode == 0)
        {
        	// On Lollipop and later the extra button calls AppUtils.openDocumentTree, so the
        	// context must be an Activity; earlier it appears only with external storage
        	// available, and jumps to AppUtils.externalStoragePath, creating it if needed.
        	if (AppUtils.isLollipopOrLater())
        	{
	        	Button dialogTemp = (Button)dialogView.findViewById(R.id.dialog_temp);
	        	dialogTemp.setVisibility(View.VISIBLE);
	        	dialogTemp.setOnClickListener(new View.OnClickListener()
		        {
		            @Override
		            public final void onClick(View v)
		            {
	            		AppUtils.openDocumentTree((Activity) context);
		            }
		        });
	        	Main.setButtonLabel(dialogTemp, R.string.s5120);
	        	Main.setButtonEnabled(dialogTemp, true);
        	}
        	else if (AppUtils.ensureExternalStorage())
        	{
        		tempButton = (Button)dialogView.findViewById(R.id.dialog_temp);
        		tempButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View v)
                    {
                    	currentPath = AppUtils.externalStoragePath.substring(0);
                		(new File(currentPath)).mkdirs();
                		refreshList();
    					DownloadQueue.clearMissingPaths();
                    }
                });
        		Main.setButtonLabel(tempButton, R.string.s3602);
	        	Main.setButtonEnabled(tempButton, true);
        	}
        }

        LinearLayout mountPlace = (LinearLayout)dialogView.findViewById(R.id.dialog_pref);
        mountPlace.setVisibility(View.VISIBLE);
        mountPlace.addView(view);

        // Any throwable from showing the dialog or listing the folder is caught and ignored.
        try
        {
	        dialog.show();
	        dialog.setContentView(dialogView);
	        dialog.getWindow().setBackgroundDrawableResource(AppUtils.getDialogBackground());
	
	        // Before listing, the folder is created if missing, so a stored path that no longer
	        // exists still opens.
	        Pref.DialogHelper.currentDialog = dialog;
	
	        (new File(currentPath)).mkdirs();
	        refreshList();
        }
        catch (Throwable ex)
        {
        }
    }

    /**
     * Keeps the default only in defaultPath, which onCreateView and showDialog pass to
     * getPersistedString when nothing is stored.
     */
    @Override
    public final void setDefaultValue(Object defaultValue)
    {
        this.defaultPath = (String) defaultValue;
    }

    @Override
    protected final Object onGetDefaultValue(TypedArray a, int index)
    {
        return a.getString(index);
    }
	
    @Override
    protected final void onSetInitialValue(boolean restore, Object defaultValue)
    {
        // On restore the stored value wins, with savedPath as fallback; otherwise the given
        // default is taken as it is.
        savedPath = restore ? getPersistedString(savedPath) : (String) defaultValue;
        currentPath = savedPath;
    }
    
    @Override
    protected final Parcelable onSaveInstanceState()
    {
    	Parcelable superState = super.onSaveInstanceState();

    	SavedState myState = new SavedState(superState);
    	myState.path = currentPath.substring(0);
    	
    	return myState;
    }
	
	@Override
    protected final void onRestoreInstanceState(Parcelable state)
	{
		// Only a state of exactly SavedState is unpacked; any other state, a subclass included,
		// goes to the superclass unchanged.
		if (!state.getClass().equals(SavedState.class))
		{
			super.onRestoreInstanceState(state);
			return;
		}
		
		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
    	
		currentPath = myState.path.substring(0);
		
    	// dirList exists only once showDialog has run, so a restore before that only updates
    	// currentPath.
    	if (dirList != null)
    	{
    		(new File(currentPath)).mkdirs();
            refreshList();
        }
    }
	
	// --------------------------------------------------------------------------------------------

	@Override
	public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
	{
		// folder_item2 holds the row's "Name" value: the folder's absolute path, or the parent
		// path for "..".
		currentPath = ((TextView)itemView.findViewById(R.id.folder_item2)).getText().toString();
		refreshList();
	}

	@Override
	public final int compare(File file1, File file2)
	{
		// Folders are listed by name, ignoring case.
		return file1.getName().compareToIgnoreCase(file2.getName());
	}

	private void refreshList()
	{
        // A null path shows the root and an empty one the download folder.
        if (currentPath == null)
        {
        	currentPath = "/";
        }
        
        if (currentPath.length() == 0)
        {
        	currentPath = Pref.downloadDir.substring(0);
        }
        
		if (mode == 0)
		{
			pathText.setText(currentPath);
		}
        else if (mode == 1)
        {
            pathText.setText(summaryFor(subPath));
        }
        else if (mode == 2)
        {
            pathText.setText(currentPath + " + /" + subPath);
        }

        List<Map<String, String>> itemList = new Vector<Map<String, String>>();
		Map<String, String> listLine = new HashMap<String, String>();
		// The ".." row leads to the parent: "/sdcard/Download" gives "/sdcard", while "/sdcard" or
		// a path without a slash gives "/".
		int slashIndex = currentPath.lastIndexOf("/");
		String upper = slashIndex > 0 ? currentPath.substring(0, slashIndex) : "/";
		listLine.put("Path", "..");
		listLine.put("Name", upper);
		itemList.add(listLine);
		// listFiles returns null for an unreadable path or a non-folder, leaving only the ".."
		// row.
		File[] files = new File(currentPath).listFiles();
		if (files != null)
		{
			Arrays.sort(files, this);
	        for (int i=0; i<files.length; ++i)
			{
	            File file = files[i];
	            // Plain files are left out; only folders are listed.
	            if (file.isDirectory())
	            {
	            	listLine = new HashMap<String, String>();
	    			listLine.put("Path", file.getName());
	    			listLine.put("Name", file.getAbsolutePath());
	        		itemList.add(listLine);
	            }
			}
		}

        if (tempButton != null)
		{
			// The external-storage button is hidden while already at that path.
			tempButton.setVisibility(currentPath.compareTo(AppUtils.externalStoragePath) == 0 ? View.GONE : View.VISIBLE);
		}
        // the OK button is enabled only if a file can be created in the folder
        try
        {
	        // A fixed probe file is created read-write, closed and deleted; any failure, such as a
	        // read-only folder, disables OK.
	        File test = new File(currentPath, "123456.789");
	        RandomAccessFile rnd = new RandomAccessFile(test, "rw");
	        rnd.close();
	        test.delete();
	        Main.setButtonEnabled(okButton, true);
        }
        catch (Throwable ex)
        {
        	Main.setButtonEnabled(okButton, false);
        }

        // Each row shows the folder name in folder_item1 and keeps its path in folder_item2;
        // themeColor 0 uses item_path, any other value item_path_black.
        SimpleAdapter adapter = new SimpleAdapter(getContext(),
        							    		  itemList,
        							    		  Pref.themeColor == 0 ? R.layout.item_path : R.layout.item_path_black,
        							    		  new String[] { "Path", "Name" },
        							    		  new int[] { R.id.folder_item1, R.id.folder_item2 }
        							    		 );
        dirList.setAdapter(adapter);
	}
}

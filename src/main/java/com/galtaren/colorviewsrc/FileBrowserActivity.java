/*
 * Lists a directory on the device as folder and file entries, lets the user move through the tree,
 * create, rename and delete entries, and hands a chosen file back to the calling activity.
 * onCreate picks the starting directory from the saved preference and the SD card state. browseTo
 * is the one entry point for moving: for a directory it switches currentDirectory, saves it to
 * preferences and refills the list through fill; for anything else it finishes the activity with
 * the file as its result. directoryEntries is the list the adapter shows, so each change to it is
 * followed by sortDirectoryEntries and notifyDataSetChanged. Entry texts hold names relative to
 * currentDirectory, so the click, rename and delete handlers rebuild full paths by joining them
 * onto it.
 */
package com.galtaren.colorviewsrc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.admob.android.ads.AdView;
import com.galtaren.colorviewsrc.classes.IconListAdapter;
import com.galtaren.colorviewsrc.classes.IconListItem;
import com.galtaren.colorviewsrc.helpers.Helper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileBrowserActivity extends ListActivity {
	// Log tag
	private static final String TAG = "ColorViewSrc";
	// Preferences
	private static final String PREF_LAST_DIRECTORY = "PREF_LAST_DIRECTORY";
	// Dialogs id
	private static final int DIALOG_NEW = 1;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; the DIALOG_NEW chooser opens
	 * one of these two.
	 */
	private static final int DIALOG_NEW_FILE = 2;
	private static final int DIALOG_NEW_FOLDER = 3;
	
	/** How the entries are shown in the listview:
	 * <b>ABSOLUTE</b> or <b>RELATIVE</b> paths.<br />
	 * Please change <code>fill()</code> and <code>onListItemClick()</code> if you include other constants.
	 */
	private static enum DISPLAYMODE { ABSOLUTE, RELATIVE };
	/**
	 * Being final, RELATIVE is the only mode in use, so the ABSOLUTE branches in fill and
	 * onListItemClick are not reached while this stays as it is.
	 */
	private final DISPLAYMODE displayMode = DISPLAYMODE.RELATIVE;
	
	// Variables
	private List<IconListItem> directoryEntries;
	/**
	 * The adapter wraps directoryEntries itself, so changing the list and calling
	 * notifyDataSetChanged refreshes the view without building a new adapter.
	 */
	private IconListAdapter directoryAdapter;
	/**
	 * Only this initial value reaches the title bar painted in onCreate; browseTo replaces it
	 * before the list is shown.
	 */
	private File currentDirectory = new File("/sdcard/");
	/**
	 * The back key stops climbing here. It is compared by path.
	 */
	private File startupDirectory;
	/**
	 * Holds the last visited directory under PREF_LAST_DIRECTORY; browseTo writes it on every
	 * directory change, so the next launch starts there.
	 */
	private SharedPreferences pref;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Runs before any browsing, so the title bar shows the initial currentDirectory, which
		// File normalizes to "/sdcard" without the trailing slash.
		Helper.paintTitleBar(this, currentDirectory.getPath(), 19);
		
		// Must be set before any browseTo call below, because browseTo writes the directory into
		// these preferences.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		setContentView(R.layout.filebrowser);
		
		// Set up ad
		AdView adView = (AdView) findViewById(R.id.ad);
		Helper.startAdmob(adView, 45);
		
		// List
		directoryEntries = new ArrayList<IconListItem>();
		// Built before browsing starts, so the first fill can attach it as the list adapter.
		directoryAdapter = new IconListAdapter(this, R.layout.iconlist_item,
				directoryEntries);

		// The empty default means no directory has been saved yet.
		String lastDirPath = pref.getString(PREF_LAST_DIRECTORY, "");
		// The saved directory is used only while the SD card is ready, and it also becomes
		// startupDirectory, the point where the back key stops climbing.
		if(Helper.isSdCardReady() && lastDirPath.length()>0) {
			File lastDir = new File(lastDirPath);
			startupDirectory = lastDir;
			browseTo(lastDir);
		} else if (Helper.isSdCardReady()) {
			startupDirectory = new File("/sdcard/");
			browseToSd();
		} else {
			// With no SD card ready the browser starts at the file system root.
			startupDirectory = new File("/");
			browseTo(startupDirectory);
		}
		
		// Register context menu for each listitem
		registerForContextMenu(getListView());
	}
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back climbs only when there is a parent, that parent is not "/", and the current
    	// directory is not startupDirectory. At /sdcard the parent is "/", so the key falls
    	// through to the default handling. File.equals compares paths, and new File("/sdcard/")
    	// normalizes to "/sdcard", so the comparison matches.
    	if (keyCode == KeyEvent.KEYCODE_BACK &&
    			currentDirectory.getParent() != null &&
    			!currentDirectory.getParent().equals("/") &&
    			!currentDirectory.equals(startupDirectory)) {
    		// Special handling for when back button is pressed
    		upOneLevel();
    		// Returning true consumes the key, so the activity keeps running after climbing one
    		// level.
    		return (true);
    	} else {
    		return super.onKeyDown(keyCode, event);
    	}
    }

	/* MENU */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	// The inflated menu supplies the menu_new, menu_sdcard, menu_upone and menu_back items
    	// handled in onOptionsItemSelected.
    	inflater.inflate(R.menu.menu_filebrowser, menu);
    	return (true);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// Manually set upone enabled/disabled
    	if(currentDirectory.getParent() != null) {
    		menu.findItem(R.id.menu_upone).setEnabled(true);
    	} else {
    		menu.findItem(R.id.menu_upone).setEnabled(false);
    	}
    	
    	return (super.onPrepareOptionsMenu(menu));
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
    		case R.id.menu_new:
    			showDialog(DIALOG_NEW);
    			break;
    		case R.id.menu_sdcard:
    			browseToSd();
    			break;
    		case R.id.menu_upone:
    			upOneLevel();
    			break;
    		case R.id.menu_back:
    			finish();
    			break;
    	}
    	// Returns false for every item, whether or not it was handled above.
    	return (false);
    }
    
    /* DIALOG */
    @Override
    protected Dialog onCreateDialog(int id) {
    	// Android calls this only the first time each id is shown and reuses the dialog
    	// afterwards, so each EditText built below lives as long as its dialog.
    	Dialog dialog = null;
    	
    	switch (id) {
    		case DIALOG_NEW:
    			// Indexes 0 and 1 of this array are the which values handled in the click listener
    			// below.
    			final CharSequence[] itemNew = {"File", "Folder"};
    			
	    		dialog = new AlertDialog.Builder(this)
	    			.setTitle("New")
	    			.setItems(itemNew, new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int which) {
	    					switch (which) {
	    						case 0:
	    							showDialog(DIALOG_NEW_FILE);
	    							break;
	    						case 1:
	    							showDialog(DIALOG_NEW_FOLDER);
	    							break;
	    					}
	    				}
	    			})
	    			.create();
    			
	    		break;
	    	case DIALOG_NEW_FILE:
	    		// Get the layout inflater
	    		LayoutInflater inflatorFile = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    		// Inflate the layout into a view
	    		View layoutFile = inflatorFile.inflate(R.layout.alertdialog_blank,
	    				(ViewGroup) findViewById(R.id.layout_root));
	    		
	    		// Set up the input
	    		final EditText editText = new EditText(this);
	    		
	    		// Add the EditText to the layout
	    		LinearLayout layoutEditFile = (LinearLayout) layoutFile.findViewById(R.id.layout_root);
	    		// The single input field is added into the inflated root layout, which then serves
	    		// as the dialog body.
	    		layoutEditFile.addView(editText);
	    		
	    		dialog = new AlertDialog.Builder(this)
	    			.setTitle("Create New File")
	    			.setView(layoutFile)
	    			.setPositiveButton(R.string.alert_create, new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    					// The typed name is joined with "/" onto the absolute path of the
	    					// directory being shown.
	    					File file = new File(currentDirectory.getAbsolutePath() + "/" + editText.getText().toString());
	    					
	    					try {
	    						// createNewFile returns false when the file already exists, so the
	    						// exists check below tells a duplicate name apart from other
	    						// failures.
	    						if (file.createNewFile()) {
	    							// The entry text is the part after the directory path and its
	    							// slash: in /sdcard/notes, the name a.txt becomes the path
	    							// /sdcard/notes/a.txt, and cutting 14+1 characters leaves
	    							// "a.txt".
	    							directoryEntries.add(new IconListItem(R.drawable.icon_list_file,
	    									file.getAbsolutePath().substring(currentDirectory.getAbsolutePath().length()+1)));
	    							
	    							// Re-sorting after the append keeps folders first and names in
	    							// order.
	    							sortDirectoryEntries();
	    							directoryAdapter.notifyDataSetChanged();
	    							
	    							Toast.makeText(FileBrowserActivity.this,
	    									"File " + editText.getText().toString() + " has been created",
	    									Toast.LENGTH_SHORT).show();
	    							Log.i(TAG, "File " + editText.getText().toString() + " has been created.");
	    						} else if (file.exists()) {
	    							Toast.makeText(FileBrowserActivity.this,
	    									"Error: " + editText.getText().toString() + " file is already exist",
	    									Toast.LENGTH_SHORT).show();
	    							Log.e(TAG, "Error: " + editText.getText().toString() + " file is already exist.");
	    						} else {
	    							Toast.makeText(FileBrowserActivity.this,
	    									"Error: Cannot create " + editText.getText().toString() + " file",
	    									Toast.LENGTH_SHORT).show();
	    							Log.e(TAG, "Error: Cannot create " + editText.getText().toString() + " file.");
	    						}
	    						
	    						} catch (IOException e) {
	    							// An I/O failure is reported the same way as a refusal to
	    							// create the file.
	    							e.printStackTrace();
	    							Toast.makeText(FileBrowserActivity.this,
	    									"Error: Cannot create " + editText.getText().toString() + " file",
	    									Toast.LENGTH_SHORT).show();
	    							Log.e(TAG, "Error: Cannot create " + editText.getText().toString() + " file.");
	    						}
	    					}
	    				})
						.setNegativeButton(R.string.alert_cancel, null)
						.create();
	    			
	    		break;
	    	case DIALOG_NEW_FOLDER:
	    		// Get the layout inflater
	    		LayoutInflater inflatorFolder = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    		// Inflate the layout into a view
	    		View layoutFolder = inflatorFolder.inflate(R.layout.alertdialog_blank,
	    				(ViewGroup) findViewById(R.id.layout_root));

	    		// Set up the input
	    		final EditText editTextFolder = new EditText(this);
	    		
	    		// Add the EditText to the layout
	    		LinearLayout layoutEditFolder = (LinearLayout) layoutFolder.findViewById(R.id.layout_root);
	    		layoutEditFolder.addView(editTextFolder);
	    		
	    		dialog = new AlertDialog.Builder(this)
	    			.setTitle("Create New Folder")
	    			.setView(layoutFolder)
	    			.setPositiveButton(R.string.alert_create, new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    					File file = new File(currentDirectory.getAbsolutePath() + "/" + editTextFolder.getText().toString());
	    					// mkdir returns false when the entry already exists or cannot be made,
	    					// so the exists check separates those two messages.
	    					if (file.mkdir()) {
	    						directoryEntries.add(new IconListItem(R.drawable.icon_list_folder,
	    								file.getAbsolutePath().substring(currentDirectory.getAbsolutePath().length()+1)));
	    						
	    						sortDirectoryEntries();
	    						directoryAdapter.notifyDataSetChanged();
	    						
	    						Toast.makeText(FileBrowserActivity.this,
	    								"Folder " + editTextFolder.getText().toString() + " has been created",
	    								Toast.LENGTH_SHORT).show();
	    						Log.i(TAG, "Folder " + editTextFolder.getText().toString() + " has been created.");
	    					} else if (file.exists()) {
	    						Toast.makeText(FileBrowserActivity.this,
	    								"Error: " + editTextFolder.getText().toString() + " folder is already exist",
	    								Toast.LENGTH_SHORT).show();
	    						Log.e(TAG, "Error: " + editTextFolder.getText().toString() + " folder is already exist.");
	    					} else {
	    						Toast.makeText(FileBrowserActivity.this,
	    								"Error: Cannot create " + editTextFolder.getText().toString() + " folder",
	    								Toast.LENGTH_SHORT).show();
	    						Log.e(TAG, "Error: Cannot create " + editTextFolder.getText().toString() + " folder.");
	    					}
	    					
	    					// These run again for every outcome, including the failures.
	    					sortDirectoryEntries();
	    					directoryAdapter.notifyDataSetChanged();
	    				}
	    			})
	    			.setNegativeButton(R.string.alert_cancel, null)
	    			.create();
	    		
    			break;
	    	default:
	    		// Any other id falls back to the default Activity handling.
	    		dialog = super.onCreateDialog(id);
    	}
    	
    	return(dialog);
    }
    
    /**
     * The same fixed path is also the default value of currentDirectory. Without a mounted SD card
     * the browser stays where it is.
     */
    private void browseToSd() {
    	if(Helper.isSdCardReady())
    		browseTo(new File("/sdcard/"));
    }
    
    private void upOneLevel() {
    	// At the root getParent is null, so nothing happens.
    	if(this.currentDirectory.getParent() != null)
    		this.browseTo(this.currentDirectory.getParentFile());
    }
    
    /** Directory browser. */
    private void browseTo(final File aDirectory) {
    	// This check decides between entering a directory and returning the entry as the chosen
    	// file.
    	if (aDirectory.isDirectory()) {
    		this.currentDirectory = aDirectory;
    		setTitle(currentDirectory.getPath());
    		
    		// Store last directory to pref
    		pref.edit().putString(PREF_LAST_DIRECTORY, currentDirectory.getAbsolutePath()).commit();
    		
    		// listFiles can return null, for example for a directory that cannot be read; fill
    		// then shows only the ".." entry.
    		fill(aDirectory.listFiles());
    	} else {
    		// A file was chosen: return it to the caller
    		Intent resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("file://"+aDirectory.getAbsolutePath()));
    		setResult(RESULT_OK, resultIntent);
    		finish();
    	}
    }
    
    private void fill(File[] files) {
        // Cleared first so entries from the previous directory do not remain.
        this.directoryEntries.clear();
        try {
			// Sleeps the calling thread for 10 ms before refilling; an interrupt only prints its
			// stack trace.
			Thread.sleep(10);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
        
        // Add the ".." entry if needed
        if (this.currentDirectory.getParent() != null) {
    		// ".." is added before sorting, so it is sorted by name among the folders; "." sorts
    		// before letters and digits, so it normally ends up first.
    		this.directoryEntries.add(new IconListItem(R.drawable.icon_list_folder, ".."));
        }
        
        // Loop through each file
        if (files != null) {
	        int currentPathStringLength;
	        switch(displayMode) {
	        	case ABSOLUTE:
	        		for (File file : files) {
	        			if (file.isFile()) {
	        				// ABSOLUTE keeps each path from its first slash onward.
	        				this.directoryEntries.add(new IconListItem(R.drawable.icon_list_file, file.getPath().substring(file.getPath().indexOf("/"))));
	        			} else {
	        				this.directoryEntries.add(new IconListItem(R.drawable.icon_list_folder, file.getPath().substring(file.getPath().indexOf("/"))));
	        			}
	        		}
	        		break;
	        	case RELATIVE:
	        		// The cut length drops the directory path plus one slash: at /sdcard (length
	        		// 7), /sdcard/music becomes substring(8), "music". At "/" the length 1 is
	        		// reduced to 0, so /etc becomes substring(1), "etc".
	        		currentPathStringLength = this.currentDirectory.getAbsolutePath().length();
	        		// For when the path is "/" no need to add "/"
	        		if (this.currentDirectory.getAbsolutePath().length() == 1) {
	        			currentPathStringLength--;
	        		}
	
	        		for (File file : files) {
	        			if (file.isFile()) {
	        				this.directoryEntries.add(new IconListItem(R.drawable.icon_list_file, file.getAbsolutePath().substring(currentPathStringLength+1)));
	        			} else {
	        				this.directoryEntries.add(new IconListItem(R.drawable.icon_list_folder, file.getAbsolutePath().substring(currentPathStringLength+1)));
	        			}
	        		}
	        		break;
	        }
	        
	        // Sort ALL entries
	        sortDirectoryEntries();
	        
        }
        
        // Setting list adapter
        if (getListAdapter() == null) {
        	// The first fill attaches the adapter; later fills only notify it, because it already
        	// wraps this same list.
        	setListAdapter(this.directoryAdapter);
        } else {
        	((ArrayAdapter) getListAdapter()).notifyDataSetChanged();
        }
    }
	
    /** Browse to the next directory, parent, or return the clicked file. */
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // For this adapter the item id equals the position, so it is used directly as an index
        // into directoryEntries.
        int selectionRowID = (int) l.getItemIdAtPosition(position);
        String selectedFileString = this.directoryEntries.get(selectionRowID).getText();
        // fill never adds ".", so this refresh branch only runs if such an entry is present in the
        // list.
        if(selectedFileString.equals(".")) {
                // Refresh
        		this.browseTo(currentDirectory);
        } else if (selectedFileString.equals("..")) {
                this.upOneLevel();
        } else {
        		File clickedFile = null;
                switch(this.displayMode) {
                    case ABSOLUTE:
                    		// The stored text has its leading slash removed, so one is added back.
                    		clickedFile = new File("/" + this.directoryEntries.get(selectionRowID).getText());
                            break;
                    case RELATIVE:
                            // At the root this produces "//etc", which File normalizes to "/etc".
                            clickedFile = new File(this.currentDirectory.getAbsolutePath() + "/" + this.directoryEntries.get(selectionRowID).getText());
                            break;
                }
                if (clickedFile != null) {
                	// browseTo either descends into the clicked directory or returns the clicked
                	// file and finishes.
                	this.browseTo(clickedFile);
                }
        }
	}
	
	/* CONTEXT MENU */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// info.position indexes directoryEntries directly, the same list the adapter shows.
		String fileName = directoryEntries.get(info.position).getText();
		// The back function cannot receive context
		if (!fileName.equals("..")) {
			menu.setHeaderTitle(fileName);
			menu.add(Menu.NONE, 1, Menu.NONE, R.string.contextmenu_rename);
			menu.add(Menu.NONE, 2, Menu.NONE, R.string.contextmenu_delete);
			
			// No items are added for "..", so rename and delete are offered only for real entries.
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The separator is added only when the path is longer than "/": at the root "etc" gives
		// "/etc", and at /sdcard it gives "/sdcard/etc".
		String filePath = currentDirectory.getAbsolutePath()
		    	+ (currentDirectory.getAbsolutePath().length() > 1 ? "/" : "")
		    	+ directoryEntries.get(menuInfo.position).getText();
		final File file = new File(filePath);
		// Worked out when the menu item is picked, so the dialog titles and messages name the type
		// the entry had at that moment.
		final String fileType = file.isDirectory() ? "Folder" : "File";
		
		// Ids 1 and 2 match the rename and delete items added in onCreateContextMenu.
		if (item.getItemId() == 1) {
			// Get the layout inflater
    		LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    		// Inflate the layout into a view
    		View layout = inflator.inflate(R.layout.alertdialog_blank, (ViewGroup) findViewById(R.id.layout_root));

    		// Set up the input
    		final EditText editText = new EditText(this);
    		// Add the current filename to the EditText
    		editText.setText(file.getName());
    		
    		// Add the EditText to the layout
    		LinearLayout layoutEdit = (LinearLayout) layout.findViewById(R.id.layout_root);
    		layoutEdit.addView(editText);
    		
    		new AlertDialog.Builder(this)
    			.setTitle("Rename " + fileType)
    			.setView(layout)
    			.setPositiveButton(R.string.alert_rename, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int whichButton) {
    					File newFile = new File(currentDirectory.getAbsolutePath() + "/" + editText.getText().toString());
    					// renameTo() would replace a file that has the new name, so a taken name is
    					// refused. Only the case of the same name may change.
    					if ((!newFile.exists() || newFile.getPath().equalsIgnoreCase(file.getPath())) && file.renameTo(newFile)) {
    						// Only the entry text changes and its icon stays; the list is then
    						// re-sorted so the new name moves to its place.
    						directoryEntries.get(menuInfo.position).setText(editText.getText().toString());
    						
    						sortDirectoryEntries();
    						directoryAdapter.notifyDataSetChanged();
    						
    						Log.i(TAG, file.getName() + " has been renamed to " + newFile.getName() + ".");
    						Toast.makeText(FileBrowserActivity.this,
    								file.getName() + " \u2192 " + newFile.getName(),
    								Toast.LENGTH_LONG).show();
    					} else {
    						Log.e(TAG, "Cannot rename " + file.getName() + ".");
    						Toast.makeText(FileBrowserActivity.this,
    								"Error: Cannot rename " + file.getName() + " " + fileType.toLowerCase(),
    								Toast.LENGTH_LONG).show();
    					}
    				}
    			})
    			.setNegativeButton(R.string.alert_cancel, null)
    			.create()
    			.show();
		} else if (item.getItemId() == 2) {
			new AlertDialog.Builder(this)
				.setTitle("Delete " + fileType)
				.setMessage("Are you sure you want to delete " + file.getName() + " " + fileType.toLowerCase() + "?")
				.setPositiveButton(R.string.alert_delete, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// On success the entry is removed at its menu position without re-sorting,
						// because removing an item does not disturb the order of the rest.
						if (Helper.deleteFile(FileBrowserActivity.this, file)) {
							Toast.makeText(FileBrowserActivity.this, fileType + " " + file.getName() + " has been deleted",
									Toast.LENGTH_LONG).show();
							directoryEntries.remove(menuInfo.position);
							directoryAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(FileBrowserActivity.this, "Error: Cannot delete " + file.getName() + " " + fileType.toLowerCase(),
									Toast.LENGTH_LONG).show();
						}
					}
				})
				.setNegativeButton(R.string.alert_cancel, null)
				.create()
				.show();
		}
		
		// The dialogs are only shown here and act later in their own click handlers.
		return (super.onContextItemSelected(item));
	}
    
	/**
	 * Compares entries by their text, ignoring case.
	 */
	private static Comparator fileNameComparator = new Comparator() {
    	public int compare(Object o1, Object o2) {
    		return (((IconListItem) o1).getText().compareToIgnoreCase(((IconListItem) o2).getText()));
    	}
    };
 
	// Folders before files
	private static Comparator fileTypeComparator = new Comparator() {
    	// Entries with the same icon compare equal, so this comparator alone keeps whatever order
    	// they already have.
    	public int compare(Object o1, Object o2) {
    		if (((IconListItem) o1).getIcon() == R.drawable.icon_list_folder
    				&& ((IconListItem) o2).getIcon() == R.drawable.icon_list_file) {
    			return (-1);
    		} else if (((IconListItem) o1).getIcon() == R.drawable.icon_list_file
    				&& ((IconListItem) o2).getIcon() == R.drawable.icon_list_folder) {
    			return (1);
    		}
    		return (0);
    	}
    };
    
    /**
     * Collections.sort is stable, so sorting by name and then by type gives folders first, each
     * group in name order. For example, b.txt, A/, a.txt, c/ sorts by name to A, a.txt, b.txt, c,
     * then by type to A, c, a.txt, b.txt.
     */
    private void sortDirectoryEntries() {
    	Collections.sort(directoryEntries, fileNameComparator);
    	Collections.sort(directoryEntries, fileTypeComparator);
    }
    
}

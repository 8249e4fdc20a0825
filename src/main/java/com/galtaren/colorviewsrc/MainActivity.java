/*
 * Shows a source file in a WebView as syntax-highlighted HTML, opened from the launching intent, a
 * typed URL, the file browser or the recent-files page. loadFile sorts the URI by scheme, picks a
 * DocumentHandler by file extension, then reads a local file at once through renderFromFile or
 * downloads a remote one with LoadUrlTask into a cache file and renders that. renderFromFile fills
 * data, generateContent wraps it into content, and refresh loads content into the WebView.
 * MyWebViewClient swaps and dismisses the shared progressDialog, and the "android" JavaScript
 * bridge lets the recent-list page clear or reopen entries that loadFile recorded in preferences.
 */
package com.galtaren.colorviewsrc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.admob.android.ads.AdView;
import com.bean.androidpad.DocumentHandler;
import com.galtaren.colorviewsrc.helpers.Helper;
import com.galtaren.colorviewsrc.helpers.HtmlHelper;
import com.galtaren.skeleton.MyActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import roboguice.inject.InjectView;

public class MainActivity extends MyActivity {
    private static final String TAG = "ColorViewSrc";

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_PREF = 0;
    public static final int REQUEST_CODE_PICK = 1;
    public static final int REQUEST_CODE_EDIT = 2;

    @InjectView(R.id.webview) WebView webView;

    @InjectView(R.id.findbar) LinearLayout findBar;
    @InjectView(R.id.findbar_box) EditText findBox;
    @InjectView(R.id.findbar_next) ImageButton findNextBtn;
    @InjectView(R.id.findbar_prev) ImageButton findPrevBtn;

    private ProgressDialog progressDialog;

    /**
     * Preference key for the recent list: one string of paths joined by RECENT_LIST_SEPARATOR,
     * with the most recently opened path last.
     */
    private static String PREF_RECENT_LIST = "PREF_RECENT_LIST";
	/**
	 * Also used as the regex in String.split; commas and slashes have no special meaning there, so
	 * it splits on the literal text.
	 */
	public static String RECENT_LIST_SEPARATOR = ",///,";
	
	/**
	 * data holds the trimmed text of the last file read; content holds the HTML last loaded into
	 * the WebView.
	 */
	private String data = "";
	private String content = "";
	
	private DocumentHandler docHandler = null;
	/**
	 * URI string of the local file now shown, or empty when a URL download is pending or the
	 * recent page is shown; it enables the edit and render menu items.
	 */
	private String editPath = "";
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The orientation preference is stored as a string, so it is parsed to an int before use.
        Helper.setScreenOrientation(this, Integer.parseInt(pref.getString("PREF_SCREEN_ORIENTATION", "0")));
        Helper.setScreenAlwaysOn(this, pref.getBoolean("PREF_SCREEN_ALWAYSON", false));
		setContentView(R.layout.main);

        final AdView adView = (AdView)findViewById(R.id.ad);
        Helper.startAdmob(adView, 0);
        // After 60000 ms the ad view is disabled.
        Handler adHandler = new Handler();
		adHandler.postDelayed(new Runnable() {
			public void run() {
				adView.setEnabled(false);
			}
		}, 60000); //60 seconds
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// JavaScript is needed so the loaded pages can run their scripts and call the bridge added
		// below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setSupportMultipleWindows(false);
		// Exposes JsInterface to page scripts under the name "android".
		webView.addJavascriptInterface(new JsInterface(), "android");
		webView.setWebViewClient(new MyWebViewClient());
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setClickable(true);
		webView.setFocusableInTouchMode(true);
		webView.requestFocusFromTouch();
		webView.requestFocus(View.FOCUS_DOWN);
		
		// Each edit of the find box highlights every match of the whole current text; previous and
		// next then step through those matches.
		findBox.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {
				webView.findAll(s.toString());
			}
		});
		
		findPrevBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webView.findNext(false);
			}
		});
		
		findNextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webView.findNext(true);
			}
		});
		
        Intent startIntent = getIntent();
        // VIEW or EDIT intents with data open that URI; a SEND intent's EXTRA_TEXT is treated as a
        // URL string; anything else shows the recent list.
        if(startIntent.getData() != null && (startIntent.getAction().equals(Intent.ACTION_VIEW) || startIntent.getAction().equals(Intent.ACTION_EDIT))) {
            loadFile(startIntent.getData());
        } else if(startIntent.getAction().equals(Intent.ACTION_SEND) && startIntent.getStringExtra(Intent.EXTRA_TEXT) != null) {
            String url = startIntent.getStringExtra(Intent.EXTRA_TEXT);
            loadFile(Uri.parse(url));
        } else {
            loadRecentListPage();
        }
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The find item's title tracks whether the find bar is open. Edit and render work only on
        // a local file, so they are enabled only while editPath is set.
        if(findBar.getVisibility() == View.GONE) {
            menu.findItem(R.id.menu_find).setTitle(getString(R.string.menu_find));
        } else {
            menu.findItem(R.id.menu_find).setTitle(getString(R.string.menu_find_close));
        }
        if(editPath.length() > 0) {
            menu.findItem(R.id.menu_edit).setEnabled(true);
            menu.findItem(R.id.menu_render).setEnabled(true);
        } else {
            menu.findItem(R.id.menu_edit).setEnabled(false);
            menu.findItem(R.id.menu_render).setEnabled(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
            case (R.id.menu_recent) : {
                loadRecentListPage();
                break;
            }
			case (R.id.menu_openurl) : {
                LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.alertdialog_blank, (ViewGroup) findViewById(R.id.layout_root));
                final EditText editText = new EditText(this);
                editText.setHint(R.string.openurl_hint);
                editText.setText("http://");
                ((LinearLayout)layout.findViewById(R.id.layout_root)).addView(editText);
                AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.openurl_title)
                        .setView(layout)
                    	.setPositiveButton(R.string.alert_open, new DialogInterface.OnClickListener() {
                    		public void onClick(DialogInterface dialog, int which) {
                    			Log.d(TAG, editText.getText().toString());
                    			Helper.hideKeyboard(MainActivity.this, editText);
                    			// Surrounding spaces are trimmed; loadFile rejects anything that
                    			// is not http, https or file.
                    			loadFile(Uri.parse(editText.getText().toString().trim()));
                    		}
                        })
                    	.setNegativeButton(R.string.alert_cancel, null)
                    	.create();
                dialog.show();
				break;
		    }

            case (R.id.menu_filebrowser) : {
				Intent intent = new Intent(this, FileBrowserActivity.class);
				startActivityForResult(intent, REQUEST_CODE_PICK);
		    	break;	
		    }
            case (R.id.menu_edit) : {
            	// Offers any text/plain viewer; its return is handled under REQUEST_CODE_EDIT,
            	// which reloads the file.
            	Intent intent = new Intent(Intent.ACTION_VIEW);
            	intent.setDataAndType(Uri.parse(editPath), "text/plain");
            	Intent intentChooser = Intent.createChooser(intent, "Edit with...");
            	intentChooser.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            	startActivityForResult(intentChooser, REQUEST_CODE_EDIT);
                break;
            }
            case (R.id.menu_find) : {
            	toggleFindBar();
            	break;
            }
            case (R.id.menu_render) : {
            	// Hands the file URI to a browsable activity, so the file is rendered instead of
            	// shown as source.
            	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(editPath));
            	intent.addCategory(Intent.CATEGORY_BROWSABLE);
            	startActivity(intent);
            	break;
            }
            case (R.id.menu_pref): {
                Intent intent = new Intent(this, UserPreferenceActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PREF);
                break;
            }
            case (R.id.menu_about) : {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
                }
                catch(PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Text shows the package version name and the current year.
                String aboutContent = "Version "+packageInfo.versionName
                    +"\n\nCopyright \u00a9 "+Calendar.getInstance().get(Calendar.YEAR)
                    +",\nwww.studio.example";
                AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.CustomAlertDialog))
                    .setTitle(R.string.about_title)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(aboutContent)
                    .setCancelable(true)
                    .setPositiveButton("Rate this!", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName()));
                            try {
                                startActivity(intent);
                            }
                            catch(Exception e) { }
                        }
                     })
                    .setNeutralButton("More apps", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                             Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleStudio"));
                             try {
                                 startActivity(intent);
                             }
                             catch(Exception e) { }
                         }
                      });
                AlertDialog alertDialog = aboutBuilder.create();
				alertDialog.show();
				break;
			}
            case (R.id.menu_exit) : {
				finish();
                break;
            }
            default:
                break;

		}
        // false is returned for every item, including handled ones.
        return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open find bar and only reaches the default handling when the bar is
		// hidden.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(findBar.getVisibility() == View.VISIBLE) {
				toggleFindBar();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // After preferences, screen settings are applied again, and the page is rebuilt when the
        // "refresh" extra is true, so changed wrap or line-number options take effect.
        if(requestCode == REQUEST_CODE_PREF && resultCode == RESULT_OK) {
            Helper.setScreenOrientation(this, Integer.parseInt(pref.getString("PREF_SCREEN_ORIENTATION", "0")));
            Helper.setScreenAlwaysOn(this, pref.getBoolean("PREF_SCREEN_ALWAYSON", false));
            if(intent.getBooleanExtra("refresh", false))
                refresh();
        }
        else if(requestCode == REQUEST_CODE_PICK && resultCode == RESULT_OK) {
            Uri uri = intent.getData();
            if(uri != null) {
            	loadFile(uri);
            }
        }
        else if(requestCode == REQUEST_CODE_EDIT) {
        	// Reloads editPath whatever the result code, so changes saved by the external editor
        	// appear.
        	loadFile(Uri.parse(editPath));
        }
    }
	
	/**
	 * Builds the page: header with the wrap flag, the handler's script tags, a pre element whose
	 * class is the handler's prettify class plus " linenums" when enabled, then the
	 * handler-formatted text or, with no handler, HTML-escaped text. For example class
	 * "prettyprint" with line numbers gives class='prettyprint linenums'.
	 */
	private void generateContent(DocumentHandler handler) {
        boolean prefWrap = pref.getBoolean("PREF_WRAP", false);
		boolean prefLineNums = pref.getBoolean("PREF_LINENUMS", true);
		
		String prettyClass = "prettyprint";
		if(handler != null)
			prettyClass = handler.getFilePrettifyClass();
		
		content = HtmlHelper.header(prefWrap) +
				(handler != null ? handler.getFileScriptFiles() : "") +
				"<pre id='prettyprint' class='"+prettyClass+(prefLineNums ? " linenums" : "")+"'>" +
				(handler != null ? handler.getFileFormattedString(data) : TextUtils.htmlEncode(data)) +
				HtmlHelper.footer();
	}
	
	/**
	 * Regenerates content from data and the current preferences before loading, and turns zoom
	 * back on because the recent page turns it off.
	 */
	private void refresh() {
		generateContent(docHandler);
		webView.clearView();
		webView.getSettings().setSupportZoom(true);
		webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
	}
	
	private void loadFile(Uri uri) {

		// Cleared first so any rejection below leaves edit and render disabled.
		editPath = "";

		String path;
        // For web URLs the checks run in order: network, existence, then a non-empty part after
        // "//"; each failure shows a toast and stops.
        if(uri.toString().startsWith("http://") || uri.toString().startsWith("https://")) {
	        if(!Helper.isNetworkConnecting(this)) {
	        	Toast.makeText(this, "Please check your Internet connection.", Toast.LENGTH_LONG).show();
	        	return;
	        }
	        String urlPathString = uri.toString();
	        if(!Helper.isUrlExists(urlPathString)) {
	        	Toast.makeText(this, "URL doesn't exist", Toast.LENGTH_LONG).show();
	        	return;
	        }
	        String urlFileNamePath = urlPathString.substring(urlPathString.indexOf("//")+2);
	        if(urlFileNamePath.length() <= 0) {
	        	Toast.makeText(this, "URL is not in valid form", Toast.LENGTH_LONG).show();
	        	return;
	        }
	        path = urlPathString;
        } else if(uri.toString().startsWith("file://")) {
            // file URIs use the path part only, without the scheme.
            path = uri.getPath();
        } else {
            Toast.makeText(this, "URL is not in valid form", Toast.LENGTH_LONG).show();
            return;
        }
		Log.d(TAG, "path: "+path);
		
		// An extension with no handler shows a toast and stops here, so the file is neither
		// rendered nor added to the recent list.
		docHandler = Helper.getHandlerByExtension(path);
		if(docHandler == null) {
            Log.e(TAG, "Filetype not supported");
			Toast.makeText(this, "Filetype not supported", Toast.LENGTH_LONG).show();
		} else {
            String recentPath;
            final String titlePath;
            if(path.startsWith("http://") || path.startsWith("https://")) {
                // The download runs in the background and its task sets editPath later. The full
                // URL serves as both the recent entry and the title.
                showProgressDialog();
                (new LoadUrlTask()).execute(path);
                recentPath = path;
                titlePath = recentPath;
            }
            else {
                File f = new File(path);
                renderFromFile(f);
                editPath = uri.toString();
                recentPath = "file://"+path;
                titlePath = recentPath.substring(recentPath.lastIndexOf("/")+1);
            }
            // setTitle is posted to the UI thread.
            runOnUiThread(new Runnable() {
				public void run() {
					setTitle(titlePath);
				}
			});

            //update recent
            SharedPreferences.Editor pe = pref.edit();
            String recentListString = pref.getString(PREF_RECENT_LIST, "");
            // An existing entry is moved to the end and the list rebuilt, then the leading
            // separator is cut off. For example "a,///,b,///,c" after reopening a becomes
            // "b,///,c,///,a".
            ArrayList<String> recentArrayList = new ArrayList<String>(Arrays.asList(recentListString.split(RECENT_LIST_SEPARATOR)));
            if(recentArrayList.contains(recentPath)) {
                int currentPathIndex = recentArrayList.indexOf(recentPath);
                recentArrayList.remove(currentPathIndex);
                recentArrayList.add(recentPath);

                recentListString = "";
                for(String p : recentArrayList) {
                    recentListString += (RECENT_LIST_SEPARATOR+p);
                }
                recentListString = recentListString.substring(RECENT_LIST_SEPARATOR.length());
                Log.d(TAG, "recentListString: "+recentListString);

                pe.putString(PREF_RECENT_LIST, recentListString);
                pe.commit();
                return;
            }
            else if(recentListString.length() > 0)
                recentListString += (RECENT_LIST_SEPARATOR+recentPath);
            else
                recentListString += recentPath;

            pe.putString(PREF_RECENT_LIST, recentListString);
            pe.commit();
		}
	}
	
	/**
	 * Reads the whole file into a buffer sized from its length, decodes it with the platform
	 * default charset, trims it and calls refresh. Every failure path also dismisses the progress
	 * dialog, since LoadUrlTask calls this while one is showing.
	 */
	public void renderFromFile(File f) {
		long length = f.length();
		if(!f.exists()) {
			Log.e(TAG, "File doesn't exists: "+f.getAbsolutePath());
			Toast.makeText(this, "File doesn't exists", Toast.LENGTH_LONG).show();
			destroyProgressDialog();
    		return;
    	}
        byte[] byteArray = new byte[(int) length];
        try {
            InputStream is = new BufferedInputStream(new FileInputStream(f));
            is.read(byteArray);
            is.close();
		} catch (FileNotFoundException ex) {
			Toast.makeText(this, "Failed to access file", Toast.LENGTH_LONG).show();
			Log.e(TAG, "Failed to access file: "+f.getAbsolutePath(), ex);
			destroyProgressDialog();
	    	return;
		} catch (IOException ex) {
			Toast.makeText(this, "Failed to access file", Toast.LENGTH_LONG).show();
			Log.e(TAG, "Failed to access file: "+f.getAbsolutePath(), ex);
			destroyProgressDialog();
	    	return;
		}
        data = new String(byteArray).trim();
        refresh();

		Log.v(TAG, "File Loaded: "+f.getAbsolutePath());
	}
	
	public void showProgressDialog() {
        // Stored in progressDialog so destroyProgressDialog and the WebView client can dismiss or
        // replace it; it is cancelable and does not dim the screen.
        progressDialog = ProgressDialog.show(this, "", "Loading...");
    	progressDialog.setContentView(R.layout.progressdialog);
    	progressDialog.setCancelable(true);
    	progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	public void destroyProgressDialog() {
		// Repeated calls do nothing once the field is null.
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Any "Loading..." dialog is replaced by a "Rendering..." one. That one lasts until
			// onPageFinished, so one dialog spans the download and the page load.
			destroyProgressDialog();
			progressDialog = ProgressDialog.show(MainActivity.this, "", "Rendering...");
			progressDialog.setContentView(R.layout.progressdialog);
			TextView messageTV = (TextView)progressDialog.findViewById(R.id.progressdialog_message);
			messageTV.setText(getString(R.string.progressdialog_rendering));
			progressDialog.setCancelable(true);
			progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			destroyProgressDialog();
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Followed links open in the browser: a page loaded here could call the "android" bridge.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			try {
				startActivity(intent);
			}
			catch(Exception e) { }
			// Returning true stops the WebView from navigating; if no activity can open the link,
			// the exception is ignored.
			return true;
		}
	}
	
	public class JsInterface {
		/**
		 * Called from page script: empties the stored list and redraws the recent page.
		 */
		public void clearRecentList() {
			SharedPreferences.Editor pe = pref.edit();
			pe.putString(PREF_RECENT_LIST, "");
			pe.commit();
			loadRecentListPage();
		}
		
		public void loadRecent(String recentPath) {
            loadFile(Uri.parse(recentPath));
		}
	}
	
	public void loadRecentListPage() {
		// Builds the recent page from the stored list string and clears editPath, so edit and
		// render are disabled there.
		content = HtmlHelper.recentListPage(pref.getString(PREF_RECENT_LIST, ""));
		editPath = "";
		
		webView.clearView();
		webView.getSettings().setSupportZoom(false);
		webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
	}
	
	public void toggleFindBar() {
		// Closing hides the keyboard, empties the box and clears the highlights, so the bar always
		// reopens empty.
		if(findBar.getVisibility() == View.GONE) {			
			findBar.setVisibility(View.VISIBLE);
		} else {
			Helper.hideKeyboard(this, findBox);		
			findBox.setText("");
			webView.clearMatches();
			findBar.setVisibility(View.GONE);
		}
	}
	
	public class LoadUrlTask extends AsyncTask<String, Void, Void> {

		/**
		 * Written on the background thread and read in onPostExecute on the UI thread; null means
		 * the download failed.
		 */
		File file = null;

		@Override
		protected Void doInBackground(String... params) {
			String path = params[0];
			String fileNamePath = path;
			if(path.endsWith("/")) {
				fileNamePath = path.substring(0, path.length()-1);
			}
			Log.d(TAG, fileNamePath);
			String fileName = fileNamePath.substring(path.lastIndexOf("//")+2).replaceAll("[/?&:;\\\\]", "_");
			try {
				URLConnection conn = new URL(path).openConnection();
				// The file goes in the cache directory that Helper.initSDCacheDir returns.
				file = new File(Helper.initSDCacheDir(MainActivity.this).getAbsolutePath()+"/"+fileName+".html");
				BufferedInputStream is = new BufferedInputStream(conn.getInputStream());
				BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
				Helper.copyStream(is, os);
				is.close();
				os.close();

            } catch (Exception e) {
				e.printStackTrace();
				// Any failure, whether network, URL or file writing, nulls the file, and
				// onPostExecute then reports it.
				file = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(file == null) {
				Toast.makeText(MainActivity.this, "Failed to load URL", Toast.LENGTH_LONG).show();
				destroyProgressDialog();
				return;
			}
			Toast.makeText(MainActivity.this, file.getAbsolutePath()+" has been created", Toast.LENGTH_LONG).show();
			// Renders the cached copy, then points editPath at it, so edit and render act on the
			// downloaded file.
			renderFromFile(file);
			editPath = "file://"+file.getAbsolutePath();
		}
		
	}
}

/*
 * Gathers static helpers for the activities: window setup, the ad view, keyboard and network
 * checks, and files on external storage. It also holds the table that maps a path or URL to the
 * DocumentHandler that renders it. getHandlerByExtension walks HANDLERS in order and falls back to
 * the shared HTML handler for web addresses. No helper keeps state beyond the two constant handler
 * tables.
 */
package com.galtaren.colorviewsrc.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.bean.androidpad.DocumentHandler;
import com.galtaren.colorviewsrc.R;
import com.galtaren.colorviewsrc.classes.FileTypeHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Static helpers shared by the activities. */
public class Helper {
    /**
     * Kept in its own field so getHandlerByExtension can return this same instance for web
     * addresses that have no extension.
     */
    private static final DocumentHandler HTML = new FileTypeHandler("html", "text/html", "html", null);

    /**
     * Matching uses endsWith on the dotted extension, so no entry hides another: .htm does not
     * match a.html, and .c does not match a.cpp. php is coloured as html and h as c, and only css
     * and sql need an extra prettify script.
     */
    private static final DocumentHandler[] HANDLERS = {
        HTML,
        new FileTypeHandler("htm", "text/html", "html", null),
        new FileTypeHandler("xml", "text/xml", "xml", null),
        new FileTypeHandler("css", "text/css", "css", "lang-css.js"),
        new FileTypeHandler("js", "text/javascript", "js", null),
        new FileTypeHandler("java", "text/x-java-source", "java", null),
        new FileTypeHandler("c", "text/x-csrc", "c", null),
        new FileTypeHandler("cpp", "text/x-c++src", "cpp", null),
        new FileTypeHandler("h", "text/x-chdr", "c", null),
        new FileTypeHandler("cs", "text/x-csharp", "cs", null),
        new FileTypeHandler("py", "text/x-python", "py", null),
        new FileTypeHandler("php", "text/x-php", "html", null),
        new FileTypeHandler("rb", "text/x-ruby", "rb", null),
        new FileTypeHandler("pl", "text/x-perl", "pl", null),
        new FileTypeHandler("sh", "text/x-sh", "sh", null),
        new FileTypeHandler("sql", "text/x-sql", "sql", "lang-sql.js"),
        new FileTypeHandler("txt", "text/plain", "txt", null),
    };

    /** 0 follows the sensor, 1 is portrait, 2 is landscape. */
    public static void setScreenOrientation(Activity activity, int orientation) {
        // Any value other than 1 or 2, negatives included, falls through to unspecified and lets
        // the system choose.
        switch (orientation) {
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public static void setScreenAlwaysOn(Activity activity, boolean alwaysOn) {
        if (alwaysOn)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Paints the window's title bar in the app's title colour. */
    public static void paintTitleBar(Activity activity) {
        View title = activity.getWindow().getDecorView().findViewById(android.R.id.title);
        // The colour goes on the title's parent, the bar itself; when the window has no title
        // view, nothing is painted.
        if (title != null)
            ((View) title.getParent()).setBackgroundColor(activity.getResources().getColor(R.color.titlebar));
    }

    /** Paints the title bar and shows the given title at the given text size. */
    public static void paintTitleBar(Activity activity, String title, int size) {
        paintTitleBar(activity);
        activity.setTitle(title);
        TextView titleView = (TextView) activity.getWindow().getDecorView().findViewById(android.R.id.title);
        // setTextSize with one argument reads the size as scaled pixels.
        if (titleView != null)
            titleView.setTextSize(size);
    }

    /** Starts the ad view, refreshing every so many seconds (0: never). */
    public static void startAdmob(AdView adView, int seconds) {
        adView.setRequestInterval(seconds);
        adView.requestFreshAd();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isNetworkConnecting(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected; a connection still being
        // set up counts as connected.
        return info != null && info.isConnectedOrConnecting();
    }

    /** A HEAD request answers 200; any failure is false. */
    public static boolean isUrlExists(String url) {
        try {
            // Only exactly 200 counts. A 404, a 500, any other code, a malformed URL or a network
            // error all give false.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("HEAD");
            boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            conn.disconnect();
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The handler whose extension the path ends with, case ignored. An http(s) URL with no known
     * extension is a web page and gets the HTML handler; anything else unknown gets null.
     */
    public static DocumentHandler getHandlerByExtension(String path) {
        String lower = path.toLowerCase();
        for (DocumentHandler handler : HANDLERS) {
            if (lower.endsWith(handler.getFileExtension()))
                return handler;
        }
        if (lower.startsWith("http://") || lower.startsWith("https://"))
            return HTML;
        return null;
    }

    /** The app's cache folder on external storage, made if missing. */
    public static File initSDCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // The folder is returned whether or not mkdirs succeeds.
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        // Copies in 8 KB chunks until read gives -1. Neither stream is flushed or closed here, so
        // the caller owns both.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1)
            os.write(buffer, 0, n);
    }

    public static boolean isSdCardReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Deletes a file, or a folder with all it holds; true when it is gone. */
    public static boolean deleteFile(Context context, File file) {
        // listFiles gives null for a plain file, so only folders recurse. Children go first
        // because delete removes a folder only once it is empty. A child that stays behind keeps
        // its folder in place, and the check below then gives false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                deleteFile(context, child);
        }
        file.delete();
        return !file.exists();
    }
}

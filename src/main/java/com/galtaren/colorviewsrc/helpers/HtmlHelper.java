/*
 * Builds the HTML strings loaded into the WebView. A source page is header, then a pre element
 * with the caller's class and escaped text, then footer, which closes that pre. The recent-files
 * page is built whole and calls the app through the android JavaScript object.
 */
package com.galtaren.colorviewsrc.helpers;

import android.text.TextUtils;

import com.bean.androidpad.DocumentHandler;
import com.galtaren.colorviewsrc.MainActivity;

/** The HTML around the source that the WebView shows, and the recent-files page. */
public class HtmlHelper {
    private static final String HEAD = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>";

    /** The page up to the &lt;pre&gt;: prettify's css and js, long lines wrapped when asked. */
    public static String header(boolean wrap) {
        // prettyPrint runs on load, after the pre is in the document; pre-wrap keeps spaces while
        // letting long lines break.
        return HEAD + "<link href='" + DocumentHandler.prettifyPath + "prettify.css' type='text/css' rel='stylesheet'/>"
                + "<script type='text/javascript' src='" + DocumentHandler.prettifyPath + "prettify.js'></script>"
                + (wrap ? "<style type='text/css'>pre { white-space: pre-wrap; word-wrap: break-word; }</style>" : "")
                + "</head><body onload='prettyPrint()'>";
    }

    public static String footer() {
        return "</pre></body></html>";
    }

    /** Lists the entries (oldest first in the list) newest first, each a link that opens it. */
    public static String recentListPage(String list) {
        StringBuilder page = new StringBuilder(HEAD + "</head><body><h3>Recent files</h3>");
        // Walking backwards shows the last-added entry first; empty pieces, as from an empty list,
        // are skipped.
        String[] entries = list.split(MainActivity.RECENT_LIST_SEPARATOR);
        int shown = 0;
        for (int i = entries.length - 1; i >= 0; i--) {
            if (entries[i].length() == 0)
                continue;
            // Backslashes are doubled before quotes are escaped; in the other order, the backslash
            // added for each quote would be doubled too. The result is then HTML-encoded for the
            // double-quoted attribute. Example: it's becomes it\'s, then it\&#39;s.
            String js = entries[i].replace("\\", "\\\\").replace("'", "\\'");
            page.append("<p><a href='#' onclick=\"android.loadRecent('").append(TextUtils.htmlEncode(js))
                .append("'); return false;\">").append(TextUtils.htmlEncode(entries[i])).append("</a></p>");
            shown++;
        }
        if (shown == 0)
            page.append("<p>The recent list is empty.</p>");
        return page.append("<p><a href='#' onclick='android.clearRecentList(); return false;'>Clear the list</a></p>")
                .append("</body></html>").toString();
    }
}

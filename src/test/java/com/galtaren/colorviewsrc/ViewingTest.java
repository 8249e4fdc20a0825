/*
 * Tests how MainActivity shows a source: from view, edit, send and main intents, from a downloaded
 * URL, and from the recent-files page with its JavaScript callbacks. It also tests the handler
 * table and page escaping directly. The static helpers here are shared with the other test
 * classes. start builds a resumed MainActivity, shown reads the HTML last loaded into its WebView,
 * and menu builds a fresh options menu whose enabled states match the current page.
 */
package com.galtaren.colorviewsrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.galtaren.colorviewsrc.helpers.Helper;
import com.galtaren.colorviewsrc.helpers.HtmlHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ViewingTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String shown(MainActivity activity) {
        // Reads only what was loaded through loadDataWithBaseURL; content shown any other way is
        // not seen here.
        return shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
    }

    File write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static Menu menu(MainActivity activity) {
        // Prepare runs after create, as before a real menu opens, so item states match the page
        // now shown.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void viewIntentShowsEscapedSourceAndJoinsRecentList() throws Exception {
        File f = write("Sample.java", "if (a < b && c) {}");
        // An EDIT intent is shown the same way as VIEW.
        MainActivity activity = start(new Intent(Intent.ACTION_EDIT, Uri.fromFile(f)));
        String page = shown(activity);
        // The page must begin with the no-wrap header exactly, and linenums is on by default.
        assertTrue(page.startsWith(HtmlHelper.header(false)));
        assertTrue(page.contains("prettify.css") && page.contains("prettify.js"));
        assertTrue(page.contains("<pre id='prettyprint' class='prettyprint lang-java linenums'>"));
        // The < and && in the source come out escaped, so the WebView shows them as text.
        assertTrue(page.contains("if (a &lt; b &amp;&amp; c) {}</pre>"));
        assertEquals("Sample.java", activity.getTitle().toString());
        assertTrue(shownRecent(activity).contains("file://" + f.getAbsolutePath()));

        // Settings are read when an activity starts, so a new activity picks up wrap on and line
        // numbers off.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("PREF_WRAP", true).putBoolean("PREF_LINENUMS", false).commit();
        page = shown(start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))));
        assertTrue(page.contains("pre-wrap"));
        assertTrue(page.contains("class='prettyprint lang-java'>"));
    }

    @Test
    public void linkFollowedInPageOpensInBrowserNotInViewer() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        String url = "http://example.com/page.html";
        // Returning true keeps the WebView from loading the link; the activity hands it to a VIEW
        // intent instead.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, url));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }

    static String shownRecent(MainActivity activity) {
        activity.loadRecentListPage();
        return shown(activity);
    }

    @Test
    public void unknownTypeAndMissingFileAreRefused() throws Exception {
        File bin = write("data.bin", "x");
        // A .bin file has no handler, so it is refused with a toast.
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(bin)));
        assertEquals("Filetype not supported", ShadowToast.getTextOfLatestToast());
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(tmp.getRoot(), "Missing.java"))));
        assertEquals("File doesn't exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedLinkOpensFileAndPlainTextIsRefused() throws Exception {
        File f = write("shared.py", "print('x')");
        // A shared text that is a file URL opens that file; its single quotes come out as &#39;.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "file://" + f.getAbsolutePath());
        MainActivity activity = start(send);
        assertTrue(shown(activity).contains("lang-py"));
        assertTrue(shown(activity).contains("print(&#39;x&#39;)"));

        start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "just some words"));
        assertEquals("URL is not in valid form", ShadowToast.getTextOfLatestToast());
        // A send with no text falls back to the recent-files page.
        assertTrue(shown(start(new Intent(Intent.ACTION_SEND).setType("text/plain"))).contains("Recent files"));
    }

    @Test
    public void openUrlSavesPageInCacheAndShowsItsSource() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<p>Hi & bye</p>".getBytes(StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // "/broken" passes the HEAD check, then its download fails.
            int status = path.equals("/missing") ? 404 : path.equals("/broken") && !head ? 500 : 200;
            // A length of -1 sends headers with no body; it is used for HEAD and for error codes.
            exchange.sendResponseHeaders(status, head || status != 200 ? -1 : body.length);
            if (status == 200 && !head) {
                try (OutputStream os = exchange.getResponseBody()) { os.write(body); }
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
            openUrl(activity, base + "/missing");
            assertEquals("URL doesn't exist", ShadowToast.getTextOfLatestToast());
            // A failed check is reported at once and leaves editing disabled, since no file is
            // shown.
            assertFalse(menu(activity).findItem(R.id.menu_edit).isEnabled());

            openUrl(activity, base + "/site/");
            // The download runs off the main thread, so the test waits for its toast.
            awaitToast("has been created");
            File cache = Helper.initSDCacheDir(activity);
            File saved = new File(cache, "127.0.0.1_" + server.getAddress().getPort() + "_site.html");
            assertEquals(saved.getAbsolutePath() + " has been created", ShadowToast.getTextOfLatestToast());
            assertTrue(saved.isFile());
            // The saved page is shown as escaped HTML source, with the html class and line
            // numbers.
            assertTrue(shown(activity).contains("class='prettyprint lang-html linenums'>&lt;p&gt;Hi &amp; bye&lt;/p&gt;</pre>"));
            assertTrue(menu(activity).findItem(R.id.menu_edit).isEnabled());

            openUrl(activity, base + "/broken");
            // This failure arrives from the background download, so it is awaited just like the
            // success.
            awaitToast("Failed to load URL");
            assertEquals("Failed to load URL", ShadowToast.getTextOfLatestToast());
            assertFalse(menu(activity).findItem(R.id.menu_edit).isEnabled());
        } finally {
            server.stop(0);
        }
    }

    static void awaitToast(String end) throws InterruptedException {
        // Polls for up to ten seconds, idling the main looper each round so results posted from
        // background work are delivered. Timing out does not fail here; the assertion that follows
        // does. String.valueOf turns a missing toast into text so endsWith cannot throw.
        long until = System.currentTimeMillis() + 10000;
        while (!String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(end) && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void openUrl(MainActivity activity, String url) {
        shadowOf(activity).clickMenuItem(R.id.menu_openurl);
        FileBrowserTest.answer(url, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void recentListShowsNewestFirstOpensAndClears() throws Exception {
        File a = write("a.c", "int a;");
        File b = write("b.sh", "echo b");
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(a)));
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(b)));
        shadowOf(activity).clickMenuItem(R.id.menu_recent);
        String page = shown(activity);
        String pathA = "file://" + a.getAbsolutePath(), pathB = "file://" + b.getAbsolutePath();
        // Newest first: b, opened last, precedes a, and the check against 0 confirms b appears at
        // all.
        assertTrue(page.indexOf(pathB) < page.indexOf(pathA) && page.indexOf(pathB) > 0);
        // The recent page is not a file, so edit and render are disabled.
        assertFalse(menu(activity).findItem(R.id.menu_edit).isEnabled());
        assertFalse(menu(activity).findItem(R.id.menu_render).isEnabled());

        // This is the object registered under the name android, which the page's links call.
        MainActivity.JsInterface js = (MainActivity.JsInterface) shadowOf(activity.webView).getJavascriptInterface("android");
        js.loadRecent(pathA);
        assertTrue(shown(activity).contains("int a;"));
        page = shownRecent(activity);
        // Opening a moves it to newest, and the count of loadRecent calls shows it is not listed
        // twice.
        assertTrue(page.indexOf(pathA) < page.indexOf(pathB));
        assertEquals(2, page.split("android.loadRecent").length - 1);

        // Clearing shows the page again with no entries.
        js.clearRecentList();
        assertFalse(shown(activity).contains(pathA));
        assertFalse(shown(activity).contains(pathB));
    }

    @Test
    public void prettifyFilesThatPagesNameArePacked() throws Exception {
        assertTrue(Helper.getHandlerByExtension("a.css").getFileScriptFiles().contains("prettify/lang-css.js"));
        assertTrue(Helper.getHandlerByExtension("a.sql").getFileScriptFiles().contains("prettify/lang-sql.js"));
        for (String name : new String[] {"prettify.js", "prettify.css", "lang-css.js", "lang-sql.js"}) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("prettify/" + name)) {
                // read returns -1 for an empty asset, so this also proves each file has content.
                assertTrue(in.read() >= 0);
            }
        }
    }

    @Test
    public void handlerFollowsExtensionCaseIgnoredAndUrlsWithoutOneAreWebPages() {
        assertEquals(".cpp", Helper.getHandlerByExtension("/x/MAIN.CPP").getFileExtension());
        assertEquals(".h", Helper.getHandlerByExtension("/x/a.h").getFileExtension());
        assertEquals(".css", Helper.getHandlerByExtension("/x/a.css").getFileExtension());
        // A URL with no known extension at its end gets the HTML handler; one ending in .js keeps
        // the js handler.
        assertEquals(".html", Helper.getHandlerByExtension("https://example.org/page?id=3").getFileExtension());
        assertEquals(".js", Helper.getHandlerByExtension("http://example.org/app.js").getFileExtension());
        assertNull(Helper.getHandlerByExtension("/x/archive.zip"));
    }

    @Test
    public void recentPageEscapesEntriesForHtmlAndScript() {
        String page = HtmlHelper.recentListPage("file:///sd/it's <b>&.txt");
        // The entry is escaped for the script string first and then for HTML, both in the call and
        // in the link text.
        assertTrue(page.contains("android.loadRecent('file:///sd/it\\&#39;s &lt;b&gt;&amp;.txt')"));
        assertTrue(page.contains(">file:///sd/it&#39;s &lt;b&gt;&amp;.txt</a>"));
        // An empty list string shows the empty notice; a single entry does not.
        assertTrue(HtmlHelper.recentListPage("").contains("empty"));
        assertFalse(HtmlHelper.recentListPage("file:///a.txt").contains("empty"));
    }
}

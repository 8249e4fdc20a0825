/*
 * Tests the viewer's options menu on a shown JavaScript file: find bar, editing through a chooser,
 * opening in a browser, settings, the about dialog and exit. Activities started for a result are
 * built by hand, and their results are passed back with receiveResult. Each test therefore checks
 * both the outgoing intent and how MainActivity handles the reply.
 */
package com.galtaren.colorviewsrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Robolectric's WebView does not search: this records what the find bar asks of it. */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        String searched = "";
        /**
         * Net count of steps: +1 for each forward call, -1 for each backward one.
         */
        int steps;

        @Implementation
        protected int findAll(String find) { searched = find; return 0; }

        @Implementation
        protected void findNext(boolean forward) { steps += forward ? 1 : -1; }

        @Implementation
        protected void clearMatches() { searched = ""; }
    }

    File file;

    MainActivity showFile() throws Exception {
        // The .js name selects the js handler, so the page carries lang-js.
        file = tmp.newFile("Shown.js");
        Files.write(file.toPath(), "var a = 1;".getBytes());
        return ViewingTest.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
    }

    @Test
    @Config(shadows = FindingWebView.class)
    public void findBarSearchesStepsAndCloses() throws Exception {
        MainActivity main = showFile();
        FindingWebView web = Shadow.extract(main.webView);
        shadowOf(main).clickMenuItem(R.id.menu_find);
        assertEquals(View.VISIBLE, main.findBar.getVisibility());
        assertEquals(main.getString(R.string.menu_find_close), ViewingTest.menu(main).findItem(R.id.menu_find).getTitle());
        // Typing alone triggers findAll, with no button press.
        main.findBox.setText("var");
        assertEquals("var", web.searched);
        main.findNextBtn.performClick();
        main.findNextBtn.performClick();
        main.findPrevBtn.performClick();
        // Next, next, then previous gives a net of one step.
        assertEquals(1, web.steps);

        // Back with the bar open is consumed: it closes the bar, empties the box and clears the
        // matches instead of leaving the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, main.findBar.getVisibility());
        assertEquals("", main.findBox.getText().toString());
        assertEquals("", web.searched);
        shadowOf(main).clickMenuItem(R.id.menu_find);
        main.findBox.setText("a");
        // A second press of the menu item also closes the bar and empties the box.
        shadowOf(main).clickMenuItem(R.id.menu_find);
        assertEquals(View.GONE, main.findBar.getVisibility());
        assertEquals("", main.findBox.getText().toString());
    }

    @Test
    public void editOpensChooserAndShowsChangedFileOnReturn() throws Exception {
        MainActivity main = showFile();
        shadowOf(main).clickMenuItem(R.id.menu_edit);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The edit intent is wrapped in a chooser; the inner VIEW intent carries the file's URI
        // typed as text/plain, even for this .js file.
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent edit = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, edit.getAction());
        assertEquals(Uri.fromFile(file), edit.getData());
        assertEquals("text/plain", edit.getType());

        Files.write(file.toPath(), "var b = 2;".getBytes());
        // On RESULT_OK the file is read again, so the changed text appears.
        shadowOf(main).receiveResult(started.intent, MainActivity.RESULT_OK, null);
        assertTrue(ViewingTest.shown(main).contains("var b = 2;"));
    }

    @Test
    public void renderOpensTheFileInABrowser() throws Exception {
        MainActivity main = showFile();
        shadowOf(main).clickMenuItem(R.id.menu_render);
        Intent render = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, render.getAction());
        assertEquals(Uri.fromFile(file), render.getData());
        assertTrue(render.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void settingsAreAppliedOnReturn() throws Exception {
        MainActivity main = showFile();
        shadowOf(main).clickMenuItem(R.id.menu_pref);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Values are set through the real Preference objects, so they are stored just as the
        // screen would store them.
        UserPreferenceActivity prefs = Robolectric.buildActivity(UserPreferenceActivity.class, started.intent).setup().get();
        ((ListPreference) prefs.findPreference("PREF_SCREEN_ORIENTATION")).setValue("2");
        ((CheckBoxPreference) prefs.findPreference("PREF_SCREEN_ALWAYSON")).setChecked(true);
        prefs.finish();
        // The default of true means this passes only when refresh is present and false.
        // Orientation and always-on changes alone need no rebuild.
        assertFalse(shadowOf(prefs).getResultIntent().getBooleanExtra("refresh", true));

        prefs = Robolectric.buildActivity(UserPreferenceActivity.class, started.intent).setup().get();
        ((CheckBoxPreference) prefs.findPreference("PREF_WRAP")).setChecked(true);
        ((CheckBoxPreference) prefs.findPreference("PREF_LINENUMS")).setChecked(false);
        prefs.finish();
        // Only this second result reaches MainActivity. The landscape and keep-screen-on values
        // from the first pass still apply because they were stored. The wrap and line-number
        // changes make it render again, with wrapping and without linenums.
        shadowOf(main).receiveResult(started.intent, shadowOf(prefs).getResultCode(), shadowOf(prefs).getResultIntent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(ViewingTest.shown(main).contains("pre-wrap"));
        assertTrue(ViewingTest.shown(main).contains("class='prettyprint lang-js'>var a = 1;"));
    }

    @Test
    public void aboutShowsVersionAndYearAndOpensMarket() throws Exception {
        MainActivity main = showFile();
        shadowOf(main).clickMenuItem(R.id.menu_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(about).getMessage().toString();
        // The message starts with the version line and includes the current year.
        assertTrue(message.startsWith("Version 1.0\n"));
        assertTrue(message.contains("" + Calendar.getInstance().get(Calendar.YEAR)));
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the app's store page; the neutral one searches the publisher's
        // apps.
        assertEquals("market://details?id=com.galtaren.colorviewsrc", shadowOf(main).getNextStartedActivity().getDataString());
        about.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://search?q=pub:ExampleStudio", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitFinishes() throws Exception {
        MainActivity main = showFile();
        shadowOf(main).clickMenuItem(R.id.menu_exit);
        assertTrue(main.isFinishing());
    }
}

/*
 * Drives FileBrowserActivity under Robolectric against a small temporary tree of two folders, two
 * mixed-case files and one nested file. Each test stores the last-directory preference and builds
 * the activity. It then acts through menus, row clicks, dialogs and context items, and checks row
 * texts, the title, toasts and the disk. Dialog answers share one helper that also runs queued
 * main-thread work, so later checks see each dialog's effect.
 */
package com.galtaren.colorviewsrc;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.admob.android.ads.AdView;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.galtaren.colorviewsrc.classes.IconListItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File root;

    @Before
    public void tree() throws Exception {
        root = tmp.newFolder("root");
        new File(root, "alpha").mkdir();
        new File(root, "Beta").mkdir();
        new File(root, "b.txt").createNewFile();
        new File(root, "A.java").createNewFile();
        new File(root, "alpha/inner.txt").createNewFile();
        // Storage is mounted by default so the browser honours the saved folder; one test unmounts
        // it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static void lastDirectory(File dir) {
        // commit writes at once, so the preference is in place before the activity is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("PREF_LAST_DIRECTORY", dir.getAbsolutePath()).commit();
    }

    static FileBrowserActivity browser(File dir) {
        lastDirectory(dir);
        // setup runs create, start and resume, so the list is filled by the time this returns.
        return Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
    }

    static List<String> names(FileBrowserActivity b) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = b.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(((IconListItem) adapter.getItem(i)).getText());
        return names;
    }

    static void click(FileBrowserActivity b, String name) {
        // Rows are found by their text, so the position follows the activity's own sort order; the
        // position also serves as the id.
        int position = names(b).indexOf(name);
        b.getListView().performItemClick(null, position, position);
    }

    static void back(Activity activity) {
        // Both down and up are sent, so the activity sees a whole press whichever event it
        // handles.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static void answer(String text, int button) {
        // The text field is the first child of layout_root in the dialog's own view. Null text
        // leaves the field alone, as for a yes/no confirmation.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (text != null)
            ((EditText) ((ViewGroup) dialog.findViewById(R.id.layout_root)).getChildAt(0)).setText(text);
        dialog.getButton(button).performClick();
        // The button's click is delivered through the main looper, so the looper is idled before
        // the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseListsFoldersFirstOpensClimbsAndBackStopsAtStart() {
        FileBrowserActivity b = browser(root);
        // The parent link comes first and folders come before files. Names are compared without
        // case, so alpha precedes Beta and A.java precedes b.txt.
        assertEquals(asList("..", "alpha", "Beta", "A.java", "b.txt"), names(b));
        assertEquals(root.getPath(), b.getTitle().toString());
        View title = b.getWindow().getDecorView().findViewById(android.R.id.title);
        assertTrue(((View) title.getParent()).getBackground() instanceof ColorDrawable);
        assertEquals(45, ((AdView) b.findViewById(R.id.ad)).getRequestInterval());

        // Climbing from root lists the temporary folder, where root appears as a row.
        shadowOf(b).clickMenuItem(R.id.menu_upone);
        assertEquals(root.getParent(), b.getTitle().toString());
        click(b, "root");
        click(b, "alpha");
        assertEquals(asList("..", "inner.txt"), names(b));
        click(b, "..");
        click(b, "alpha");
        // Back retraces the folder history rather than going to the parent. From root, where the
        // browser began, the second back closes it, even though the parent was visited.
        back(b);
        assertEquals(root.getPath(), b.getTitle().toString());
        assertFalse(b.isFinishing());
        back(b);
        assertTrue(b.isFinishing());
    }

    @Test
    public void withoutSdCardBrowserOpensAtRootAndStaysOpen() {
        // With storage unmounted, the saved folder is ignored and the browser starts at /; the
        // sdcard item then leaves it open.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        FileBrowserActivity b = browser(root);
        assertFalse(b.isFinishing());
        assertEquals("/", b.getTitle().toString());
        shadowOf(b).clickMenuItem(R.id.menu_sdcard);
        assertFalse(b.isFinishing());
    }

    @Test
    public void pickedFileReturnsToMainActivityAndShows() {
        MainActivity main = ViewingTest.start(new Intent(Intent.ACTION_MAIN));
        lastDirectory(root);
        // Robolectric does not start the browser itself. The intent is taken from the shadow, the
        // activity is built by hand, and its result is passed back with receiveResult.
        shadowOf(main).clickMenuItem(R.id.menu_filebrowser);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CODE_PICK, started.requestCode);
        FileBrowserActivity b = (FileBrowserActivity) Robolectric
                .buildActivity(FileBrowserActivity.class, started.intent).setup().get();
        click(b, "A.java");
        assertTrue(b.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        assertTrue(ViewingTest.shown(main).contains("lang-java"));
        assertEquals("A.java", main.getTitle().toString());
    }

    @Test
    public void newFileAndFolderAreMadeAndListedInOrder() {
        FileBrowserActivity b = browser(root);
        shadowOf(b).clickMenuItem(R.id.menu_new);
        // Item 0 of the new dialog makes a file; item 1 makes a folder.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answer("c.txt", DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(root, "c.txt").isFile());
        shadowOf(b).clickMenuItem(R.id.menu_new);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        answer("Gamma", DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(root, "Gamma").isDirectory());
        // New entries are inserted in sort order: Gamma among the folders, c.txt after b.txt.
        assertEquals(asList("..", "alpha", "Beta", "Gamma", "A.java", "b.txt", "c.txt"), names(b));

        shadowOf(b).clickMenuItem(R.id.menu_new);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A name already taken by a folder is refused with a toast and adds no row.
        answer("alpha", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error: alpha file is already exist", ShadowToast.getTextOfLatestToast());
        assertEquals(7, names(b).size());
    }

    static RoboMenuItem contextItem(FileBrowserActivity b, int id, String name) {
        final int position = names(b).indexOf(name);
        // onContextItemSelected reads the row from an AdapterContextMenuInfo, which a bare
        // RoboMenuItem lacks. This subclass supplies one for the named row. Below, id 1 renames
        // and id 2 deletes.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }

    @Test
    public void contextMenuRenamesAndDeletesButNotTheParentLink() {
        FileBrowserActivity b = browser(root);
        ContextMenuBuilder menu = new ContextMenuBuilder(b);
        // The parent link gets no context items; a file gets two, added to the same menu.
        b.onCreateContextMenu(menu, b.getListView(), contextItem(b, 0, "..").getMenuInfo());
        assertEquals(0, menu.size());
        b.onCreateContextMenu(menu, b.getListView(), contextItem(b, 0, "b.txt").getMenuInfo());
        assertEquals(2, menu.size());

        b.onContextItemSelected(contextItem(b, 1, "b.txt"));
        // Renaming onto an existing name fails with a toast and keeps the original file.
        answer("A.java", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error: Cannot rename b.txt file", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "b.txt").isFile());

        b.onContextItemSelected(contextItem(b, 1, "b.txt"));
        answer("0.txt", DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(root, "0.txt").isFile());
        assertFalse(new File(root, "b.txt").exists());
        // The list is re-sorted after the rename, so 0.txt now comes before A.java.
        assertEquals(asList("..", "alpha", "Beta", "0.txt", "A.java"), names(b));

        b.onContextItemSelected(contextItem(b, 2, "alpha"));
        // Delete needs only confirmation, and it removes alpha together with the inner.txt inside
        // it.
        answer(null, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(root, "alpha").exists());
        assertEquals(asList("..", "Beta", "0.txt", "A.java"), names(b));
    }

    @Test
    public void failedDeleteKeepsTheRow() {
        // Entries under /proc/self cannot be deleted, so this runs the failure path: a toast, and
        // the row is kept.
        FileBrowserActivity b = browser(new File("/proc/self"));
        b.onContextItemSelected(contextItem(b, 2, "status"));
        answer(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error: Cannot delete status file", ShadowToast.getTextOfLatestToast());
        assertTrue(names(b).contains("status"));
    }
}

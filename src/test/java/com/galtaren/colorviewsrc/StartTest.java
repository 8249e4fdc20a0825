/*
 * Checks the first screen a user sees: the Application class, the launcher intent from the
 * manifest, and the MainActivity it resolves to. That activity must have its views bound, the find
 * bar hidden, the recent-files page loaded, the title bar painted and an ad requested.
 */
package com.galtaren.colorviewsrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.admob.android.ads.AdView;
import com.galtaren.skeleton.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does: MainActivity on the recent-files page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsMainActivityOnTheRecentFilesPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MyApplication);

        // The activity class comes from the package manager's launch intent, so the test fails if
        // the manifest's launcher entry no longer leads to MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        MainActivity activity = (MainActivity) Robolectric
                .buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        assertNotNull(activity.webView);
        assertNotNull(activity.findBox);
        assertNotNull(activity.findNextBtn);
        assertNotNull(activity.findPrevBtn);
        assertEquals(View.GONE, activity.findBar.getVisibility());
        // Only the last loadDataWithBaseURL call is read, which is the page left showing after
        // setup.
        String page = shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Recent files"));
        assertTrue(page.contains("android.clearRecentList()"));

        View title = activity.getWindow().getDecorView().findViewById(android.R.id.title);
        // The bar's colour must equal the titlebar resource exactly, not merely be some
        // ColorDrawable.
        assertEquals(context.getResources().getColor(R.color.titlebar),
                ((ColorDrawable) ((View) title.getParent()).getBackground()).getColor());
        assertTrue(((AdView) activity.findViewById(R.id.ad)).isFreshAdRequested());

        // Prints the page to the test output so it can be inspected by hand.
        System.out.println("Started " + activity.getComponentName().getClassName() + ", showing:\n" + page);
    }
}

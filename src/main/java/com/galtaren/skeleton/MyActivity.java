/*
 * Base activity that loads the default shared preferences into a protected field, passes the
 * stored orientation value to Helper.setScreenOrientation and paints the title bar on creation,
 * then reloads the field on each resume.
 */
package com.galtaren.skeleton;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.galtaren.colorviewsrc.helpers.Helper;

import roboguice.activity.RoboActivity;

/** Some settings to be applied to all "android.app.Activity" classes */
public class MyActivity extends RoboActivity {
    protected SharedPreferences   pref;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Set screen orientation.
        int value = Integer.parseInt(pref.getString("PREF_SCREEN_ORIENTATION", "0"));
        // The orientation is stored as a string and parsed, so it defaults to 0 when unset, and a
        // non-numeric value makes parseInt throw during onCreate.
        Helper.setScreenOrientation(this, value);
        Helper.paintTitleBar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pref = PreferenceManager.getDefaultSharedPreferences(this);
    }
}

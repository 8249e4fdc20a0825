/*
 * Shows the settings screen built from R.xml.preferences and tells the caller whether the page
 * must be rebuilt. onCreate takes a snapshot of the wrap and line-number settings, and finish
 * compares the stored values against that snapshot.
 */
package com.galtaren.colorviewsrc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/** The settings. Always returns RESULT_OK; "refresh" is true when wrap or line numbers changed. */
public class UserPreferenceActivity extends PreferenceActivity {
    private SharedPreferences pref;
    private boolean wrap;
    private boolean lineNums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The defaults here must match those used in finish, or an unset key would read as a
        // change.
        wrap = pref.getBoolean("PREF_WRAP", false);
        lineNums = pref.getBoolean("PREF_LINENUMS", true);
    }

    @Override
    public void finish() {
        boolean refresh = pref.getBoolean("PREF_WRAP", false) != wrap
                || pref.getBoolean("PREF_LINENUMS", true) != lineNums;
        setResult(RESULT_OK, new Intent().putExtra("refresh", refresh));
        super.finish();
    }
}

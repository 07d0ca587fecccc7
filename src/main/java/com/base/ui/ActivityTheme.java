/*
 * A shared styling step: the detail and text screens call apply right after super.onCreate to tint
 * the status bar.
 */
package com.base.ui;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.lanlevio.app.R;

public class ActivityTheme {

    /**
     * Colours the status bar with the app's primary colour.
     */
    public static void apply(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
    }
}

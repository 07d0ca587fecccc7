/*
 * A one-call helper that puts sticky immersive flags on the decor view. MainActivityTest checks
 * that MainActivity sets them again after an AdLoadEvent.
 */
package com.lanlevio.app.util;

import android.app.Activity;
import android.view.View;

public class WindowUtils {

    /**
     * Hides the navigation bar in sticky immersive mode. A dialog or an ad can bring the bar back,
     * so screens call this again after ads and on resume.
     */
    public static void refresh(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}

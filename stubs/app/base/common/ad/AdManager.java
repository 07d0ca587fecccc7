/*
 * Stand-in for the ad service's AdManager, which is not rebuilt here: it logs each request and
 * shows no ad.
 */
package app.base.common.ad;

import android.app.Activity;
import android.util.Log;

public class AdManager {

    public static void showAd(Activity activity) {
        Log.i("AdManager", "ad requested by " + activity + "; the stand-in shows none");
    }
}

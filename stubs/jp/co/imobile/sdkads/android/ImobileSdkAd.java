/*
 * Stand-in for the i-mobile ad SDK, which is served only from its maker's own repository. It shows
 * no ad: it only logs the call, so that the play screen runs.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.util.Log;

public class ImobileSdkAd {

    public static void showAd(Activity activity, String spotId) {
        Log.i("ImobileSdkAd", "Stand-in: no ad is shown for spot " + spotId);
    }
}

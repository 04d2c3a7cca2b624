/*
 * Both ad calls have empty bodies, so callers go on as though nothing was shown.
 */
package com.jalrilio;

import android.app.Activity;

/**
 * Stand-in for the ad network: shows no ads.
 */
public class AdContainer {

    public static void init(Activity activity) {
    }

    public static void showAd(Activity activity) {
    }
}

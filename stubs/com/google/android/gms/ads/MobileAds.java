// Stand-in for the ad service's MobileAds: the app calls it at start; it connects to nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Empty here, unlike the real initializer.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}

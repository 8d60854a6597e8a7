// Stand-in for the ad service SDK (com.facebook.ads): initialisation; does nothing.
package com.facebook.ads;

import android.content.Context;

/** SDK start-up; nothing to start. */
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}

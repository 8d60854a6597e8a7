// Stand-in for the ad service SDK (com.facebook.ads): test device settings; does nothing.
package com.facebook.ads;

/** Ad settings; nothing is registered. */
public class AdSettings {
    public static void addTestDevice(String deviceId) {
    }
}

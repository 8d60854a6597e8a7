// Stand-in for the ad service SDK (com.facebook.ads): an ad.
package com.facebook.ads;

/** An ad unit. */
public interface Ad {
}

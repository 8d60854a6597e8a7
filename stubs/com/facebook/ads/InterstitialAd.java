// Stand-in for the ad service SDK (com.facebook.ads): an interstitial that never fills.
package com.facebook.ads;

import android.content.Context;

/** Loading always reports a no-fill error; no ad is ever shown. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean show() {
        return false;
    }
}

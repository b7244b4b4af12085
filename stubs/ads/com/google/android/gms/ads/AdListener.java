// Stand-in for the ads SDK's AdListener, compiled with the app: the callbacks that the app overrides.
package com.google.android.gms.ads;

/**
 * Only two callbacks here; the ads SDK's AdListener also has onAdFailedToLoad, onAdOpened and
 * more.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
